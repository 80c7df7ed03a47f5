package app.ads.source;

import com.galtetro.app.data.ads.model.DisplayAdInfo;

/**
 * Strategy to read data
 */
public interface AdInfoLoader {
    /**
     * Each source returns a stream for the given ad info.
     */
    rx.Observable<DisplayAdInfo> loadAd(DisplayAdInfo adInfo);
}
