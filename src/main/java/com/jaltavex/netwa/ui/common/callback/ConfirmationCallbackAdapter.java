/*
 * Abstract base that implements neither method, so concrete subclasses still supply onConfirm and
 * onCancel.
 */
package com.jaltavex.netwa.ui.common.callback;

public abstract class ConfirmationCallbackAdapter implements ConfirmationCallback {}
