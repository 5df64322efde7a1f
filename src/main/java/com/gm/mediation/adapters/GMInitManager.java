/*
 * Starts the ad SDK with mediation turned on, or refreshes its configuration if it is already
 * running, and reports the outcome through an InitCallback. initSDKwithMixCSJ reads the app id
 * from the Cordova preferences, calls initSDK, then passes the outcome to ToutiaoInitManager. The
 * singleton's fields hold the app id, the personalization flag, the consent flag, the
 * direct-download flag and an optional privacy controller. Each later initSDK call reads these
 * fields, so setters must run before it.
 */
package com.gm.mediation.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.tradplus.ads.toutiao.ToutiaoInitManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;

public class GMInitManager {

    private static GMInitManager sInstance;

    private static final String TAG = "GromoreInit";

    private String appId;

    private boolean openPersonalizedAd = true;

    private boolean privacyUserAgree = true;

    private boolean mIsOpenDirectDownload;

    public interface InitCallback {

        void onSuccess();

        void onFailed(String code, String msg);
    }

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances
     * with separate state.
     */
    public static synchronized GMInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new GMInitManager();
        }
        return sInstance;
    }

    public void initSDKwithMixCSJ(Context context, CordovaWebView webView) {
        final String appId = webView.getPreferences().getString("gm_app_id", null);

        // A missing or empty id returns without calling initSDK, so ToutiaoInitManager gets no
        // result at all.
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "appId is empty");
            return;
        }


        Map<String, String> configParam = new HashMap<>();
        configParam.put("appId", appId);
        initSDK(context, new HashMap<String, Object>(), configParam, new InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, " init mix csj sdk successfully!!!");
                GMInitManager.this.appId = appId;
                ToutiaoInitManager.getInstance().sendResult(appId, true);
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.e(TAG, " init mix csj sdk failed!!!");
                // Only a successful start keeps the id in the field; a failure clears it to null.
                GMInitManager.this.appId = null;
                ToutiaoInitManager.getInstance().sendResult(appId, false);
            }
        });
    }

    public void initSDK(final Context context,
                        Map<String, Object> pangleInitParam,
                        Map<String, String> configParam,
                        final InitCallback initCallback) {

        // The field is overwritten only when the key is present, so a call without "appId" reuses
        // the id from an earlier call.
        if(configParam != null && configParam.size() > 0 && configParam.containsKey("appId")) {
            appId = configParam.get("appId");
        }
        if (pangleInitParam != null && pangleInitParam.size() > 0 && pangleInitParam.containsKey("open_personalized")) {
            Object openPersonalized = pangleInitParam.get("open_personalized");
            if (openPersonalized instanceof Boolean) {
                openPersonalizedAd = (Boolean) openPersonalized;
            }
        }
        //read consent value
        privacyUserAgree = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LANTANIX_PRIVACY_AGREEMENT_AGREED", false);

        // Once the SDK is ready, only the privacy controller and the data are pushed again, and
        // success is reported at once; a new app id or direct-download setting is not applied.
        if (TTAdSdk.isSdkReady()) {
            //already inited
            TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                    .customController(mGMPrivacyConfig == null ? new GMCustomController(privacyUserAgree, openPersonalizedAd) : getGMPrivacyConfig())
                    .data(getData()).build());
            if (initCallback != null) {
                initCallback.onSuccess();
            }
            return;
        }


        String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();

        // 允许直接下载的网络状态集合，取决于是否开启直接下载
        int[] directDownloadNetworkType = mIsOpenDirectDownload ? new int[]{1, 2, 3, 4, 5} : new int[]{2};


        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appName(appName)
                .appId(appId)
                .directDownloadNetworkType(directDownloadNetworkType)
                //使用TextureView控件播放视频
                .useTextureView(true)
                .useMediation(true)
                .customController(mGMPrivacyConfig == null ? new GMCustomController(privacyUserAgree, openPersonalizedAd) : getGMPrivacyConfig())
                //个性化推荐广告设置
                .data(getData())
                .build());

        // 启动SDK, 回调表示sdk已经初始化完成
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i(TAG, "TTAdSdk init, start success: ");
                if (initCallback != null) {
                    initCallback.onSuccess();
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (initCallback != null) {
                    // The int error code is turned into a string, so code 40000 arrives as
                    // "40000".
                    initCallback.onFailed(code + "", msg);
                }
            }
        });
    }

    public void setOpenDirectDownload(boolean isOpenDirectDownload) {
        mIsOpenDirectDownload = isOpenDirectDownload;
    }

    /**
     * With personalization on, this returns [{"name":"personal_ads_type","value":"1"}]; with it
     * off, the value is "0". Any exception yields "".
     */
    private String getData() {
        try {
            JSONObject jsonTag = new JSONObject();
            jsonTag.put("name", "personal_ads_type");
            jsonTag.put("value", openPersonalizedAd ? "1" : "0");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonTag);
            return jsonArray.toString();

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * When this is non-null, it replaces the controller built from the consent and personalization
     * flags. It must be set before initSDK runs to take effect.
     */
    public TTCustomController mGMPrivacyConfig;

    public TTCustomController getGMPrivacyConfig() {
        return mGMPrivacyConfig;
    }

    public void setGmPrivacyConfig(TTCustomController config) {
        mGMPrivacyConfig = config;
    }
}
