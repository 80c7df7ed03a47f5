/*
 * Bridges the ads library's native-ad-loaded callback to AdHelper. The constructor captures a
 * context, a container view and a Function1 listener, and when an ad arrives all three are passed
 * along with it to AdHelper.INSTANCE.inflateAdInto.
 */
package com.galtetro.app.util;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import kotlin.jvm.functions.Function1;

public final class AdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final Context            context;

    public final ViewGroup          adContainer;

    public final Function1 listener;

    public AdLoadedListener(Context context, ViewGroup adContainer,
                                   AdHelper.NativeAdCallbacks callback, Function1 listener) {
        super();
        this.context = context;
        this.adContainer = adContainer;
        this.listener = listener;
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        // The third argument is passed as null, and the loaded ad goes last.
        AdHelper.INSTANCE.inflateAdInto(context, adContainer, null, listener, ad);
    }
}
