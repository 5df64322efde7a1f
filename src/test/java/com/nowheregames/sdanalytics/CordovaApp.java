package com.nowheregames.sdanalytics;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The launched app, driven the way cordova.js drives it through the _cordovaNative bridge. */
public class CordovaApp {
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final SystemWebView webView = controller.get().findViewById(100);
    public final ShadowWebView shadowWebView = shadowOf((WebView) webView);
    public final CordovaWebView cordovaWebView = webView.getCordovaWebView();
    private final ExposedJsApi js = (ExposedJsApi) shadowWebView.getJavascriptInterface("_cordovaNative");
    private final int secret;

    public CordovaApp() {
        JsPromptResult prompt = new JsPromptResult(result -> { });
        shadowWebView.getWebChromeClient().onJsPrompt(webView, "https://localhost/", "", "gap_init:3", prompt);
        secret = Integer.parseInt(prompt.getStringResult());
    }

    /** Calls a plugin action; returns what is sent back during the call, bridge-encoded. */
    public String exec(String service, String action, String callbackId, String args) throws Exception {
        return js.exec(secret, service, action, callbackId, args);
    }

    /** The last result sent to JavaScript after a call returned. */
    public String lastJs() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowWebView.getLastEvaluatedJavascript();
    }

    /** The messages logged under tag, oldest first. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Runs the main looper until done holds (work on Cordova's thread pool), at most five seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
