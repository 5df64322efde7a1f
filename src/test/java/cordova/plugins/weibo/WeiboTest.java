/*
 * Exercises the Weibo plugin through the Cordova bridge. share either answers at once, as when the
 * Weibo app is missing, or starts an activity for a result aimed at package com.sina.weibo, which
 * the tests then answer with receiveResult and an errCode extra. installWeibo adds that package to
 * the shadow package manager; without it the plugin reports not installed. Results are read either
 * from exec's bridge-encoded return or from the last callbackFromNative evaluated in the web view.
 */
package cordova.plugins.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;

import com.nowheregames.sdanalytics.CordovaApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
    /**
     * A PNG data URL whose decoded image the share test checks to be one pixel wide.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJ"
            + "AAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    /**
     * Share arguments with text only: the media object is empty and there is no super group. Tests
     * derive variants from it by string replacement.
     */
    private static final String SHARE = "[{\"message\":{\"media\":{},\"messageExt\":\"hello\"}}]";
    private CordovaApp app;
    private ShadowActivity activity;

    @Before
    public void launch() {
        app = new CordovaApp();
        activity = shadowOf(app.controller.get());
    }

    private void installWeibo() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.controller.get().getPackageManager()).installPackage(weibo);
    }

    /** What JavaScript gets for callbackId: sent during the call or, from the thread pool, after it. */
    private String share(String callbackId, String args) throws Exception {
        // exec returns what the plugin sent during the call, encoded for the bridge; a reply
        // naming callbackId there means the share was answered synchronously.
        String sync = app.exec("Weibo", "share", callbackId, args);
        if (sync != null && sync.contains(callbackId)) return sync;
        // Otherwise the plugin works on the thread pool, so this waits until it either starts the
        // share activity, giving null because JavaScript has been sent nothing yet, or sends to
        // callbackId.
        CordovaApp.await(() -> activity.peekNextStartedActivityForResult() != null || sentTo(callbackId));
        return sentTo(callbackId) ? app.lastJs() : null;
    }

    private boolean sentTo(String callbackId) {
        // callbackFromNative quotes the id in single quotes, as in 'Weibo1'; String.valueOf turns
        // a missing script into "null" instead of throwing.
        return String.valueOf(app.lastJs()).contains("'" + callbackId + "'");
    }

    private Intent shareToWeibo(String callbackId, String args) throws Exception {
        // A share handed to Weibo must not have answered JavaScript yet; the intent it started is
        // taken off the queue and returned.
        assertNull(share(callbackId, args));
        return activity.getNextStartedActivityForResult().intent;
    }

    @Test
    public void loadRegistersTheKeyWithoutItsFirstThreeCharactersAndOnlyThenAcceptsActions() throws Exception {
        // The first registerApp log shows the key passed to Weibo; while Weibo is not installed,
        // share is still accepted and fails with not installed.
        assertTrue(CordovaApp.logs("WBAPI").get(0).startsWith("registerApp appKey=1234567890 "));
        assertTrue(share("Weibo1", SHARE).contains(Weibo.ERROR_WEIBO_NOT_INSTALLED));

        // Reinitializing with key abc registers an empty key once its first three characters are
        // dropped, so registration fails and from then on share is rejected as an invalid action.
        app.cordovaWebView.getPreferences().set("WEIBO_APP_KEY", "abc");
        app.cordovaWebView.getPluginManager().init();
        // Bridge encoding: 26 is the length of the rest, F marks failure, 0 a callback that is not
        // kept, 7 INVALID_ACTION, then the callback id and s before the string message.
        assertEquals("26 F07 Weibo2 sInvalid action", share("Weibo2", SHARE));
    }

    @Test
    public void shareHandsTextImageAndSuperGroupToWeibo() throws Exception {
        installWeibo();
        // One share with image, text and super group: each part reaches the intent under its own
        // extra, and the image bytes decode back to a bitmap.
        Intent intent = shareToWeibo("Weibo1", "[{\"message\":{\"media\":{\"image\":\"" + PNG + "\"},\"messageExt\":\"hello\","
                + "\"superGroup\":{\"sgName\":\"fans\",\"secName\":\"news\",\"sgExtParam\":\"x=1\"}}}]");
        assertEquals("com.sina.weibo", intent.getPackage());
        assertEquals("hello", intent.getStringExtra("text"));
        byte[] image = intent.getByteArrayExtra("imageData");
        assertEquals(1, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        assertEquals("fans", intent.getStringExtra("sgName"));
        assertEquals("news", intent.getStringExtra("secName"));
        assertEquals("x=1", intent.getStringExtra("sgExtParam"));

        // Answering the pending share with errCode 0 completes Weibo1 before the next share
        // starts.
        activity.receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("errCode", 0));
        intent = shareToWeibo("Weibo2", SHARE);
        assertEquals("hello", intent.getStringExtra("text"));
        // With an empty media object and no super group, the intent gets no image bytes and no
        // super-group extras.
        assertNull(intent.getByteArrayExtra("imageData"));
        assertFalse(intent.hasExtra("sgName"));

        activity.receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("errCode", 0));
        // An image data URL that decodes to no bitmap does not stop the share; it only leaves out
        // the image bytes.
        intent = shareToWeibo("Weibo3", SHARE.replace("{}", "{\"image\":\"data:image/png;base64,A\"}"));
        assertNull(intent.getByteArrayExtra("imageData"));
    }

    @Test
    public void shareErrorsReachJavaScript() throws Exception {
        // Without the Weibo app, share fails during the call with status 9, ERROR.
        assertEquals("17 F09 Weibo1 s" + Weibo.ERROR_WEIBO_NOT_INSTALLED, share("Weibo1", SHARE));
        installWeibo();
        // A message without messageExt is rejected as invalid parameters before any activity is
        // started.
        assertTrue(share("Weibo2", "[{\"message\":{\"media\":{}}}]").contains(Weibo.ERROR_INVALID_PARAMETERS));
        assertNull(activity.peekNextStartedActivityForResult());
    }

    /**
     * Shares SHARE, answers it with reply as Weibo's result, and returns the callback then sent to
     * JavaScript.
     */
    private String outcome(String callbackId, Intent reply) throws Exception {
        Intent intent = shareToWeibo(callbackId, SHARE);
        activity.receiveResult(intent, Activity.RESULT_OK, reply);
        return app.lastJs();
    }

    @Test
    public void weiboReplyReachesJavaScriptWithAToast() throws Exception {
        installWeibo();
        // errCode 0 succeeds with status 1 and OK; 1 fails with status 9 and cancel; any other
        // code fails with status 9 and the reply's errMsg. Each outcome also shows its own toast.
        assertEquals("cordova.callbackFromNative('Weibo1',true,1,[\"OK\"],false);",
                outcome("Weibo1", new Intent().putExtra("errCode", 0)));
        assertEquals("成功分享", ShadowToast.getTextOfLatestToast());
        assertEquals("cordova.callbackFromNative('Weibo2',false,9,[\"cancel\"],false);",
                outcome("Weibo2", new Intent().putExtra("errCode", 1)));
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertEquals("cordova.callbackFromNative('Weibo3',false,9,[\"auth failed\"],false);",
                outcome("Weibo3", new Intent().putExtra("errCode", 2).putExtra("errMsg", "auth failed")));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
