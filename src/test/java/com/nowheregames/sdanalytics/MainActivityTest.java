package com.nowheregames.sdanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cordova.plugins.weibo.Weibo;
import lantanix.douyin.AppConvertCordova;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsLaunchUrlAndBothPlugins() {
        CordovaApp app = new CordovaApp();
        assertEquals("https://localhost/index.html", app.shadowWebView.getLastLoadedUrl());
        PluginManager plugins = app.cordovaWebView.getPluginManager();
        // getPlugin gives null for a service that is not registered, and instanceof on null is
        // false, so a missing plugin fails here just as one of the wrong class would.
        assertTrue(plugins.getPlugin("AppConvertCordova") instanceof AppConvertCordova);
        assertTrue(plugins.getPlugin("Weibo") instanceof Weibo);
    }
}
