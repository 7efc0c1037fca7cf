/*
 * Decides, per key, whether an action may run now, keeping the last allowed time and a call
 * counter in preferences through PrefDao. Every shouldFetch call raises the counter. A key passes
 * once more than the timeout has elapsed since its last pass. When the limiter is built with
 * skipSteps, the counter read before the increment must also have reached skipSteps.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.content.Context;
import android.util.Log;

import com.ixvofen.FakeTextMessage.dao.PrefDao;

import java.util.concurrent.TimeUnit;

/**
 * A utility class that controls the rate at which operations are done based on either time limit or number of steps limit
 */
public class RateLimiter {
    /**
     * Held in milliseconds after conversion through the constructor's TimeUnit.
     */
    private final long timeout;
    private int skipSteps = 0;
    Context context;

    /**
     * Only the four-argument constructor sets this, which turns on the counter condition.
     */
    boolean enableCount =false;

    private static final String KEY_PREFIX = "rate_";
    private static final String KEY_PREFIX_COUNT = "rate_count_";

    public RateLimiter(long timeout, TimeUnit timeUnit, int skipSteps, Context c) {
        this.timeout = timeUnit.toMillis(timeout);
        this.context = c;
        this.skipSteps = skipSteps;
        this.enableCount = true;
    }

    public RateLimiter(long timeout, TimeUnit timeUnit, Context c) {
        this.timeout = timeUnit.toMillis(timeout);
        this.context = c;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    public synchronized boolean shouldFetch(String key) {
        long lastFetched = PrefDao.loadPrefLong(context, KEY_PREFIX + key);
        int lastCounter = PrefDao.loadPrefInt(context, KEY_PREFIX_COUNT + key);
        long now = now();

        // The counter is raised before the checks, so refused calls also count. For example, with
        // skipSteps 3 after a reset, calls read 0, 1, 2 and 3, and only the fourth can pass.
        PrefDao.savePref(context, lastCounter + 1, KEY_PREFIX_COUNT + key);

        long diff = now - lastFetched;
        if (diff > timeout) {
            // In time-only mode the pass time is saved but the counter is never reset.
            if (!enableCount) {
                //Time Limit reached
                PrefDao.savePref(context, now, KEY_PREFIX + key);
                Log.d("ratelimiter", "show");
                return true;
            } else if (lastCounter >= skipSteps) {
                //Time&Counter limit reached
                PrefDao.savePref(context, now, KEY_PREFIX + key);
                PrefDao.savePref(context, 0, KEY_PREFIX_COUNT + key);
                Log.d("ratelimiter", "show");
                return true;
            } else {
                Log.v("ratelimiter", "counter limit " + "counter: " + lastCounter + " skipSteps: " + skipSteps + " k: " + key);
            }
        } else {
            Log.d("ratelimiter", "time limit left: " + diff + "ms  timeout: " + timeout + "ms  k: " + key);
        }

        return false;
    }


}
