package com.bytedance.sdk.openadsdk;

import java.util.Arrays;

/**
 * Stand-in for the Pangle ad SDK's TTAdConfig, which no registry serves: it keeps the values
 * given to its Builder, for TTAdSdk to use and log.
 */
public class TTAdConfig {
    String appName;
    String appId;
    int[] directDownloadNetworkType;
    boolean useTextureView;
    boolean useMediation;
    TTCustomController customController;
    String data;

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (appId != null) {
            text.append("appName=").append(appName).append(" appId=").append(appId)
                    .append(" directDownloadNetworkType=").append(Arrays.toString(directDownloadNetworkType))
                    .append(" useTextureView=").append(useTextureView)
                    .append(" useMediation=").append(useMediation).append(' ');
        }
        if (customController != null) {
            text.append("canUseLocation=").append(customController.isCanUseLocation())
                    .append(" canUsePhoneState=").append(customController.isCanUsePhoneState())
                    .append(" limitPersonalAds=").append(customController.isLimitPersonalAds()).append(' ');
        }
        return text.append("data=").append(data).toString();
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
