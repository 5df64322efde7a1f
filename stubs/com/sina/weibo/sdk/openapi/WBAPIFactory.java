package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), with the members this app calls only. The real
 * SDK is served, but its registerApp loads an Android-only native library and signs in on Weibo's
 * server, so it cannot run here. This one registers any non-empty key, hands a share to the Weibo
 * app (package com.sina.weibo) as an intent for a result, and reads the app's reply: int extra
 * "errCode" 0 is complete, 1 is cancel, anything else an error with the extra "errMsg".
 */
public class WBAPIFactory {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    private static final int REQUEST_CODE_SHARE = 10001;
    private static final String TAG = "WBAPI";

    public static IWBAPI createWBAPI(Context context) {
        return new WBAPI(context);
    }

    private static class WBAPI implements IWBAPI {
        private final Context context;

        WBAPI(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
            Log.i(TAG, "registerApp " + authInfo);
            if (TextUtils.isEmpty(authInfo.getAppKey())) {
                listener.onInitFailure(new IllegalArgumentException("app key is empty"));
            } else {
                listener.onInitSuccess();
            }
        }

        @Override
        public boolean isWBAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE);
            if (message.textObject != null) {
                intent.putExtra("text", message.textObject.text);
            }
            if (message.imageObject != null) {
                intent.putExtra("imageData", message.imageObject.imageData);
            }
            if (message.superGroupObject != null) {
                intent.putExtra("sgName", message.superGroupObject.sgName)
                        .putExtra("secName", message.superGroupObject.secName)
                        .putExtra("sgExtParam", message.superGroupObject.sgExtParam);
            }
            activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (data == null) {
                callback.onCancel();
                return;
            }
            int errCode = data.getIntExtra("errCode", -1);
            if (errCode == 0) {
                callback.onComplete();
            } else if (errCode == 1) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(errCode, data.getStringExtra("errMsg"), null));
            }
        }
    }
}
