package com.bytedance.applog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ByteDance analytics SDK's InitConfig, which no registry serves: it keeps the
 * values it is given, for AppLog to log.
 */
public class InitConfig {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public InitConfig(String appId, String channel) {
        values.put("appId", appId);
        values.put("channel", channel);
    }

    public void setUriConfig(int uriConfig) {
        values.put("uriConfig", uriConfig);
    }

    public void setImeiEnable(boolean enable) {
        values.put("imeiEnable", enable);
    }

    public void setAutoTrackEnabled(boolean enable) {
        values.put("autoTrackEnabled", enable);
    }

    public void setLogEnable(boolean enable) {
        values.put("logEnable", enable);
    }

    public void setEnablePlay(boolean enable) {
        values.put("enablePlay", enable);
    }

    public void setAbEnable(boolean enable) {
        values.put("abEnable", enable);
    }

    public void setAutoStart(boolean autoStart) {
        values.put("autoStart", autoStart);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
