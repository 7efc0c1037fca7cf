/*
 * Runs a subclass's doAsync on an AsyncTask background thread and passes its result to the
 * listener's onSuccess once the task finishes. A null listener means the result is dropped, and
 * this class never calls onFailure.
 */
package com.ixvofen.FakeTextMessage;

import android.os.AsyncTask;

public abstract class DaoAsync<T> {
    private OnEventListener onEventListener;

    public DaoAsync(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    protected abstract T doAsync();

    public void start() {
        new BackgroundTask().execute();
    }

    private class BackgroundTask extends AsyncTask<Void, Void, T>{
        @Override
        protected T doInBackground(Void... voids) {
            return doAsync();
        }

        @Override
        protected void onPostExecute(T result) {
            if(onEventListener!=null){
                onEventListener.onSuccess(result);
            }
        }
    }
}
