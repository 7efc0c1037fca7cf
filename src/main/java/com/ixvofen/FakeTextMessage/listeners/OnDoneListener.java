/*
 * Generic callback with one method that receives a finished operation's result of type T.
 */
package com.ixvofen.FakeTextMessage.listeners;

public interface OnDoneListener<T>  {
    void onSuccess(T result);
}
