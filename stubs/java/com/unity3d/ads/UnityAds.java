// Stand-in for the Unity Ads SDK (an ad service, not served by any registry here). No ad is ever
// served: initialize keeps state, load makes a placement ready once initialized, show uses it up
// and tells the listener that the ad started and finished.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { SKIPPED }

    public enum UnityAdsError { NOT_INITIALIZED }

    private static boolean initialized;
    private static IUnityAdsListener listener;
    private static final Set<String> ready = new HashSet<>();

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void load(String placementId) {
        if (!initialized) {
            if (listener != null) listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, placementId);
            return;
        }
        ready.add(placementId);
        if (listener != null) listener.onUnityAdsReady(placementId);
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (ready.remove(placementId) && listener != null) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.SKIPPED);
        }
    }
}
