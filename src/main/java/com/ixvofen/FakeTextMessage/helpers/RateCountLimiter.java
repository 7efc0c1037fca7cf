package com.ixvofen.FakeTextMessage.helpers;

import android.content.Context;
import android.util.Log;

import com.ixvofen.FakeTextMessage.dao.PrefDao;

/**
 * A utility class that controls the rate at which operations are done based on the number of steps limit
 */
public class RateCountLimiter {

    private static final String KEY_PREFIX = "rate_count_";
    Context context;
    private int skipSteps;

    public RateCountLimiter(int skipSteps, Context c) {
        this.skipSteps = skipSteps;
        this.context = c;
    }


    /**
     * Only reads the counter and resets it to 0; it never increments it. With skipSteps 3 it
     * returns true once the stored count reaches 4. The key prefix is the same one RateLimiter
     * counts under.
     */
    public synchronized boolean shouldFetch(String key) {
        key = KEY_PREFIX + key;
        int lastCounter = PrefDao.loadPrefInt(context, key);
        Log.v("lastfetch", "counter " + lastCounter+ " " + key);

        Log.v("lastfetch", "counter: " + lastCounter + " skipSteps: " + skipSteps + " k: " + key);

        if (lastCounter> skipSteps){
            //Counter limit reached
            PrefDao.savePref(context, 0, key);
            return true;

        }
        return false;

    }


}
