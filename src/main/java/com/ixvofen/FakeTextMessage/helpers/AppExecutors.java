package com.ixvofen.FakeTextMessage.helpers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors for disk and encoding work, and for posting results back to the main thread. All
 * instances share the same disk thread, so disk jobs run one at a time in submission order.
 */
public class AppExecutors {
    private static final Executor DISK_IO = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Executor diskIO() {
        return DISK_IO;
    }

    public Executor mainThread() {
        return MAIN::post;
    }
}
