package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's TTCustomController, which no registry serves: the privacy
 * answers that the app gives the ad SDK, with the SDK's defaults.
 */
public abstract class TTCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isLimitPersonalAds() {
        return false;
    }
}
