package com.brarazo.secret.diary.adsHelper;

import android.content.Context;

/**
 * Stand-in for the ad network, which is not rebuilt here: it loads and shows no ad.
 */
public class AdsManager {
    private static AdsManager adsManager;

    private AdsManager() {
    }

    public static void init(Context context) {
        adsManager = new AdsManager();
    }

    public static AdsManager getInstance() {
        if (adsManager == null) adsManager = new AdsManager();
        return adsManager;
    }

    public void LoadAd(Activity activity) {
    }

    public void showAd(Activity activity) {
    }
}
