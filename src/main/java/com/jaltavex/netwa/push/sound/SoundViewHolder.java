/*
 * Common holder type for the sound list; RingtoneAdapter binds a row only when its holder is a
 * SoundItemHolder.
 */
package com.jaltavex.netwa.push.sound;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SoundViewHolder extends RecyclerView.ViewHolder {

    public SoundViewHolder(View itemView) {
        super(itemView);
    }
}
