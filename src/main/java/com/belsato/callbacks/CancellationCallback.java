/*
 * Declares a callback type with one no-argument method, onCancel.
 */
package com.belsato.callbacks;

public interface CancellationCallback {
    void onCancel();
}
