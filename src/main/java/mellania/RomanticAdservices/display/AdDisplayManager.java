/*
 * Wraps AdMob interstitial and banner ads behind a gate: they load and show only when
 * AdNetworkUtils.isNetworkAvailable and AdPreferences.isRevenueAd both return true. Callers call
 * loadInterstitial first, then call showInterstitial with an action code. The code is kept in
 * pendingPosition and handed to AdCompletionListener.onAdClosed, either at once when no ad is
 * shown or from the ad's close callback.
 */
package mellania.RomanticAdservices.display;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticAdservices.data.AdPreferences;

public class AdDisplayManager {
    private InterstitialAd interstitialAd = null;
    Context context;
    /**
     * Action code from the latest showInterstitial call. The close callback reads it to tell the
     * listener which action to resume.
     */
    int pendingPosition;
    AdCompletionListener listener;
    boolean adShown=false;
    public AdDisplayManager(Context context,AdCompletionListener listener){
        this.listener=listener;
        this.context=context;
    }

    /**
     * Sends a fresh request on the current interstitialAd. It is called from loadInterstitial
     * right after the ad is created, and from the close callback to fetch the next ad so one
     * manager can show ads repeatedly.
     */
    public void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Every branch leads to the listener's onAdClosed with this position. It runs immediately when
     * the gate fails or no ad is loaded yet, and otherwise after the user closes the shown ad.
     */
    public void showInterstitial(int position,boolean isRunning) {
        pendingPosition=position;
        AdPreferences adPreferences = AdPreferences.getInstance(context);
        if(AdNetworkUtils.isNetworkAvailable(context)&& adPreferences.isRevenueAd()) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                listener.onAdClosed(position);
            }
        }else {
            listener.onAdClosed(position);
        }
    }

    /**
     * progressBadLayout is hidden in both branches. The banner is requested and made visible only
     * when the gate passes; otherwise it is hidden as well.
     */
    public void showBannerAd(AdView adView,RelativeLayout progressBadLayout, boolean isRunning) {
        Log.e("RevenueAd","selectBannerAd: "+isRunning);
        AdPreferences adPreferences = AdPreferences.getInstance(context);
        if(AdNetworkUtils.isNetworkAvailable(context)&& adPreferences.isRevenueAd()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
            progressBadLayout.setVisibility(View.GONE);
        }else {
            progressBadLayout.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        }
    }

    public void loadInterstitial(boolean isRunning) {
        AdPreferences adPreferences = AdPreferences.getInstance(context);
        if (AdNetworkUtils.isNetworkAvailable(context)&& adPreferences.isRevenueAd()) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadAdRequest();
                    listener.onAdClosed(pendingPosition);
                }
            });
            loadAdRequest();
        }
    }


    public interface AdCompletionListener{
        void onAdClosed(int position);
    }
}
