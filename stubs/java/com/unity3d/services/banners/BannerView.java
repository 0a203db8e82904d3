// Stand-in for the Unity Ads SDK (an ad service, not served by any registry here): a banner that
// takes its size on screen and stays empty. load tells the listener it loaded, or that it failed
// before UnityAds was initialized.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.ads.UnityAds;

public class BannerView extends View {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerAdView);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener == null) return;
        if (UnityAds.isInitialized()) listener.onBannerLoaded(this);
        else listener.onBannerFailedToLoad(this, new BannerErrorInfo("UnityAds is not initialized"));
    }
}
