/*
 * Writes image load failures to the log as warnings under the ImageLoad tag, with their stack
 * trace.
 */
package com.jaltavex.netwa.errorbuilder;

import com.jaltavex.netwa.errorbuilder.error.image.ImageLoadError;

import timber.log.Timber;

/**
 * Logs errors the user is not shown.
 */
public class ErrorReporter {

    public void report(ImageLoadError error) {
        Timber.tag("ImageLoad").w(error, "An image could not be loaded");
    }
}
