package com.ixvofen.ratebolt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class RateBolt {
    String appKey ="";
    Context context;
    static boolean isIncrementCounterEnabled =true;
    boolean isInitialised=false;
    Feedback feedback;
    boolean log=false;

    public RateBolt(Context context,String appKey){
        isInitialised=true;
        this.appKey =appKey;
        this.context=context;
        this.feedback =new Feedback(context,appKey);
    }

    /**
     * checks if api key is valid
     * @param apikey
     * @return true if the key is not null and longer than 20 characters
     */

    static boolean apiKeyCorrect(String apikey){
        if(apikey==null)
            return false;
        // A key of exactly 20 characters is rejected; 21 or more passes.
        if(apikey.length()<=20     ){
            return false;
        }
        return true;
    }

    /**
     * Determines when to show a rate dialog.
     * @param context
     * @param showAfter Show rate after 'x' show counter.
     * @param frequency Show rate every 'x' frequency.
     * @param skipIfRated Skip if rate dialog is rated before.
     * @param verbose Send some reporting in Log.
     * @return
     */

    static boolean canShowWithFrequency(Context context,int showAfter,int frequency,boolean skipIfRated,boolean verbose){

        //check if how many times did we reach
        if(GeneralUtils.getInt("rateshowafter",context)<showAfter){
            if(verbose){
                Log.v("RateBolt","Initial delay. Will show after: "+(showAfter-GeneralUtils.getInt("rateshowafter",context)));
            }
            // This flag is static, so disabling it affects every instance. After that, only
            // incrementCounter advances "rateshowafter", and this method keeps returning false
            // until the caller calls it.
            if(isIncrementCounterEnabled){
                incrementCounter(context);
            }
            return false;
        }

        //check if user has rated before
        if(GeneralUtils.getInt("rate",context)<0){
            if(skipIfRated){
                if(verbose){
                    Log.v("RateBolt","already rated");
                }
                return false;
            }
            // A negative "rate" marks a past rating. Resetting it to 0 restarts the cycle, and 0
            // modulo any frequency is 0, so the dialog shows on this call.
            GeneralUtils.putInt(0, "rate",context);
        }

        //a frequency of 0 means show every time
        if(frequency==0){
            return true;
        }

        // The "rate" counter advances on every call past this point, shown or not, so the dialog
        // appears once per frequency calls. With frequency 3 and counter 0: shows, skips at 1 and
        // 2, shows again at 3.
        if(GeneralUtils.getInt("rate",context)%frequency==0){
            GeneralUtils.putInt(GeneralUtils.getInt("rate",context)+1,"rate",context);
            return true;
        }else{
            if(verbose){
                Log.v("RateBolt","Frequency delay. Will show after: "+(GeneralUtils.getInt("rate",context)%frequency));
            }
            GeneralUtils.putInt(GeneralUtils.getInt("rate",context)+1,"rate",context);
            return false;
        }

    }

    /**
     * Use it when you don't want the counter to be controlled by 'RateBolt.canShowWithFrequency(....)'.
     */
    public static void disableAutoCounterIncrement(){
     isIncrementCounterEnabled =false;
    }

    /**
     * Increments the show counter used by 'canShowWithFrequency(....)'.
     * @param context
     */
    public static void incrementCounter(Context context){
        GeneralUtils.putInt(GeneralUtils.getInt("rateshowafter",context)+1,"rateshowafter",context);
    }

    /**
     * Check if internet is available
     * @param context
     * @return true if connected
     */

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // A null result means there is no active network. A network that is still connecting
        // counts as available.
        return activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * This disables the analytics module in the library.
     */
    public void disableAnalytics(){
        feedback.setAnalyticsDisabled(true);
    }
    /**
     * This enables the analytics module in the library.
     */
    public void enableAnalytics(){
        feedback.setAnalyticsDisabled(false);
    }

    /**
     * @return true if connected and api is valid.
     */
    boolean isConnected(){
        if(!apiKeyCorrect(appKey)){
            return false;
        }
        if(!isInternetAvailable(context)){
            return false;
        }
        return true;
    }

    /**
     * This sends a rating for your app, if internet is available.
     * @param rating the number of stars you want to send.
     */
    void sendRating(int rating){
        // When offline, the rating is dropped, not queued. The API key is not checked here, unlike
        // isConnected.
        if(isInternetAvailable(context)) {
            feedback.sendRating(rating);
        }
    }

    /**
     * This reports a rating request, if internet is available.
     */
    void sendRatingReq(){
        if(isInternetAvailable(context)) {
            feedback.sendRatingReq();
        }
    }
    /**
     * This will send a message from user to you privately.
     * @param message The content of the message.
     */
    void sendFeedback(String message){
        if(isInternetAvailable(context)) {
            feedback.sendFeedback(message);
        }
    }

    /**
     * This reports a feedback request, if internet is available.
     */
    void sendFeedbackReq(){
        if(isInternetAvailable(context)) {
            feedback.sendFeedbackReq();
        }
    }

    /**
     * Enable logs in Android studio (Will be disabled by default).
     * @param enabled
     */
    public void setLog(boolean enabled){
        this.log =enabled;
        feedback.logEnabled=enabled;
    }
}
