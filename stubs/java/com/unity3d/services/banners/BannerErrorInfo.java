// Stand-in for the Unity Ads SDK (an ad service, not served by any registry here): why a banner
// failed to load.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    final String errorMessage;

    BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
