// Stand-in for the app's ad service (banner and full-screen ads), which is not rebuilt here: it
// keeps the members the screens call and shows no ad.
package com.almedor.idcardmaker;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdAdmob {

    public AdAdmob(Activity activity) {
    }

    public void BannerAd(RelativeLayout bannerLayout, Activity activity) {
    }

    public void FullscreenAd(Activity activity) {
    }

    public static void FullscreenAd_Counter(Activity activity) {
    }
}
