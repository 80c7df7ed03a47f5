package app.ads.source;

import com.galtetro.app.data.ads.model.DisplayAdInfo;

import ads.DisplayAdRepository;

/**
 * Disk source that hands the ad info to the repository
 */
public class NetworkAdSource implements AdInfoLoader {

    private DisplayAdRepository apiService;

    public NetworkAdSource(DisplayAdRepository dashboardService){
        apiService = dashboardService;
    }

    @Override
    public rx.Observable<DisplayAdInfo> loadAd(DisplayAdInfo adInfo) {
        return apiService.persistInfo(adInfo);
    }
}
