/*
 * Builds the library screen. onCreateView wires the history and downloads buttons straight to
 * RomanticDownloadsAndHistory, calls setupAds, and then wires three downloader buttons that share
 * the static StatusApi.adClickCount. setupAds creates the AdDisplayManager those buttons need and,
 * when allowed, requests a native app-install ad whose loaded callback fills the layout through
 * populateAppInstallAd. A downloader tap either asks the manager for an interstitial with a screen
 * id or calls onAdClosed directly, so onAdClosed is the one place where an id becomes an activity.
 * setupAds must run before any downloader tap, because the listeners read interstitialAds.
 */
package mellania.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.List;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticAdservices.data.AdPreferences;
import mellania.RomanticAdservices.display.AdDisplayManager;
import mellania.RomanticAdservices.display.AdNetworkUtils;
import mellania.RomanticStatusDownloader.ActivityHome;
import mellania.RomanticTikTok.Activity.RomanticTikTokActivity;
import mellania.Romantic_Activity.StatusApi;
import mellania.Romantic_Activity.RomanticDownloadsAndHistory;
import mellania.Romantic_Activity.TiktokMellaNia;
import mellania.Romanticinstasaver.Activities.RomanticMainActivityInsta;
import mellania.Utility.AppPreferences;
import mellania.Utility.VideoUtils;

/**
 * Library screen with history, downloads and three downloader links, plus a native app-install ad
 * when a network is available and AdPreferences allows it. Every adClickInterval-th downloader tap goes
 * through an interstitial first, and onAdClosed then opens the chosen screen.
 */
public class LibraryFragment extends BaseFragment implements AdDisplayManager.AdCompletionListener {

    private View downloadsButton, historyButton, wappStatusButton, instaButton, musicallyButton;
    private AppPreferences appPreferences;
    private FrameLayout adsContainer;
    AdPreferences adPreferences;
    /**
     * Display width minus VideoUtils.dpToPx(22, ...), computed in setupAds. Both setupAds and
     * populateAppInstallAd size the ad image from it, so populateAppInstallAd relies on setupAds
     * having set it first.
     */
    private int screenWidth;
    /**
     * Created in setupAds with this fragment passed as its AdCompletionListener. All three
     * downloader listeners call showInterstitial on it, so it must exist before the first tap.
     */
    AdDisplayManager interstitialAds;

    /**
     * Set to GONE in onCreateView right after lookup. Its click listener opens TiktokMellaNia.
     */
    View tikTokLinkView;
    /**
     * Screen ids handed to showInterstitial and to onAdClosed. They must stay distinct and
     * constant, because onAdClosed uses them as its switch case labels to pick the activity.
     */
    public final int ID_STATUS_DOWNLOADER = 1;
    public final int ID_INSTA = 2;
    public final int ID_TIKTOK = 3;

    /**
     * Runs once per onCreateView. The interstitial is requested whatever the ad preferences say,
     * while the native ad is requested only when AdNetworkUtils reports a network and isRevenueAd
     * is true; otherwise the ad layout stays as inflated.
     */
    private void setupAds(final View parentView) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // For example, on a 1080-pixel-wide display where dpToPx(22) returns 66, screenWidth
        // becomes 1014.
        screenWidth = displaymetrics.widthPixels - VideoUtils.dpToPx(22, getContext());

        // This call runs before the network and preference check, so the interstitial path does
        // not depend on the native ad conditions.
        interstitialAds = new AdDisplayManager(getContext(), this);
        interstitialAds.loadInterstitial(false);

        adPreferences = AdPreferences.getInstance(getContext());
        if (AdNetworkUtils.isNetworkAvailable(getContext()) && adPreferences.isRevenueAd()) {
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(getContext(), getContext().getString(R.string.ad_unit_native_id));
            // adView holds the ad's asset views and containerView wraps it. The ad callbacks
            // change only containerView's visibility.
            final NativeAppInstallAdView adView = (NativeAppInstallAdView) parentView.findViewById(R.id.nativeAppInstallAd);

            final View containerView = parentView.findViewById(R.id.layoutAppInstallContainer);
            ImageView imageView = (ImageView) adView.findViewById(R.id.appinstall_image);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Sizes the image before any ad arrives. With screenWidth 1014, 1014 / 1.78 is about
            // 569.66, and the int cast makes the height 569.
            layoutParams.height = (int) (screenWidth / 1.78);

            // INVISIBLE keeps the space reserved while the ad loads. onAdFailedToLoad is empty, so
            // after a failed load the container stays invisible and its space stays blank.
            containerView.setVisibility(View.INVISIBLE);

            adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    // Any exception while the view is filled removes the container with GONE
                    // instead of leaving a half-filled ad. A null icon reaching getDrawable is one
                    // such exception.
                    try {
                        containerView.setVisibility(View.VISIBLE);
                        populateAppInstallAd(appInstallAd, adView, getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        containerView.setVisibility(View.GONE);
                    }
                }
            });
            // Video assets in the native ad start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            adLoaderBuilder.withNativeAdOptions(adOptions);

            AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Registers each asset view with adView, copies the ad's text and images into them, and binds
     * the ad last with setNativeAd. It is called only from the loaded callback, whose catch hides
     * the container if anything here throws.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView, Context context) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Repeats the height set in setupAds on the same image view, with the same screenWidth.
        ImageView imageView = (ImageView) adView.findViewById(R.id.appinstall_image);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = (int) (screenWidth / 1.78);


        RatingBar ratingBar = (RatingBar) adView.findViewById(R.id.appinstall_stars);

        // The cast assumes the rating bar's progress drawable is a LayerDrawable with at least
        // three layers. The layer at index 2 is tinted with R.color.rattingBarAds using SRC_ATOP.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(ContextCompat.getColor(context, R.color.rattingBarAds), PorterDuff.Mode.SRC_ATOP);

        adView.setImageView(imageView);


        // Only the first image is shown. With a null or empty list, the image view keeps whatever
        // drawable it already had.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images != null && images.size() > 0) {
            imageView.setImageDrawable(images.get(0).getDrawable());
        }

        // A missing price, store or rating is set INVISIBLE rather than GONE, so the layout keeps
        // its space.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Called after every asset view has been registered and filled, so the ad object is bound
        // to the finished view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    @Override
    public void onAdClosed(int id) {
        // Receives ids both through the AdDisplayManager listener and from direct calls in the
        // click handlers. An id other than the three constants leaves i null, and nothing starts.
        Intent i = null;
        switch (id) {
            case ID_STATUS_DOWNLOADER:
                i = new Intent(getActivity(), ActivityHome.class);
                break;
            case ID_INSTA:
                i = new Intent(getActivity(), RomanticMainActivityInsta.class);
                break;
            case ID_TIKTOK:
                i = new Intent(getActivity(), RomanticTikTokActivity.class);
                break;
        }

        if (i != null) {
            startActivity(i);
        }
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_library, container, false);
        appPreferences = new AppPreferences(getActivity());

        historyButton = rootView.findViewById(R.id.viewBtnHistory);
        downloadsButton = rootView.findViewById(R.id.viewBtnDownloads);
        adsContainer = (FrameLayout) rootView.findViewById(R.id.adsContainer);
       tikTokLinkView = rootView.findViewById(R.id.ll_tiktoklink);


        historyButton.setBackgroundResource(VideoUtils.getSelectableBackgroundId(getActivity()));
        downloadsButton.setBackgroundResource(VideoUtils.getSelectableBackgroundId(getActivity()));

        // History and downloads open the same activity. Only the boolean extra is_from_downloads
        // tells them apart: false here, true for downloads. Both intents add
        // FLAG_ACTIVITY_NEW_TASK.
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RomanticDownloadsAndHistory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("is_from_downloads", false);
                startActivity(intent);
            }
        });

        downloadsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RomanticDownloadsAndHistory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("is_from_downloads", true);
                startActivity(intent);
            }
        });

        AdPreferences.getInstance( getContext()).isShowNew();
        // The link is hidden right after lookup, so its click listener only matters if the view is
        // made visible again.
        tikTokLinkView.setVisibility(View.GONE);
        tikTokLinkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent tiktokIntent = new Intent(getContext(), TiktokMellaNia.class);
                startActivity(tiktokIntent);
            }
        });

        // Must run before the downloader listeners can fire, because it creates interstitialAds,
        // which they call.
        setupAds(rootView);
        wappStatusButton = rootView.findViewById(R.id.viewBtnwappstatusdownLoader);
        tikTokLinkView = rootView.findViewById(R.id.ll_tiktoklink);
        instaButton = rootView.findViewById(R.id.viewBtninstadownLoader);
        // musicallyButton is tied to ID_TIKTOK, so it opens RomanticTikTokActivity.
        musicallyButton = rootView.findViewById(R.id.viewBtnmusiclydownLoader);
        wappStatusButton.setBackgroundResource(VideoUtils.getSelectableBackgroundId(getActivity()));
        instaButton.setBackgroundResource(VideoUtils.getSelectableBackgroundId(getActivity()));
        musicallyButton.setBackgroundResource(VideoUtils.getSelectableBackgroundId(getActivity()));

  wappStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adClickCount is a static counter shared by all three buttons. For example, if
                // adClickInterval were 3, taps 1 and 2 would open the screen directly and tap 3 would
                // show the interstitial first.
                StatusApi.adClickCount++;
                if (StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
                    interstitialAds.showInterstitial(ID_STATUS_DOWNLOADER, false);
                } else {
                    onAdClosed(ID_STATUS_DOWNLOADER);
                }
            }
        });

        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern with ID_INSTA, which onAdClosed maps to RomanticMainActivityInsta.
                StatusApi.adClickCount++;
                if (StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
                    interstitialAds.showInterstitial(ID_INSTA, false);
                } else {
                    onAdClosed(ID_INSTA);
                }
            }
        });
        musicallyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                StatusApi.adClickCount++;
                // Taps on all three buttons add up. With adClickInterval 3, tapping status, then
                // insta, then this button makes this third tap the one that shows the
                // interstitial, with ID_TIKTOK.
                if (StatusApi.adClickCount % StatusApi.adClickInterval == 0) {
                    interstitialAds.showInterstitial(ID_TIKTOK, false);
                } else {
                    onAdClosed(ID_TIKTOK);
                }

            }
        });

        return rootView;
    }

}
