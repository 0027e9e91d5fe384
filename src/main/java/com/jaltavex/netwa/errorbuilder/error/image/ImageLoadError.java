/*
 * Only wraps the GlideException as its cause, so logging this error prints that exception's trace
 * as well.
 */
package com.jaltavex.netwa.errorbuilder.error.image;

import com.bumptech.glide.load.engine.GlideException;

/**
 * A picture Glide could not load; the GlideException (null when Glide gave none) is its cause.
 */
public class ImageLoadError extends Exception {

    public ImageLoadError(GlideException cause) {
        super(cause);
    }
}
