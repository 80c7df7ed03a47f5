/*
 * Replaces the stored display-ad configuration on the IO scheduler. Nothing runs until the
 * returned Observable is subscribed. Then it deletes every DisplayAdInfo row and every DisplayAd
 * row, saves each non-null ad slot held by the given info, and finally saves the info itself. An
 * error raised in any of these steps is replaced by an emission of the same info object, so the
 * emitted value looks the same whether or not the write completed.
 */
package ads;

import com.activeandroid.query.Delete;
import com.galtetro.app.data.ads.model.DisplayAd;
import com.galtetro.app.data.ads.model.DisplayAdInfo;

import rx.Observable;
import rx.schedulers.Schedulers;

public class DisplayAdRepository {

    /**
     * Both tables are cleared before anything is saved, so afterwards the store holds only this
     * info and its slots. If a save throws after the deletes, the rest of the chain is skipped and
     * the tables stay partly written.
     */
    public Observable<DisplayAdInfo> persistInfo(final DisplayAdInfo info) {
        return Observable.just(info)
                .subscribeOn(Schedulers.io())
                .doOnNext(displayAdInfo -> clearInfos(displayAdInfo))
                .doOnNext(displayAdInfo -> clearAds(displayAdInfo))
                .doOnNext(displayAdInfo -> saveHomeIntoList(displayAdInfo))
                .doOnNext(displayAdInfo -> saveHomeUnderGallery(displayAdInfo))
                .doOnNext(displayAdInfo -> saveListIntoItems(displayAdInfo))
                .doOnNext(displayAdInfo -> saveMyivooxTop(displayAdInfo))
                .doOnNext(displayAdInfo -> saveAudioPlayer(displayAdInfo))
                .doOnNext(displayAdInfo -> saveRadioPlayer(displayAdInfo))
                .doOnNext(displayAdInfo -> saveAudioNativeDetails(displayAdInfo))
                .doOnNext(displayAdInfo -> saveNativeSearch(displayAdInfo))
                .doOnNext(displayAdInfo -> displayAdInfo.save())
                .onErrorReturn(throwable -> returnInfoOnError(info, throwable));
    }

    private void clearInfos(DisplayAdInfo info) {
        deleteAllInfos();
    }

    private void clearAds(DisplayAdInfo info) {
        deleteAllAds();
    }

    private void saveHomeIntoList(DisplayAdInfo info) {
        saveAd(info.getHomeIntoList());
    }

    private void saveHomeUnderGallery(DisplayAdInfo info) {
        saveAd(info.getHomeUnderGallery());
    }

    private void saveListIntoItems(DisplayAdInfo info) {
        saveAd(info.getListIntoItems());
    }

    private void saveMyivooxTop(DisplayAdInfo info) {
        saveAd(info.getMyivooxTop());
    }

    private void saveAudioPlayer(DisplayAdInfo info) {
        saveAd(info.getAudioPlayer());
    }

    private void saveRadioPlayer(DisplayAdInfo info) {
        saveAd(info.getRadioPlayer());
    }

    private void saveAudioNativeDetails(DisplayAdInfo info) {
        saveAd(info.getAudioNativeDetails());
    }

    private void saveNativeSearch(DisplayAdInfo info) {
        saveAd(info.getNativeSearch());
    }

    /**
     * A null slot is skipped. Because the ad table was already emptied, that slot has no stored ad
     * afterwards.
     */
    private void saveAd(DisplayAd displayAd) {
        if (displayAd != null) displayAd.save();
    }

    /**
     * The throwable is ignored, and the info passed to persistInfo is emitted unchanged.
     */
    private static DisplayAdInfo returnInfoOnError(DisplayAdInfo info, Throwable throwable) {
        return info;
    }

    /**
     * A Delete with no where clause removes every row of the table.
     */
    private void deleteAllInfos() {
        new Delete().from(DisplayAdInfo.class).execute();
    }

    private void deleteAllAds() {
        new Delete().from(DisplayAd.class).execute();
    }
}
