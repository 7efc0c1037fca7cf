/*
 * Receives either a typed result or a failure message string.
 */
package com.ixvofen.FakeTextMessage;

public interface OnEventListener<T> {
    void onSuccess(T result);
    void onFailure(String message);
}
