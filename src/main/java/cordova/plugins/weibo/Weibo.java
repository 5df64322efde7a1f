/*
 * Cordova plugin that shares a text message, an optional base64 data:image picture and an optional
 * super-group target to the Weibo app through the Weibo SDK. pluginInitialize registers the SDK
 * asynchronously and sets mInitialized, which execute checks before it accepts the share action.
 * share parses the arguments on Cordova's thread pool, builds a WeiboMultiMessage and hands it to
 * the SDK, while it answers JS at once with a kept-open NO_RESULT. The outcome comes back through
 * onActivityResult, which passes the intent to the SDK. The SDK then calls onComplete, onError or
 * onCancel, which answer the callback context stored in m_eventCallbackContext.
 */
package cordova.plugins.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Weibo extends CordovaPlugin implements WbShareCallback {
    private static final String APP_KEY = "WEIBO_APP_KEY";
    private static final String WEIBO_REDIRECT_URL = "redirecturi";
    private String appKey;
    private String redirectUrl;
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    private static final String TAG = "Weibo";
    /**
     * Callback context of the most recent execute call; every accepted execute overwrites it, so
     * when two shares overlap only the later caller receives the SDK outcome.
     */
    private CallbackContext m_eventCallbackContext = null;
    public static final String ERROR_WEIBO_NOT_INSTALLED = "未安装微博";
    public static final String ERROR_INVALID_PARAMETERS = "参数格式错误";

    /*
     * message{
     * 	media{
     *    image
     * },
     * 	messageExt,
     * 	superGroup{
     *    sgName,
     *    secName,
     *    sgExtParam
     * }
     * }
     * */
    public static final String KEY_ARG_MESSAGE = "message";
    public static final String KEY_ARG_MESSAGE_MEDIA = "media";
    public static final String KEY_ARG_MESSAGE_MEDIA_IMAGE = "image";
    public static final String KEY_ARG_MESSAGE_SUPERGROUP = "superGroup";
    public static final String KEY_ARG_MESSAGE_SUPERGROUP_SGNAME = "sgName";
    public static final String KEY_ARG_MESSAGE_SUPERGROUP_SECNAME = "secName";
    public static final String KEY_ARG_MESSAGE_SUPERGROUP_SGEXTPARAM = "sgExtParam";

    public static final String KEY_ARG_SHARE_CONTENT = "messageExt";
    private static final String DEFAULT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * 微博 SDK 接口
     */
    private IWBAPI mWBAPI;
    /**
     * Written from the SDK listener once registration finishes; it stays false until onInitSuccess
     * runs, and onInitFailure sets it back to false.
     */
    private boolean mInitialized = false;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();

        appKey = webView.getPreferences().getString(APP_KEY, "");
        // Keeps only the characters after the first three of the configured preference value.
        appKey = appKey.substring(3);
        // Falls back to DEFAULT_URL when the redirecturi preference is absent.
        redirectUrl = webView.getPreferences().getString(WEIBO_REDIRECT_URL, DEFAULT_URL);
        AuthInfo authInfo = new AuthInfo(cordova.getActivity(), appKey, redirectUrl, SCOPE);

        mWBAPI = WBAPIFactory.createWBAPI(cordova.getContext());
        // Registration completes asynchronously, so share requests that arrive before
        // onInitSuccess are rejected by execute.
        mWBAPI.registerApp(cordova.getContext(), authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                mInitialized = true;
            }

            @Override
            public void onInitFailure(Exception e) {
                mInitialized = false;
            }
        });
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);

    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWBAPI != null) {
            // The SDK reads the returned intent and reports through this object's onComplete,
            // onError or onCancel; the result reaches this plugin only because share registered it
            // with setActivityResultCallback.
            mWBAPI.doResultIntent(data, this);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Dropping the stored context on page reset means later SDK callbacks find null and only
        // show their toast.
        if (this.m_eventCallbackContext != null) {
            this.m_eventCallbackContext = null;
        }
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Returning false before registration succeeds makes Cordova treat the call as an
        // unhandled action, and the stored callback context is left unchanged.
        if (!mInitialized) return false;
        m_eventCallbackContext = callbackContext;
        if (action.equals("share")) {
            return this.share(args, callbackContext);
        } else {
            return false;
        }
    }

    public boolean share(final CordovaArgs args,
                         final CallbackContext callbackContext) {
        // Checked on the calling thread, so a missing Weibo app is reported as an error at once,
        // before any parsing.
        if (mWBAPI == null || !mWBAPI.isWBAppInstalled()) {
            callbackContext.error(ERROR_WEIBO_NOT_INSTALLED);
            return false;
        }

        // Parsing, image decoding and the SDK call run off the calling thread; share returns
        // before they finish.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject media;
                String messageExt;
                String sgName;
                String secName;
                String sgExtParam;
                boolean bSupergroup = false;
                try {
                    // Expects args[0] to be an object whose message holds a media object and a
                    // messageExt value; if either is missing, a JSONException ends the task with
                    // ERROR_INVALID_PARAMETERS.
                    JSONObject message = args.getJSONObject(0).getJSONObject(
                            KEY_ARG_MESSAGE);
                    media = message.getJSONObject(KEY_ARG_MESSAGE_MEDIA);
                    messageExt = message.getString(KEY_ARG_SHARE_CONTENT);
                    // superGroup is optional, but when it is present sgName, secName and
                    // sgExtParam must all be present or the whole share is rejected.
                    if (message.has(KEY_ARG_MESSAGE_SUPERGROUP)) {
                        bSupergroup = true;
                        JSONObject superGroupObject = message.getJSONObject(KEY_ARG_MESSAGE_SUPERGROUP);
                        sgName = superGroupObject.getString(KEY_ARG_MESSAGE_SUPERGROUP_SGNAME);
                        secName = superGroupObject.getString(KEY_ARG_MESSAGE_SUPERGROUP_SECNAME);
                        sgExtParam = superGroupObject.getString(KEY_ARG_MESSAGE_SUPERGROUP_SGEXTPARAM);
                    } else {
                        // The empty placeholders only satisfy definite assignment; they are read
                        // only when bSupergroup is true.
                        sgName = "";
                        secName = "";
                        sgExtParam = "";
                    }

                } catch (JSONException ex) {
                    callbackContext.error(ERROR_INVALID_PARAMETERS);
                    return;
                }

                // 1. 初始化微博的分享消息
                TextObject textObject = new TextObject();
                textObject.text = messageExt;

                // 2. 初始化从第三方到微博的消息请求
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
                weiboMessage.textObject = textObject;

                if (bSupergroup) {
                    SuperGroupObject object = new SuperGroupObject();
                    object.sgName = sgName;
                    object.secName = secName;
                    object.sgExtParam = sgExtParam;
                    weiboMessage.superGroupObject = object;
                }

                // maxSize 0 skips all scaling and compression, so the image is decoded at full
                // size; an absent or non data:image value yields a null bitmap.
                Bitmap iconBmp = getBitmap(media, KEY_ARG_MESSAGE_MEDIA_IMAGE, 0);
                ImageObject imageObject = new ImageObject();
                imageObject.setImageData(iconBmp);
                weiboMessage.imageObject = imageObject;

                //mWBAPI是IWBAPI对象
                mWBAPI.shareMessage(cordova.getActivity(), weiboMessage, false);
            }
        });
        // Answers JS at once with a kept-open NO_RESULT so the same callback can later receive the
        // share outcome; because this runs before the background task finishes, a later parse
        // error also arrives on that callback.
        sendNoResultPluginResult(callbackContext);
        // Routes the Weibo app's activity result back to this plugin's onActivityResult.
        cordova.setActivityResultCallback(this);
        return true;
    }


    /**
     * Returns null when the key is absent or the value is not a data:image URI. If maxSize is
     * positive, the longer side is scaled down to maxSize and the aspect ratio is kept. For
     * example, 2000x1000 with maxSize 500 becomes 500x250. Base64 that cannot be decoded gives null.
     */
    protected Bitmap getBitmap(JSONObject media, String key, int maxSize) {
        Bitmap bitmap = null;
        try {
            if (!media.has(key)) {
                return null;
            }
            InputStream input = getFileInputStream(media.getString(key));
            if (input == null) {
                return null;
            }

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // Decoding also fills outWidth and outHeight in bitmapOptions, which the size check
            // below reads.
            bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
            if (maxSize > 0
                    && (bitmapOptions.outWidth > maxSize || bitmapOptions.outHeight > maxSize)) {
                Log.d(TAG, String.format("Bitmap was decoded, dimension: %d x %d, max allowed size: %d.",
                        bitmapOptions.outWidth, bitmapOptions.outHeight, maxSize));
                int height, width;
                // The longer side becomes maxSize and the other side is scaled with truncating
                // integer division; a square, such as 800x800 with maxSize 500, takes the else
                // branch and becomes 500x500.
                if (bitmapOptions.outWidth > bitmapOptions.outHeight) {
                    width = maxSize;
                    height = (bitmapOptions.outHeight * width) / bitmapOptions.outWidth;
                } else {
                    height = maxSize;
                    width = (bitmapOptions.outWidth * height) / bitmapOptions.outHeight;
                }
                Bitmap tmpbitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                // The original is recycled once the scaled copy exists, so its pixel memory is
                // released.
                bitmap.recycle();
                bitmap = tmpbitmap;
                // check the image size again
                if (bitmap.getRowBytes() * bitmap.getHeight() > 1024 * (maxSize / 10)) {
                    bitmap = compressImage(bitmap, maxSize / 10);
                }
            }
            input.close();
        } catch (JSONException | IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    protected Bitmap compressImage(Bitmap bitmap, Integer maxSize) {
        int options = 90; // 循环压缩时的起始质量
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encode uses quality 100, so an image that already fits is returned after a
        // single encode without entering the loop.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > maxSize) { // 循环判断图片是否大于要求压缩的maxSize值，大于则循环压缩
            baos.reset(); // 清空baos
            // Each pass re-encodes the original bitmap rather than the previous result, at 90, 80,
            // 70 and so on; size is compared in whole kilobytes, so 50.9 KB counts as 50 and
            // passes a budget of 50.
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // 每次都减少10的质量
            options -= 10;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());// 将压缩后的图片保存到bais中
        // The returned bitmap is decoded from the JPEG bytes, so it carries JPEG compression loss
        // and has no alpha channel.
        return BitmapFactory.decodeStream(bais, null, null);
    }

    protected InputStream getFileInputStream(String fileName) {
        // Only data:image URIs are accepted; file paths and URLs give null, which getBitmap turns
        // into a null bitmap.
        if (!fileName.startsWith("data:image")) {
            return null;
        }
        InputStream stream;
        // Takes everything after the first comma, so data:image/png;base64,AAAA gives AAAA; with
        // no comma, indexOf returns -1 and the whole string is decoded.
        String base64Str = fileName.substring(fileName.indexOf(",") + 1);
        // Invalid base64 makes decode throw IllegalArgumentException, which getBitmap catches.
        byte[] buffer = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
        stream = new ByteArrayInputStream(buffer);
        Log.d(TAG, "Image is in base64 format.");
        return stream;
    }

    /**
     * 发送一个空的通知给js
     */
    private void sendNoResultPluginResult(CallbackContext callbackContext) {
        // Also stores the context, so the SDK callbacks answer this caller.
        m_eventCallbackContext = callbackContext;
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true); // Keep callback
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * 返回事件给js
     */
    private void raiseJSEvent(String name, Map<String, String> params) {
        // Without a stored context the event is silently dropped.
        if (null == m_eventCallbackContext) {
            return;
        }
        // Builds a multipart OK result: the first part is the event name, and the second, added
        // only when params is non-null, is params as a JSON object.
        List<PluginResult> list = new ArrayList<PluginResult>(2);
        list.add(new PluginResult(PluginResult.Status.OK, name));
        if (null != params) {
            list.add(new PluginResult(PluginResult.Status.OK, new JSONObject(params)));
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, list);
        // keepCallback leaves the JS callback open so further events can follow.
        result.setKeepCallback(true);
        m_eventCallbackContext.sendPluginResult(result);
    }

    /**
     * Packs the code and message as errCode and errMessage strings and sends them as an onError
     * event.
     */
    private void raiseJSError(int code, String errMsg) {
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("errCode", Integer.toString(code));
        params.put("errMessage", errMsg);
        raiseJSEvent("onError", params);
    }

    @Override
    public void onComplete() {
        Toast.makeText(cordova.getContext(), "成功分享", Toast.LENGTH_LONG).show();
        if (null == m_eventCallbackContext) return;
        // Sent by callback id without keepCallback, so this OK closes the callback that share kept
        // open.
        webView.sendPluginResult(new PluginResult(PluginResult.Status.OK), m_eventCallbackContext.getCallbackId());
    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(cordova.getContext(), "分享失败", Toast.LENGTH_LONG).show();
        if (null == m_eventCallbackContext) return;
        // Passes the SDK's error message as the error payload.
        webView.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, uiError.errorMessage), m_eventCallbackContext.getCallbackId());
    }

    @Override
    public void onCancel() {
        Toast.makeText(cordova.getContext(), "取消分享", Toast.LENGTH_LONG).show();
        if (null == m_eventCallbackContext) return;
        // Cancellation is reported as an error with the fixed message cancel, so JS must read the
        // message to tell it apart from a failure.
        webView.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "cancel"), m_eventCallbackContext.getCallbackId());
    }
}
