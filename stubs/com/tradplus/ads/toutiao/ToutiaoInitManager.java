package com.tradplus.ads.toutiao;

import android.util.Log;

/**
 * Stand-in for TradPlus's Toutiao adapter, which no registry serves: it logs the init result
 * that it is handed under the tag "ToutiaoInitManager".
 */
public class ToutiaoInitManager {
    private static final String TAG = "ToutiaoInitManager";
    private static final ToutiaoInitManager sInstance = new ToutiaoInitManager();

    public static ToutiaoInitManager getInstance() {
        return sInstance;
    }

    public void sendResult(String appId, boolean success) {
        Log.i(TAG, "sendResult " + appId + " " + success);
    }
}
