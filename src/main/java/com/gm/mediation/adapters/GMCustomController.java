package com.gm.mediation.adapters;

import com.bytedance.sdk.openadsdk.TTCustomController;

/**
 * The privacy answers given to the ad SDK: location and phone state only with the user's consent,
 * personal ads limited when personalization is off.
 */
public class GMCustomController extends TTCustomController {

    private final boolean privacyUserAgree;

    private final boolean openPersonalizedAd;

    public GMCustomController(boolean privacyUserAgree, boolean openPersonalizedAd) {
        this.privacyUserAgree = privacyUserAgree;
        this.openPersonalizedAd = openPersonalizedAd;
    }

    @Override
    public boolean isCanUseLocation() {
        return privacyUserAgree;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return privacyUserAgree;
    }

    @Override
    public boolean isLimitPersonalAds() {
        return !openPersonalizedAd;
    }
}
