/*
 * Cordova plugin that starts the ByteDance AppLog analytics SDK with conversion tracking and
 * forwards lifecycle events and four reporting calls from JS to it. Initialization reads the
 * douyin_app_id preference and configures AppLog on Cordova's thread pool, so JS calls can arrive
 * before AppLog.init has run.
 */
package lantanix.douyin;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.nowheregames.sdanalytics.ACRAApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class AppConvertCordova extends CordovaPlugin {
    final static String TAG = "AppConvertCordova";

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // A missing preference passes null as the app id.
        String appId = webView.getPreferences().getString("douyin_app_id", null);

        cordova.getThreadPool().execute(() -> {
            InitConfig config = new InitConfig(appId, ACRAApplication.getChannelName(cordova.getContext()));
            config.setUriConfig(0);
            config.setImeiEnable(false);
            config.setAutoTrackEnabled(false);

            config.setLogEnable(false);

            config.setEnablePlay(true);
            // 开启AB实验
            config.setAbEnable(true);
            // 使用加密压缩传输
            AppLog.setEncryptAndCompress(true);

            config.setAutoStart(true);


            // BDConvert receives the AppLog instance before AppLog.init is called with the config.
            BDConvert.getInstance().init(cordova.getContext(), AppLog.getInstance());

            AppLog.init(cordova.getContext(), config);
        });
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        // Pause and resume are forwarded to AppLog with the app context.
        AppLog.onPause(cordova.getContext());
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        AppLog.onResume(cordova.getContext());
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Each handled case reads its arguments by position and returns true without sending any
        // result on callbackContext; a missing or wrongly typed argument throws JSONException out
        // of execute.
        switch (action) {
            case "setUserUniqueID": {
                AppLog.setUserUniqueID(args.getString(0));
                return true;
            }

            case "onEventV3": {
                AppLog.onEventV3(args.getString(0), args.getJSONObject(1));
                return true;
            }

            case "onEventPurchase": {
                // Takes eight positional arguments: strings at 0, 1, 2, 4 and 5, ints at 3 and 7,
                // and a boolean at 6.
                GameReportHelper.onEventPurchase(args.getString(0), args.getString(1),
                        args.getString(2), args.getInt(3), args.getString(4),
                        args.getString(5), args.getBoolean(6), args.getInt(7));
                return true;
            }

            case "onEventRegister": {
                GameReportHelper.onEventRegister(args.getString(0), args.getBoolean(1));
                return true;
            }
        }
        // Unknown actions fall through to the base class implementation.
        return super.execute(action, args, callbackContext);
    }
}
