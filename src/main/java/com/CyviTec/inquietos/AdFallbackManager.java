/*
 * Keeps one static slot per ad network type and passes Activity lifecycle events to each slot that
 * is filled, skipping null ones. It also acts as the AdFallbackListener that a ViewAdNetwork
 * reports back to. The network slots, the fallback cursor and the index fields are all static, so
 * every instance shares them. loadNextFallbackNetwork moves the cursor forward by one, then scans
 * from there up to maxFallbackIndex for a network to attach. A chosen network gets this manager as
 * its listener, is marked started and is handed the view found under its layout id, while
 * resetFallbackIndex rewinds the cursor to zero.
 */
package com.CyviTec.inquietos;

import android.app.Activity;
import android.view.View;

public final class AdFallbackManager implements AdFallbackListener {

    /**
     * Network slots stay null until something assigns them, and every lifecycle method below
     * checks for null before forwarding, so an unset slot is skipped.
     */
    private static PrimaryAdNetwork primaryAdNetwork;
    private static VideoAdNetwork videoAdNetwork;
    private static InterstitialAdNetwork interstitialAdNetwork;
    private static BannerAdNetwork bannerAdNetwork;
    private static OfferwallAdNetwork offerwallAdNetwork;
    private static LeadBoltAdNetwork leadBoltAdNetwork;
    private static SplashAdNetwork splashAdNetwork;
    private static EmptyBannerAd emptyBannerAd;
    private static NativeAdNetwork nativeAdNetwork;
    private static EmptyInterstitialAd emptyInterstitialAd;
    private static RewardAdNetwork rewardAdNetwork;
    private static AppWallAdNetwork appWallAdNetwork;
    private static PopupAdNetwork popupAdNetwork;

    /**
     * Fallback cursor shared by all instances; resetFallbackIndex sets it to 0, and each
     * loadNextFallbackNetwork call with a non-null root view adds one before scanning.
     */
    private static int currentFallbackIndex;

    /**
     * Compile-time flags; with debugMode false, the debug branch in loadNextFallbackNetwork and
     * the debug term in maxFallbackIndex have no effect.
     */
    private static final boolean debugMode = false;
    private static final boolean testMode = false;

    // Network positions in the fallback order; unused slots are -1
    private static int firstNetworkIndex = -1;
    private static int secondNetworkIndex = -1;
    private static int thirdNetworkIndex = -1;
    private static int fourthNetworkIndex = -1;
    private static int fifthNetworkIndex = -1;
    private static int sixthNetworkIndex = 0;
    private static int seventhNetworkIndex = -1;
    private static int eighthNetworkIndex = -1;
    private static int ninthNetworkIndex = -1;
    private static int tenthNetworkIndex = -1;
    private static int eleventhNetworkIndex = -1;
    private static int twelfthNetworkIndex = -1;
    private static int thirteenthNetworkIndex = -1;
    private static int fourteenthNetworkIndex = -1;
    private static int fifteenthNetworkIndex = -1;
    private static int sixteenthNetworkIndex = -1;
    private static int seventeenthNetworkIndex = -1;
    private static int eighteenthNetworkIndex = -1;
    private static int nineteenthNetworkIndex = -1;
    private static int twentiethNetworkIndex = -1;
    private static int twentyFirstNetworkIndex = -1;
    private static int twentySecondNetworkIndex = -1;
    private static int twentyThirdNetworkIndex = -1;
    private static int twentyFourthNetworkIndex = -1;
    private static int twentyFifthNetworkIndex = -1;
    private static int twentySixthNetworkIndex = -1;

    private static boolean initialized = false;

    /**
     * Evaluates to 7: debugMode is false, so the first argument is 0 and Math.max(0, 7) gives 7;
     * the scan in loadNextFallbackNetwork stops after this index.
     */
    private static final int maxFallbackIndex = Math.max(debugMode ? 1 : 0, 7);

    /**
     * Forwards the created event to each non-null slot in a fixed order, primary first and popup
     * last; the started and destroyed handlers below use the same order.
     */
    static void onActivityCreated(Activity act) {
        if (primaryAdNetwork != null) {
            primaryAdNetwork.onActivityCreated(act);
        }
        if (videoAdNetwork != null) {
            videoAdNetwork.onActivityCreated(act);
        }
        if (interstitialAdNetwork != null) {
            interstitialAdNetwork.onActivityCreated(act);
        }
        if (bannerAdNetwork != null) {
            bannerAdNetwork.onActivityCreated(act);
        }
        if (offerwallAdNetwork != null) {
            offerwallAdNetwork.onActivityCreated(act);
        }
        if (leadBoltAdNetwork != null) {
            leadBoltAdNetwork.onActivityCreated(act);
        }
        if (splashAdNetwork != null) {
            splashAdNetwork.onActivityCreated(act);
        }
        if (emptyBannerAd != null) {
            emptyBannerAd.onActivityCreated(act);
        }
        if (nativeAdNetwork != null) {
            nativeAdNetwork.onActivityCreated(act);
        }
        if (emptyInterstitialAd != null) {
            emptyInterstitialAd.onActivityCreated(act);
        }
        if (rewardAdNetwork != null) {
            rewardAdNetwork.onActivityCreated(act);
        }
        if (appWallAdNetwork != null) {
            appWallAdNetwork.onActivityCreated(act);
        }
        if (popupAdNetwork != null) {
            popupAdNetwork.onActivityCreated(act);
        }
    }

    static void releaseNetworks() {
        if (primaryAdNetwork != null) {
            PrimaryAdNetwork network = primaryAdNetwork;
        }
        if (videoAdNetwork != null) {
            VideoAdNetwork network = videoAdNetwork;
        }
        if (interstitialAdNetwork != null) {
            InterstitialAdNetwork network = interstitialAdNetwork;
        }
        if (bannerAdNetwork != null) {
            BannerAdNetwork network = bannerAdNetwork;
        }
        if (offerwallAdNetwork != null) {
            OfferwallAdNetwork network = offerwallAdNetwork;
        }
        if (leadBoltAdNetwork != null) {
            LeadBoltAdNetwork network = leadBoltAdNetwork;
        }
        if (splashAdNetwork != null) {
            SplashAdNetwork network = splashAdNetwork;
        }
        if (emptyBannerAd != null) {
            EmptyBannerAd network = emptyBannerAd;
        }
        if (nativeAdNetwork != null) {
            NativeAdNetwork network = nativeAdNetwork;
        }
        if (emptyInterstitialAd != null) {
            EmptyInterstitialAd network = emptyInterstitialAd;
        }
        if (rewardAdNetwork != null) {
            RewardAdNetwork network = rewardAdNetwork;
        }
        if (appWallAdNetwork != null) {
            AppWallAdNetwork network = appWallAdNetwork;
        }
        if (popupAdNetwork != null) {
            PopupAdNetwork network = popupAdNetwork;
        }
    }

    /**
     * Same fan-out as onActivityCreated, for the started event.
     */
    static void onActivityStarted(Activity act) {
        if (primaryAdNetwork != null) {
            primaryAdNetwork.onActivityStarted(act);
        }
        if (videoAdNetwork != null) {
            videoAdNetwork.onActivityStarted(act);
        }
        if (interstitialAdNetwork != null) {
            interstitialAdNetwork.onActivityStarted(act);
        }
        if (bannerAdNetwork != null) {
            bannerAdNetwork.onActivityStarted(act);
        }
        if (offerwallAdNetwork != null) {
            offerwallAdNetwork.onActivityStarted(act);
        }
        if (leadBoltAdNetwork != null) {
            leadBoltAdNetwork.onActivityStarted(act);
        }
        if (splashAdNetwork != null) {
            splashAdNetwork.onActivityStarted(act);
        }
        if (emptyBannerAd != null) {
            emptyBannerAd.onActivityStarted(act);
        }
        if (nativeAdNetwork != null) {
            nativeAdNetwork.onActivityStarted(act);
        }
        if (emptyInterstitialAd != null) {
            emptyInterstitialAd.onActivityStarted(act);
        }
        if (rewardAdNetwork != null) {
            rewardAdNetwork.onActivityStarted(act);
        }
        if (appWallAdNetwork != null) {
            appWallAdNetwork.onActivityStarted(act);
        }
        if (popupAdNetwork != null) {
            popupAdNetwork.onActivityStarted(act);
        }
    }

    static void reset() {
    }

    /**
     * Same fan-out for the destroyed event; nothing here sets the slots to null, so they keep
     * their references after this call.
     */
    static void onActivityDestroyed(Activity act) {
        if (primaryAdNetwork != null) {
            primaryAdNetwork.onActivityDestroyed(act);
        }
        if (videoAdNetwork != null) {
            videoAdNetwork.onActivityDestroyed(act);
        }
        if (interstitialAdNetwork != null) {
            interstitialAdNetwork.onActivityDestroyed(act);
        }
        if (bannerAdNetwork != null) {
            bannerAdNetwork.onActivityDestroyed(act);
        }
        if (offerwallAdNetwork != null) {
            offerwallAdNetwork.onActivityDestroyed(act);
        }
        if (leadBoltAdNetwork != null) {
            leadBoltAdNetwork.onActivityDestroyed(act);
        }
        if (splashAdNetwork != null) {
            splashAdNetwork.onActivityDestroyed(act);
        }
        if (emptyBannerAd != null) {
            emptyBannerAd.onActivityDestroyed(act);
        }
        if (nativeAdNetwork != null) {
            nativeAdNetwork.onActivityDestroyed(act);
        }
        if (emptyInterstitialAd != null) {
            emptyInterstitialAd.onActivityDestroyed(act);
        }
        if (rewardAdNetwork != null) {
            rewardAdNetwork.onActivityDestroyed(act);
        }
        if (appWallAdNetwork != null) {
            appWallAdNetwork.onActivityDestroyed(act);
        }
        if (popupAdNetwork != null) {
            popupAdNetwork.onActivityDestroyed(act);
        }
    }

    /**
     * Rewinds the shared cursor so the next loadNextFallbackNetwork scan begins at index 1.
     */
    @Override
    public final void resetFallbackIndex() {
        currentFallbackIndex = 0;
    }

    @Override
    public final void loadNextFallbackNetwork(View rootView) {
        // A null root view leaves the cursor unchanged and does nothing.
        if (rootView != null) {
            ViewAdNetwork network = null;
            // The cursor advances before the scan, so repeated calls move on: after a reset the
            // first call scans from 1 and the second from 2, and once the cursor reaches 7 the
            // next call starts at 8 and the loop body never runs.
            int i = currentFallbackIndex + 1;
            currentFallbackIndex = i;
            // The loop starts at 1 or higher and the branch inside needs index == -1, so no network
            // is chosen here.
            for (int index = i; index <= maxFallbackIndex; index++) {
                if (debugMode && index == -1) {
                    // Created lazily on first use and reused afterwards.
                    if (leadBoltAdNetwork == null) {
                        leadBoltAdNetwork = new LeadBoltAdNetwork();
                    }
                    network = leadBoltAdNetwork;
                }
                // Stops at the first index that yields a network, so lower indices take priority.
                if (network != null) {
                    break;
                }
            }
            // The chosen network gets this manager as its listener so it can report back, and is
            // flagged as started.
            if (network != null) {
                network.manager = this;
                network.started = true;
            }
            if (network != null) {
                // Looks up the network's own layout inside the given root; if that layout is
                // absent the network stays marked started but receives no view.
                View layoutView = ViewFinder.findView(rootView, network.getLayoutId());
                if (layoutView != null) {
                    network.onViewCreated(layoutView);
                }
            }
        }
    }
}
