/*
 * A button whose enabled flag survives instance-state save and restore. onSaveInstanceState wraps
 * the superclass state in a SavedState that carries the flag, and onRestoreInstanceState unwraps
 * it, restores the superclass state and reapplies the flag. In a Parcel the flag travels as an int
 * written after the superclass fields.
 */
package com.jaltavex.netwa.ui.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class StateSaveButton extends AppCompatButton {

    public StateSaveButton(Context context) {
        super(context);
    }

    public StateSaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateSaveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects only states produced by onSaveInstanceState; any other Parcelable fails this
        // cast.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.enabled) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.enabled = isEnabled();
        return savedState;
    }

    private static class SavedState extends BaseSavedState {
        boolean enabled;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read after super has consumed its fields, matching the order used by writeToParcel;
            // any nonzero value means enabled.
            this.enabled = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.enabled ? 1 : 0);
        }

        /**
         * The platform rebuilds states from a Parcel through this creator; createFromParcel and
         * newArray forward to the typed helpers.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {

            public SavedState createState(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] createArray(int size) {
                return new SavedState[size];
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return createState(source);
            }

            @Override
            public Object[] newArray(int size) {
                return createArray(size);
            }
        };
    }
}
