package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Pangle ad SDK's TTAdSdk, which no registry serves: it logs the configuration
 * it is given under the tag "TTAdSdk", shows no ads and touches no network. start answers later on
 * the main thread: it fails without an init or an app id, else the SDK counts as ready.
 */
public class TTAdSdk {
    private static final String TAG = "TTAdSdk";
    private static TTAdConfig sConfig;
    private static boolean sReady;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        Log.i(TAG, "init " + config);
        sConfig = config;
    }

    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sConfig == null || TextUtils.isEmpty(sConfig.appId)) {
                Log.i(TAG, "start failed: appId is empty");
                callback.fail(4000, "appId is empty");
                return;
            }
            sReady = true;
            Log.i(TAG, "start " + sConfig.appId);
            callback.success();
        });
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    public static void updateAdConfig(TTAdConfig config) {
        Log.i(TAG, "updateAdConfig " + config);
    }
}
