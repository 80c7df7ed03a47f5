package app.ads.source;

import com.galtetro.app.data.ads.model.DisplayAdInfo;

/**
 * Source that keeps the ad info in memory
 */
public class MemoryAdSource implements AdInfoLoader {

    /**
     * Last ad info kept in memory
     */
    private DisplayAdInfo lastAdInfo;

    @Override
    public rx.Observable<DisplayAdInfo> loadAd(DisplayAdInfo info) {
        lastAdInfo = info;
        return rx.Observable.just(lastAdInfo);
    }
}
