/*
 * Looks up the title view once in the constructor, so bindTitle can set the text on every bind
 * without searching the row again.
 */
package com.jaltavex.netwa.push.sound;

import android.view.View;
import android.widget.TextView;

import com.jaltavex.netwa.R;

/**
 * One row of the sound list: the sound's title. The row's selected state is set by the adapter.
 */
public class SoundItemHolder extends SoundViewHolder {

    private TextView soundTitle;

    public SoundItemHolder(View itemView) {
        super(itemView);
        soundTitle = itemView.findViewById(R.id.soundTitle);
    }

    public void bindTitle(String title){
        soundTitle.setText(title);
    }
}
