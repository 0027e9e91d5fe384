/*
 * Supplies ProfileListBottomSheet's view. onCreateView inflates the layout, and onViewCreated
 * looks up the three views and calls showContent, so the content is filled each time the view is
 * made.
 */
package com.jaltavex.netwa.ui.profilelist.sheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavex.netwa.R;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Inflates and binds ProfileListBottomSheet's views; made through setupDialog().build().
 */
public final class ProfileListBottomSheetWrapper extends ProfileListBottomSheet {

    /**
     * Returns a new builder on each call; build copies its args into the sheet.
     */
    public static SheetBuilder setupDialog() {
        return new SheetBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_list_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareTextView = view.findViewById(R.id.sheetShareText);
        linkView = view.findViewById(R.id.sheetLink);
        shareButton = view.findViewById(R.id.sheetShareButton);
        showContent();
    }

    public static class SheetBuilder extends FragmentBuilder<SheetBuilder, ProfileListBottomSheet> {

        @Override
        public ProfileListBottomSheet build() {
            // Makes the wrapper so the view code above runs, while the returned type stays the
            // base sheet.
            ProfileListBottomSheetWrapper sheet = new ProfileListBottomSheetWrapper();
            // The builder's args become the sheet's arguments; a later showFor replaces them with
            // its own bundle.
            sheet.setArguments(args);
            return sheet;
        }
    }
}
