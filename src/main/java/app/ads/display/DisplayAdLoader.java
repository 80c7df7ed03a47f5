package app.ads.display;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.data.ads.model.DisplayAdInfo;
import com.galtetro.app.model.DataSource;

import app.ads.source.AdSourceSelector;

import rx.Observable;

public class DisplayAdLoader {

    private AdSourceSelector adSourceSelector;

    public DisplayAdLoader() {
        // GaltetroApplication.instance must already be set when a loader is constructed, or this line
        // throws.
        adSourceSelector = GaltetroApplication.instance.getAppComponent().adSourceSelector();
    }

    public Observable<DisplayAdInfo> loadDisplayAd(DisplayAdInfo displayAd) {
        // Every ad goes through the DISK source.
        return adSourceSelector.sourceFor(DataSource.DISK).loadAd(displayAd);
    }
}
