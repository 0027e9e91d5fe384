/*
 * Shows a bottom sheet for sharing a profile. showFor stores the texts in the fragment arguments
 * and shows the sheet. Once the subclass has bound the three views, showContent reads the
 * arguments back and wires the share button. The dismiss callback fires on every dismissal, by the
 * share button or any other way.
 */
package com.jaltavex.netwa.ui.profilelist.sheet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.jaltavex.netwa.R;

/**
 * A sheet with a profile's share text and link and a button that shares the text. One instance
 * is shown again for each profile; ProfileListBottomSheetWrapper binds the views.
 */
public class ProfileListBottomSheet extends BottomSheetDialogFragment {

    TextView shareTextView;
    TextView linkView;
    Button shareButton;

    private Runnable dismissCallback;

    /**
     * The texts go into the arguments, so a recreated sheet shows them too. The pid names the
     * sheet in the fragment manager.
     */
    public void showFor(FragmentActivity activity, String shareText, String link, String pid) {
        Bundle args = new Bundle();
        args.putString("shareText", shareText);
        args.putString("link", link);
        setArguments(args);
        // The tag is share_ plus the pid, e.g. share_42.
        show(activity.getSupportFragmentManager(), "share_" + pid);
    }

    public void setDismissCallback(Runnable dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Called once the views are bound.
     */
    void showContent() {
        // Needs arguments set by showFor or by the builder before the view is created.
        final String shareText = getArguments().getString("shareText");
        shareTextView.setText(shareText);
        linkView.setText(getArguments().getString("link"));
        shareButton.setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, shareText);
            // A chooser is shown, so the target app is picked on every share.
            startActivity(Intent.createChooser(send, getString(R.string.sheet_share)));
            // Closes the sheet right after starting the chooser; onDismiss then runs the dismiss
            // callback.
            dismiss();
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback lives only in a field, so a sheet recreated by the system has none.
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }
}
