package com.galtetro.app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Select;
import com.galtetro.app.data.ads.model.DisplayAd;
import com.galtetro.app.data.ads.model.DisplayAdInfo;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Ads of the older screens: banner ads (Ad Manager) put into a container, and the native ad that
 * a list shows among its rows, kept in an {@link AdvertCache} so that it is loaded once. Native
 * ads are built and bound by {@link AdHelper}, as in the current screens.
 */
public final class AdUtils {

    private AdUtils() {
    }

    /** The native ad a list loaded, and the view showing it. */
    public static class AdvertCache {
        private UnifiedNativeAd ad;
        private View adView;

        public UnifiedNativeAd getAd() {
            return ad;
        }

        public View getAdView() {
            return adView;
        }

        void set(UnifiedNativeAd ad, View adView) {
            this.ad = ad;
            this.adView = adView;
        }
    }

    public static final class AdLoader {

        private AdLoader() {
        }

        /** The custom-targeting key under which a banner gets the audio's subcategory. */
        public static String getTargetingKey() {
            return AdHelper.INSTANCE.getSubcatKey();
        }

        /**
         * A medium-rectangle banner of adUnitId, targeted at its slot (position in the list), added
         * to container when addToContainer, and loading.
         */
        public static PublisherAdView createAdView(Context context, ViewGroup container, String adUnitId, int slot,
                                                   boolean addToContainer) {
            PublisherAdView adView = new PublisherAdView(context);
            adView.setAdUnitId(adUnitId);
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            if (addToContainer && container != null) {
                container.addView(adView);
            }
            AdHelper.INSTANCE.configureTestDevices();
            adView.loadAd(new PublisherAdRequest.Builder()
                    .addCustomTargeting(AdHelper.INSTANCE.getPosKey(), String.valueOf(slot))
                    .build());
            return adView;
        }

        public static PublisherAdView load(Context context, ViewGroup container, String adUnitId, int slot,
                                           boolean addToContainer) {
            return createAdView(context, container, adUnitId, slot, addToContainer);
        }

        /**
         * Loads the native ad of the lists (the stored "list into items" placement) into
         * container and keeps it in cache; onDone runs once the ad is shown or has failed, or at
         * once when no such placement is stored or active.
         */
        public static void load(Context context, ViewGroup container, AdvertCache cache, Function0<Unit> onDone) {
            DisplayAdInfo info = new Select().from(DisplayAdInfo.class).executeSingle();
            DisplayAd placement = info != null ? info.getListIntoItems() : null;
            if (placement == null || !placement.getActive() || placement.getAdId().isEmpty()) {
                if (onDone != null) onDone.invoke();
                return;
            }
            AdHelper.INSTANCE.buildAdLoader(context, placement.getAdId(), container, null,
                    ad -> {
                        cache.set(ad, container.getChildAt(0));
                        if (onDone != null) onDone.invoke();
                        return Unit.INSTANCE;
                    },
                    () -> {
                        if (onDone != null) onDone.invoke();
                        return Unit.INSTANCE;
                    })
                    .loadAd(AdHelper.INSTANCE.createAdRequest());
        }
    }
}
