/*
 * Generic callback: onSuccess yields a T, onFailure receives a Throwable.
 */
package com.belsato.callbacks;

public interface OperationCallback<T> {
    T onSuccess();
    void onFailure(Throwable t);
}
