package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

/**
 * Stand-in for the ByteDance ad-conversion SDK's BDConvert, which no registry serves: it logs
 * each call under the tag "BDConvert" and sends nothing anywhere.
 */
public class BDConvert {
    private static final String TAG = "BDConvert";
    private static final BDConvert sInstance = new BDConvert();

    public static BDConvert getInstance() {
        return sInstance;
    }

    public void init(Context context, AppLog appLog) {
        Log.i(TAG, "init " + context.getPackageName());
    }
}
