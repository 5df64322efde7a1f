/*
 * Drives GMInitManager through a launched CordovaApp and reads what reaches TTAdSdk from its log
 * lines, whose configuration text follows the CONTROLLER and DATA templates. Before each test,
 * launch clears TTAdSdk's ready flag and config and the manager singleton by reflection, so a
 * start from an earlier test does not carry over. Calls that go through start only report after
 * the main looper is idled, and callback appends each outcome to results in the order it arrives.
 */
package com.gm.mediation.adapters;

import static com.nowheregames.sdanalytics.CordovaApp.logs;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.nowheregames.sdanalytics.CordovaApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GMInitManagerTest {
    /**
     * %1$s fills both consent fields, since location and phone state follow the same agreement,
     * and %2$s is limitPersonalAds; for example format(CONTROLLER, true, false) gives
     * canUseLocation=true canUsePhoneState=true limitPersonalAds=false.
     */
    private static final String CONTROLLER = "canUseLocation=%1$s canUsePhoneState=%1$s limitPersonalAds=%2$s";
    /**
     * The personal_ads_type sent as data: these tests pair 1 with limitPersonalAds=false and 0
     * with limitPersonalAds=true.
     */
    private static final String DATA = " data=[{\"name\":\"personal_ads_type\",\"value\":\"%s\"}]";
    private CordovaApp app;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final GMInitManager.InitCallback callback = new GMInitManager.InitCallback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailed(String code, String msg) {
            results.add("failed " + code + " " + msg);
        }
    };

    /** The ad SDK and GMInitManager keep their state in statics, which outlive a test here. */
    private static void reset(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void launch() throws Exception {
        reset(TTAdSdk.class, "sReady", false);
        reset(TTAdSdk.class, "sConfig", null);
        reset(GMInitManager.class, "sInstance", null);
        app = new CordovaApp();
        activity = app.controller.get();
    }

    @Test
    public void initSdkWithMixCsjStartsTheAdSdkWithTheConfigAppIdAndConsent() {
        // With this preference true, the config logged below carries consent: canUseLocation and
        // canUsePhoneState are both true.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("LANTANIX_PRIVACY_AGREEMENT_AGREED", true).commit();
        GMInitManager.getInstance().initSDKwithMixCSJ(activity, app.cordovaWebView);
        // No result is reported during the call itself.
        assertEquals(List.of(), logs("ToutiaoInitManager"));
        ShadowLooper.idleMainLooper(); // the ad SDK answers start on the main thread
        // The gm_app_id preference, emptied below, supplies appId 5000000;
        // directDownloadNetworkType is [2] because direct download was not opened.
        assertEquals(List.of("init appName=SD Analytics appId=5000000 directDownloadNetworkType=[2]"
                + " useTextureView=true useMediation=true " + String.format(CONTROLLER, true, false)
                + String.format(DATA, 1), "start 5000000"), logs("TTAdSdk"));
        assertEquals(List.of("sendResult 5000000 true"), logs("ToutiaoInitManager"));

        ShadowLog.clear();
        // With an empty app id, initSDKwithMixCSJ stops after logging under GromoreInit: TTAdSdk
        // gets neither init nor start, and no result is sent.
        app.cordovaWebView.getPreferences().set("gm_app_id", "");
        GMInitManager.getInstance().initSDKwithMixCSJ(activity, app.cordovaWebView);
        assertEquals(List.of("appId is empty"), logs("GromoreInit"));
        assertEquals(List.of(), logs("TTAdSdk"));
        assertEquals(List.of(), logs("ToutiaoInitManager"));
    }

    @Test
    public void initSdkFailsWithoutAppIdThenStartsOnceAndLaterOnlyUpdatesTheController() {
        GMInitManager manager = GMInitManager.getInstance();
        // Opening direct download widens directDownloadNetworkType from [2] to [1, 2, 3, 4, 5] in
        // the later init.
        manager.setOpenDirectDownload(true);
        // Null maps give no appId, so start fails with code 4000 once the looper runs.
        manager.initSDK(activity, null, null, callback);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("failed 4000 appId is empty"), results);

        ShadowLog.clear();
        // open_personalized false gives limitPersonalAds=true and personal_ads_type 0; consent is
        // false because this test never sets the agreement preference.
        manager.initSDK(activity, Map.of("open_personalized", false), Map.of("appId", "5000000"), callback);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("init appName=SD Analytics appId=5000000 directDownloadNetworkType=[1, 2, 3, 4, 5]"
                + " useTextureView=true useMediation=true " + String.format(CONTROLLER, false, true)
                + String.format(DATA, 0), "start 5000000"), logs("TTAdSdk"));

        ShadowLog.clear();
        // A controller with TTCustomController's own answers (location and phone state allowed,
        // personal ads not limited) replaces the privacy config.
        manager.setGmPrivacyConfig(new TTCustomController() { });
        // The SDK is now ready, so this call neither inits nor starts again: it only sends
        // updateAdConfig with the new controller and the earlier data, and reports success without
        // the looper being idled.
        manager.initSDK(activity, null, null, callback);
        assertEquals(List.of("updateAdConfig " + String.format(CONTROLLER, true, false) + String.format(DATA, 0)),
                logs("TTAdSdk"));
        // Outcomes in call order: the failed start, the successful start, then the update.
        assertEquals(List.of("failed 4000 appId is empty", "success", "success"), results);
    }
}
