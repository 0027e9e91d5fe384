/*
 * Shows a blurred snapshot of a host view behind a rotating loading image. captureBlurBackground
 * waits for the next layout of the view with id rootViewId, snapshots it through the drawing cache
 * and hands the bitmap to applyBlurredBitmap. That method builds a Glide blur request, and
 * loadIntoBlurContainer puts the result into blurContainer; success and failure both start the
 * animation. The view fields are bound from outside, and the later steps check for a missing view
 * before touching them.
 */
package com.jaltavex.netwa.ui.common.loading;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jaltavex.netwa.R;

public class LoadingScreenFragment extends Fragment {

    /**
     * Id of the activity view to snapshot; it is looked up in the activity, not in this fragment's
     * own view.
     */
    int rootViewId;

    ImageView blurContainer;

    ImageView loadingImage;

    ConstraintLayout blurringView;

    void captureBlurBackground() {
        final View v = getActivity().findViewById(rootViewId);
        ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the snapshot is taken on one layout pass only.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                v.setDrawingCacheEnabled(true);
                v.buildDrawingCache();
                Bitmap bitmap = v.getDrawingCache();
                applyBlurredBitmap(v, bitmap);
            }
        });
    }

    void applyBlurredBitmap(View v, Bitmap bitmap) {
        RequestBuilder<Drawable> builder = Glide.with(v.getContext())
                                 .load(bitmap)
                                 .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(2, 50)))
                                 .transition(GenericTransitionOptions.with(R.anim.fade_in_with_delay))
                                 .listener(new RequestListener<Drawable>() {
                                     @Override
                                     public boolean onResourceReady(Drawable resource, Object model,
                                                      Target<Drawable> target, DataSource dataSource,
                                                      boolean isFirstResource) {
                                         startLoadingAnimation();
                                         // Returning false leaves Glide to handle the result as
                                         // usual, so the blurred image is still set into the
                                         // target.
                                         return false;
                                     }

                                     @Override
                                     public boolean onLoadFailed(GlideException e, Object model,
                                                      Target<Drawable> target, boolean isFirstResource) {
                                         // A failed blur still starts the animation, so the
                                         // loading image appears even without a background.
                                         startLoadingAnimation();
                                         return false;
                                     }
                                 });
        loadIntoBlurContainer(builder);
    }

    void loadIntoBlurContainer(RequestBuilder<Drawable> builder) {
        if (blurContainer != null) {
            builder.into(blurContainer);
        }
    }

    void startLoadingAnimation() {
        // The view may be gone by the time the load finishes; in that case no animation is
        // started.
        if (getView() != null) {
            loadingImage.setVisibility(View.VISIBLE);
            Animation anim =
                    AnimationUtils.loadAnimation(getActivity(), R.anim.rotation);
            loadingImage.startAnimation(anim);
        }
    }

}
