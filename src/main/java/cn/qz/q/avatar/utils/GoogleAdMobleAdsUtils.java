/*
 * Shows AdMob interstitial ads only after enough time has passed since the last one opened, and
 * runs the caller's next step around each ad. That next step is either starting an Intent, with or
 * without a request code, or calling a MyAdListener callback. showInterstitial saves this next
 * step in static fields. It then either shows an already loaded ad or runs the step at once,
 * starting a new load when no ad is loaded or loading. When a shown ad closes, the listener from
 * loadInterstitial(Activity, Intent) runs the saved step and preloads the next ad, so all state is
 * process-wide and the most recent showInterstitial call wins.
 */
package cn.qz.q.avatar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.interfaces.MyAdListener;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAdMobleAdsUtils {

    /**
     * Single shared interstitial; each loadInterstitial call replaces it with a new instance.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * When true, every interstitial and banner request adds "npa" = "1" to the AdMob extras; it is
     * read when a request is built, so set it before loading.
     */
    public static boolean mNPA = false;

    /**
     * Builds an interstitial tied to the ad unit id from string resources and to the given
     * listener; it is not loaded here.
     */
    private static InterstitialAd newInterstitialAd(Context context, AdListener adListener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(adListener);
        return interstitialAd;
    }

    private static MyAdListener mAdsCallBack;
    /**
     * -8888 marks "startActivity without a result"; any other value makes the next step use
     * startActivityForResult with that code.
     */
    private static int mRequestCode = -8888;
    private static Intent mIntent;
    private static Activity mActivity;// 最近一次展示广告的界面，广告关闭后从它继续

    public static void showInterstitial(Activity activity, Intent intent) {
        // Passes the marker value so the Intent is started with plain startActivity.
        mRequestCode = -8888;
        showInterstitial(activity, intent, mRequestCode);
    }

    public static void showInterstitial(Activity activity, Intent intent, int requestCode) {
        showInterstitial(activity, intent, requestCode, null);
    }

    public static void showInterstitial(Activity activity, Intent intent, final int requestCode, final MyAdListener myAdListener) {
        // Default gaps: at least 1.3 minutes between ads, or 2 minutes when a callback is
        // supplied.
        showInterstitial(activity, intent, requestCode, 1.3, 2, myAdListener);
    }

    public static void showInterstitial(Activity activity, Intent intent, final int requestCode, double intervalMinutes, double callbackIntervalMinutes, final MyAdListener myAdListener) {
        mIntent = intent;
        mRequestCode = requestCode;
        mActivity = activity;
        mAdsCallBack = myAdListener;
        // Intervals below one minute fall back to the defaults, e.g. 0.5 becomes 1.3 minutes, that
        // is 78000 ms.
        double minutes = intervalMinutes;
        if (intervalMinutes < 1.0) {
            minutes = 1.3;
        }
        double callbackMinutes = callbackIntervalMinutes;
        if (callbackIntervalMinutes < 1.0) {
            callbackMinutes = 2;
        }
        // An ad may show only when more than the interval has passed since the last ad opened;
        // mShowAds starts at 0, so the first call always passes this check. Example with a
        // listener and defaults: 90000 ms since the last ad exceeds 78000 but not 120000, so no ad
        // is shown.
        boolean isLoading = !((System.currentTimeMillis() - mShowAds) <= (minutes * 60.0 * 1000));
        if (myAdListener != null) {
            isLoading = isLoading && !((System.currentTimeMillis() - mShowAds) <= (callbackMinutes * 60.0 * 1000));
        }
        if (isLoading) {
            // A ready ad is shown, and the next step waits until onAdClosed runs it.
            if (mInterstitialAd != null && (mInterstitialAd.isLoaded())) {
                mInterstitialAd.show();
            } else {
                // Starts a new load only when none is pending, so a later eligible call can show
                // it; the next step then runs without waiting for an ad.
                if (mInterstitialAd == null || (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded())) {
                    loadInterstitial(activity);
                }
                if (mIntent != null) {
                    if (mRequestCode != -8888)
                        activity.startActivityForResult(mIntent, mRequestCode);
                    else
                        activity.startActivity(mIntent);
                } else if (mAdsCallBack != null) {
                    mAdsCallBack.onMyAdsCallback();
                }
            }
        } else {
            // Too soon for another ad: keep one loading for later and continue right away.
            if (mInterstitialAd == null || (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded())) {
                loadInterstitial(activity);
            }
            if (mIntent != null) {
                if (mRequestCode != -8888)
                    activity.startActivityForResult(mIntent, mRequestCode);
                else
                    activity.startActivity(mIntent);
            } else if (mAdsCallBack != null) {
                mAdsCallBack.onMyAdsCallback();
            }
        }
    }

    /**
     * Loads with the close handler built below; that handler continues from whatever
     * showInterstitial last saved.
     */
    public static void loadInterstitial(final Activity activity) {
        loadInterstitial(activity, (Intent) null);
    }

    public static void loadInterstitial(Context context, final AdListener adListener) {
        loadInterstitial(context, adListener, "android_studio:ad_template");
    }

    /**
     * Each call creates a new InterstitialAd, replacing the previous one, and requests it with
     * content rating cap "T" plus "npa" when mNPA is set; requestAgent goes into the AdRequest
     * unchanged.
     */
    public static void loadInterstitial(Context context, final AdListener adListener, String requestAgent) {
        mInterstitialAd = newInterstitialAd(context, adListener);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");
        if (mNPA) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .setRequestAgent(requestAgent)
                .build();
        if (!mInterstitialAd.isLoading())
            mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Wraps cls in an explicit Intent for this activity before loading.
     */
    public static void loadInterstitial(final Activity activity, Class cls) {
        loadInterstitial(activity, new Intent(activity, cls));
    }

    /**
     * Time the last interstitial opened, in epoch milliseconds; written by onAdOpened and read by
     * the interval check in showInterstitial.
     */
    private static long mShowAds;

    /**
     * Opening an ad records the time; closing it runs the saved next step on mActivity and
     * preloads another ad.
     */
    public static void loadInterstitial(final Activity activity, final Intent intent) {
        loadInterstitial(activity, new AdListener() {
            @Override
            public void onAdOpened() {
                mShowAds = System.currentTimeMillis();
            }

            @Override
            public void onAdClosed() {
                // Same order as in showInterstitial: the Intent takes priority, and the callback
                // runs only when there is no Intent.
                if (mIntent != null) {
                    if (mRequestCode != -8888)
                        mActivity.startActivityForResult(mIntent, mRequestCode);
                    else
                        mActivity.startActivity(mIntent);
                } else if (mAdsCallBack != null) {
                    mAdsCallBack.onMyAdsCallback();
                }
                // Preloads the next interstitial so a later showInterstitial can show it at once.
                loadInterstitial(mActivity);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }

    private static void goToNextLevel(final Context context, AdListener adListener) {
        mInterstitialAd = newInterstitialAd(context, adListener);
        loadInterstitial(context, adListener);
    }

    /**
     * The activity's layout must contain an AdView with this id; the request carries the same
     * extras as interstitial requests.
     */
    public static void loadBannerAd(Activity activity, int resIdView, String requestAgent) {
        AdView adView = activity.findViewById(resIdView);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");
        if (mNPA) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .setRequestAgent(requestAgent)
                .build();
        adView.loadAd(adRequest);
    }

    public static void loadBannerAd(Activity activity, int resIdView) {
        loadBannerAd(activity, resIdView, "android_studio:ad_template");
    }

    /**
     * Uses the layout's R.id.adView and the default request agent.
     */
    public static void loadBannerAd(Activity activity) {
        loadBannerAd(activity, R.id.adView);
    }
}
