/*
 * Fetches audio ad banners for a track. It asks the ads-info endpoint which ad sources apply and
 * keeps per-type listen counts in the local AdsInfo table, replacing them once a day. It picks a
 * source whose count is under its frequency, then queries that source's VAST URLs in parallel and
 * emits the earliest-ordered one with a media file. retrieveAds chains these steps on io threads
 * and delivers on the main thread, failing with "No banner" when nothing qualifies. Once a banner
 * plays, sendTracking reports VAST events to its tracking URLs, and eventsSent remembers the URLs
 * already reported until retrieveAds resets it for the next ad.
 */
package com.galtetro.app.api.vast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.query.Delete;
import com.galtetro.app.api.BaseService;
import com.galtetro.app.data.ads.model.AdsInfoResponse;
import com.galtetro.app.model.AdsInfo;
import com.galtetro.app.model.AdsPosition;
import com.galtetro.app.model.AdsType;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioAdType;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.Track;
import com.galtetro.app.model.vast.Tracking;
import com.galtetro.app.model.vast.VastBanner;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.AppUtils;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.model.UserInfoAdType;

import logging.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;
import rx.schedulers.Schedulers;

public class VastBannerManager extends BaseService {

    /**
     * 24 h × 60 min × 60 s × 1000 ms; checkResetListensCount compares the time elapsed since the
     * stored update against it.
     */
    private static final int MILLISECONDS_PER_DAY = 86400000;

    /**
     * Built with the SimpleXML converter, so getMediaFile bodies parse as VastBanner; sendRequest
     * is used for tracking and impression hits.
     */
    private Service mService;
    private UserPreferences userPreferences;
    private Context mContext;
    private boolean playerShowing;
    private AdsService mAdsService;

    /**
     * Tracking URLs whose request has succeeded; sendTracking skips them. Additions come from
     * io-thread callbacks and lock this instance, the same lock sendTracking holds.
     */
    private List<String> eventsSent = new ArrayList<>();

    /**
     * Queries the ads info, refreshing it if required, and returns the banner of the ad to play.
     */
    @SuppressWarnings("unchecked")
    public Observable<VastBanner> retrieveAds( final Track track, AdsPosition adsPosition, Long listId) {
        // A fresh list for each ad, so URLs reported for the previous banner don't suppress
        // reports for the new one.
        eventsSent = new ArrayList<>();
        // hasEnoughDuration runs eagerly, before subscription, and a false result empties the
        // stream; switchIfEmpty turns any empty outcome into the "No banner" error. An error from
        // any earlier step is swallowed by onErrorReturn into an empty VastBanner, which the
        // media-file filter then drops, so callers see only "No banner" and never the cause. The
        // listen count is bumped only once a banner with a media file has been found, and a source
        // is used only if the user preferences allow AUDIO ads.
        return Observable.just(hasEnoughDuration(track)).subscribeOn(Schedulers.io())
                .filter(enoughDuration -> enoughDuration)
                .flatMap(enoughDuration -> AppUtils.getAdvertisingIdObservable(mContext))   // get the device advertising id
                .flatMap(advertisingId -> retrieveAdsInfo(advertisingId, track, adsPosition, listId)) // get the info about ads
                .map(adsInfos -> chooseAdsSource(adsInfos, track.getAdType())) // choose the correct response item
                .filter(adsInfo -> adsInfo != null && userPreferences.hasAdType(UserInfoAdType.AUDIO))
                .doOnNext(AdsInfo::replaceTimestamp)
                .flatMap(adsInfo -> queryMediaFiles(adsInfo, track))
                .onErrorReturn(all -> new VastBanner())
                .filter(vastBanner -> !TextUtils.isEmpty(vastBanner.getMediaFile()))
                .observeOn(Schedulers.io())
                .doOnNext(vastBanner -> increaseListensCountsForType(track.getAdType()))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .switchIfEmpty(Observable.error(new Throwable("No banner")));
    }

    /**
     * Radios always qualify; other tracks need a getDurationvalue over 300, so 300 fails and 301
     * passes. A null track yields false, which stops retrieveAds before anything dereferences it.
     */
    private boolean hasEnoughDuration(Track track) {
        if (track != null && (track instanceof Radio || track.getDurationvalue() > 300L))
            return true;
        return false;
    }

    public VastBannerManager( Context context, UserPreferences prefs){
        // VAST documents and tracking hits go through the XML adapter, while ads info goes through
        // getAdapterV2.
        mService = getAdapter( context, SimpleXmlConverterFactory.create(),10).create( Service.class);
        mAdsService= getAdapterV2(5).create( AdsService.class);

        this.userPreferences = prefs;
        this.mContext = context;
    }

    public Service getService(){
        return mService;
    }

    /**
     * Bumps the stored count of the AdsInfo row for the track's ad type, using COMMON when none is
     * set. If no row of that type is stored, nothing is counted.
     */
    private void increaseListensCountsForType(AudioAdType adType) {
        if(adType == null) adType = AudioAdType.COMMON;
        AdsInfo adsInfo = AdsInfo.getAdsInfo(adType.convert());
        if(adsInfo != null)
        adsInfo.increaseListensCount();
    }

    /**
    * Resets the listens count only when a day has passed since the last update
     */
    private void checkResetListensCount(Map<AdsType, AdsInfoResponse> responses) {
        // Example: with the last update 23 h ago, the stored counts are carried into the new rows.
        // With it 25 h ago, the response rows replace the table as they are, dropping the stored
        // counts, and the timestamp moves to now.
        long previousTimestamp = userPreferences.getAdsInfoUpdate();
        long currentTimestamp = System.currentTimeMillis();
        if (currentTimestamp - previousTimestamp >= MILLISECONDS_PER_DAY) {
            //Store the new response because we have renewed all
            storeAdsInfo(responses);
            userPreferences.setAdsInfoUpdate(currentTimestamp);
        } else {
            syncAdsInfoWithDatabaseListensCount(responses);
        }
    }

    /**
     * Stamps each response with its map key as type, except AUTOPROMO, whose entry keeps the type
     * it arrived with. It mutates the map in place and runs before checkResetListensCount and
     * toList; doOnNext discards the returned value.
     */
    private Map<AdsType, AdsInfoResponse> parseResponse(Map<AdsType, AdsInfoResponse> responses) {

        for (AdsType key: responses.keySet()) {
            if(key!= AdsType.AUTOPROMO){
                responses.get(key).setType(key);
            }
        }
        return responses;
    }

    /**
     * Copies each stored listens count onto the response row of the same type, then replaces the
     * whole table with the response rows. Types absent from the response lose their rows, and rows
     * whose type is null are neither matched nor saved.
     */
    private void syncAdsInfoWithDatabaseListensCount(Map<AdsType, AdsInfoResponse> responses) {
        //Store the new response keeping the listens count already stored
        List<AdsInfo> infos = new ArrayList<>();
        for (AdsType key: responses.keySet()) {

            AdsInfo responseInfo = responses.get(key).getAdInfo();
            if(responseInfo.getType() == null) continue;
            AdsInfo dbInfo = AdsInfo.getAdsInfo(responseInfo.getType());
            if (dbInfo != null) {
                responseInfo.setListensCount(dbInfo.getListensCount());
            }
            infos.add(responseInfo);
        }
        // The delete must come after the stored counts have been read; in the reverse order every
        // lookup would find nothing.
        new Delete().from(AdsInfo.class).execute();
        for (AdsInfo info: infos) {
            info.save();
        }
    }

    /**
     * Stores the info response into the database
     */
    private void storeAdsInfo(Map<AdsType, AdsInfoResponse> responses) {
        // Clears every row first, so after this call only the types in the response remain, each
        // carrying whatever count its response row has.
        new Delete().from(AdsInfo.class).execute();

        for (AdsType key: responses.keySet()) {
            AdsInfo adsInfo = responses.get(key).getAdInfo();
            adsInfo.save();
        }
    }

    /**
     * Flattens the map into its AdsInfo rows in the map's iteration order, which is the order
     * chooseAdsSource scans.
     */
    private List<AdsInfo> toList(Map<AdsType, AdsInfoResponse> responses) {
        List<AdsInfo> adsInfos= new ArrayList<>();

        for (AdsType key: responses.keySet()) {
            adsInfos.add(responses.get(key).getAdInfo());
        }

        return adsInfos;
    }

    /**
     * For each type, verifies if the given listens allows the given ad another listen
     * @return an adsinfo if allowed or null if not.
     */
    public AdsInfo chooseAdsSource(List<AdsInfo> adsInfos, AudioAdType adType) {

        Logger.log("chooseAdsSource %s %s",adType,adsInfos);
        if(adType==null){
            adType= AudioAdType.COMMON;
        }
        // Rows are compared by AdsType, so the audio ad type is converted once before the scan.
        AdsType actualType=adType.convert();
        AdsInfo result = null;
        int listensLimit;
        int listensCount;
        // Returns the first row of the wanted type whose stored count is below its frequency.
        // Example: frequency 3 with 2 stored listens is chosen, but with 3 the result is null. A
        // type with no stored row counts as 0 listens, so any frequency above 0 allows it.
        for (AdsInfo adsInfo : adsInfos) {
            listensLimit=adsInfo.getFrequency();

            AdsInfo databaseInfo=AdsInfo.getAdsInfo(adsInfo.getType());
            listensCount=databaseInfo!=null? databaseInfo.getListensCount():0;

            if(listensCount<listensLimit && adsInfo.getType()== actualType){
                result=adsInfo;
                break;
            }
        }
        Logger.log("chooseAdsSource RESULT %s %s",adType,adsInfos);
        return result;

    }

    /**
     * Sends request
     */
    public void sendRequest(String mediaFile) {
        // Fire-and-forget GET on an io thread; the body is ignored and failures are only printed.
        mService.sendRequest( mediaFile).
                subscribeOn(Schedulers.io()).subscribe(aVoid -> AppLog.debug("EVENTO IMPRESSION"), throwable -> throwable.printStackTrace());
    }

    /**
     * Locks the instance so the snapshot of eventsSent below isn't taken while a callback is
     * adding to it.
     */
    public synchronized void sendTracking(VastBanner bannerInfo, VastEvent event) {

        if ( bannerInfo == null ) return;

        ArrayList<Tracking> trackingUrls = bannerInfo.getTrackingMap();

        if ( trackingUrls == null ) return;

        for ( Tracking tracking : trackingUrls ) {

            // Matches the tracking entry to the event case-insensitively, so "firstquartile"
            // matches FIRST ("firstQuartile").
            if ( !TextUtils.equals( tracking.getEvent().toLowerCase(), event.getName().toLowerCase()) )
                continue;

            String url;

            // Any dc_rdid, dc_lat or dc_msid parameter ending in ';' is removed before
            // VastBannerUtilKt adds its own. Example: "...;dc_rdid=abc;ord=2" becomes "...;ord=2".
            if ( tracking.getContent().contains("ad.doubleclick.net")) {
                Logger.log("It is google url starting to add parameters %s",tracking.getContent());
                String cleanedUrl = tracking.getContent().replaceAll("dc_(rdid|lat|msid)=([a-zA-Z0-9_-]*);", "");
                url = VastBannerUtilKt.vastBannerUtilAddGoogleParams(userPreferences,cleanedUrl);
                Logger.log("Parameters was added to url new url is %s",url);
            } else {
                Logger.log("It isn't google url");
                url = tracking.getContent();
            }

            // A URL is recorded only once its request succeeds, so one still in flight or one that
            // failed can be sent again by a later call.
            final ArrayList<String> reportedEvents = new ArrayList<>( eventsSent );

            if ( !TextUtils.isEmpty( url ) && !reportedEvents.contains( url )) {

                final String finalUrl = url;
                mService.sendRequest( url ).subscribeOn(Schedulers.io() )
                        .subscribe(aVoid -> {
                                    // Runs on an io thread, so the add takes the same lock as
                                    // sendTracking.
                                    synchronized (VastBannerManager.this) {
                                        eventsSent.add( finalUrl );
                                    }
                                }
                                , throwable -> throwable.printStackTrace());
            }
        }
    }

    public void setPlayerShowing(boolean playerShowing) {
        this.playerShowing = playerShowing;

    }


    /**
     * Requests the ads info for the given track and position and stores it in the database.
     */
    public Observable<List<AdsInfo>> retrieveAdsInfo(String advertisingId, Track track, AdsPosition adsPosition, Long listId) {
        // track must be non-null, since its title is read here before any request.
        Logger.log("retrieveAdsInfo uuid:%s track:%s adsPosition:%s",advertisingId,track.getTitle(),adsPosition);
        // The track id goes out as idAudio for an Audio track and as idRadio for a Radio track,
        // with the other null; a track of neither class sends both as null. Before toList flattens
        // the map, it is typed by parseResponse and synced with the database.
        return mAdsService.getAdsInfo(advertisingId,
                track instanceof Audio ? track.getId(): null,
                track instanceof Radio ? track.getId() : null,
                userPreferences.getSession(),
                adsPosition.getKey(),
                listId,
                true
        ).subscribeOn(Schedulers.io())
                .doOnNext(this::parseResponse)
                .doOnNext(this::checkResetListensCount)
                .map(this::toList);

    }

    /**
     * Make a request to the url and returns the Vast banner to obtain the mediafile
     */
    public Observable<VastBanner> queryMediaFiles(AdsInfo adsInfo, Track track) {
        Logger.log("queryMediaFiles adsInfo: %s track:%s",adsInfo,track);
        // The map's values are the URLs actually requested. Its keys are what executeVastRequests
        // matches each answered request URL against.
        LinkedHashMap<String, String> urls = adsInfo.getUrlWithCompanion(userPreferences.getAntiquity(), track); // get the prepared urls including antiquity

        // setUrlPosition records which requested URL produced the banner; indexOf gives -1 when
        // the banner's full request URL text equals no value.
        List<String> urlsParam = new ArrayList<>(urls.values());

        // At most one banner passes, because executeVastRequests takes one. If none had a media
        // file, an empty VastBanner is emitted, and retrieveAds then drops it.
        return executeVastRequests(urls)
                .doOnNext(vastBanner -> {
                    vastBanner.setAdsInfo(adsInfo);
                })
                .doOnNext(vastBanner -> vastBanner.setUrlPosition(
                        urlsParam.indexOf(vastBanner.getOriginalUrl())))
                .doOnNext(vastBanner -> {
                    AppLog.debug("queryMediaFiles banner seleccionado: " + vastBanner.getMediaFile() + " url " + vastBanner.getOriginalUrl());
                })
                .switchIfEmpty(Observable.just(new VastBanner()));
    }


    /**
     * Iterates the different uris to be queried in order to obtain the corresponding mediafile.
     */
    private Observable<VastBanner> executeVastRequests(LinkedHashMap<String, String> urls){

        // Requests every URL at once. Each callback stores its answer by key index, then scans
        // from slot 0 and emits the first banner with a media file, stopping at the first slot
        // still waiting. Example: with three URLs, if the third answers first with media, nothing
        // is emitted; once slots 0 and 1 answer without media, the third is emitted.
        return Observable.<VastBanner>create(subscriber -> {

        // One slot per URL in key order: null means no answer yet, and an empty VastBanner means
        // answered without media.
        VastBanner responses[] = new VastBanner[urls.size()];
        // Receives the -1 index of each response whose URL matched no key; a single entry
        // completes the stream at the next check.
        final List<Integer> errors = new ArrayList<>();
        final List<String> urlsParam = new ArrayList<>(urls.values()); //all values
        final List<String> urlsKeys = new ArrayList<>(urls.keySet()); //all keys

        // With no URLs the stream completes at once, and the loop below does nothing.
        if(urls.size() == 0)subscriber.onCompleted();

        for(String iterationUrl: urlsParam) {

                AppLog.debug("VastBanner queryMediaFiles llamando a: " + iterationUrl);
            mService.getMediaFile(iterationUrl).enqueue(new Callback<VastBanner>() {
                @Override
                public void onResponse(Call<VastBanner> call, Response<VastBanner> response) {

                    String fullRequestUrl = call.request().url().toString();

                    AppLog.debug("queryMediaFiles response URLS: " + urls);
                    AppLog.debug("queryMediaFiles call request URI.decode: " + Uri.decode(call.request().url().toString()));

                    int index = fullRequestUrl.indexOf("series-title");
                    String urlToCompare = fullRequestUrl;
                    if (index > 0) {
                        urlToCompare = fullRequestUrl.substring(0, index);
                    }

                    int iApp = urlsKeys.indexOf(urlToCompare);
                    VastBanner mVastBanner = response.body();

                    // A matched response with no body still gets an empty banner, so the scan can
                    // move past its slot.
                    if (iApp >= 0) {
                        //Subscribe the vastBanner because the request worked
                        if (mVastBanner != null) {
                            boolean hasMedia = !TextUtils.isEmpty(mVastBanner.getMediaFile());
                            AppLog.debug("queryMediaFiles response: " + iApp + " tiene mediafile: " + hasMedia + " url " + fullRequestUrl);
                            // The full request URL is recorded so queryMediaFiles can find the
                            // banner's position among the requested URLs.
                            mVastBanner.setOriginalUrl(fullRequestUrl);
                            AppLog.debug("queryMediaFiles response[" + iApp + "]:" + response.body());
                            responses[iApp] = response.body();
                        } else {
                            responses[iApp] = new VastBanner();
                        }

                    } else {
                        //Error in the response
                        AppLog.debug("queryMediaFiles ERROR response: " + iApp + " tiene mediafile: " + (mVastBanner != null && !TextUtils.isEmpty(mVastBanner.getMediaFile())) + " url " + fullRequestUrl);
                        // The index added is always -1, and its presence completes the stream
                        // below even if earlier slots are still waiting.
                        errors.add(iApp);
                    }
                    int i = 0;
                    //Check the first Vast Banner to response
                    for (i = 0; i < responses.length; i++) {
                        if (responses[i] == null) {
                            AppLog.debug("VastBanner queryMediaFiles responses[ " + i + "] con mediafile NULL");
                            break;
                        } else if (!TextUtils.isEmpty(responses[i].getMediaFile())) {
                            AppLog.debug("VastBanner queryMediaFiles emitiendo banner: " + i + " con mediafile " + responses[i].getMediaFile() + " y url original " + responses[i].getOriginalUrl());
                            subscriber.onNext(responses[i]);
                            break;
                        }

                    }
                    // Completes when every slot was answered without media, or after an unmatched
                    // response. take(1) has already ended the stream after an emission, so later
                    // callbacks reach no subscriber.
                    if (i == responses.length || errors.size() > 0) {
                        AppLog.debug("VastBanner queryMediaFiles onRESPONSE onCompleted bannerCount: " + i + " responseLength: " + responses.length + " errorsSize: " + errors.size());
                        subscriber.onCompleted();
                    }

                }

                @Override
                public void onFailure(Call<VastBanner> call, Throwable t) {
                    t.printStackTrace();
                    String fullRequestUrl = call.request().url().toString();
                    AppLog.debug("VastBanner queryMediaFiles onFailure: " + fullRequestUrl + "\n" + t.getMessage());

                    int index = fullRequestUrl.indexOf("series-title");
                    String urlToCompare = fullRequestUrl;
                    if (index > 0) {
                        urlToCompare = fullRequestUrl.substring(0, index);
                    }

                    int iApp = urlsKeys.indexOf(urlToCompare);

                    // A failed request fills its slot with an empty banner so it doesn't block
                    // later URLs. Unlike onResponse, an unmatched URL here is not added to errors.
                    if (iApp >= 0 && iApp < responses.length) {
                        //Mark the failed request with an empty VastBanner
                        responses[iApp] = new VastBanner();

                    }
                    int i = 0;
                    //Check the first Vast Banner to response
                    for (i = 0; i < responses.length; i++) {
                        if (responses[i] == null) {
                            AppLog.debug("VastBanner queryMediaFiles onFailure responseBanner[" + i + "] NULL");
                            break;
                        } else if (!TextUtils.isEmpty(responses[i].getMediaFile())) {
                            AppLog.debug("VastBanner queryMediaFiles emitiendo banner: " + i + " con mediafile " + responses[i].getMediaFile() + " y url original " + responses[i].getOriginalUrl());
                            subscriber.onNext(responses[i]);
                            break;
                        }

                    }
                    if (i == responses.length || errors.size() > 0) {
                        AppLog.debug("VastBanner queryMediaFiles onFAILURE onCompleted bannerCount: " + i + " responseLength: " + responses.length + " errorsSize: " + errors.size());
                        subscriber.onCompleted();
                    }
                }

            });
        }

        }).take(1); // Only the first emitted banner is taken
    }

    public boolean isPlayerShowing() {
        return playerShowing;
    }


    /**
     * Both endpoints take absolute URLs: getMediaFile parses a VAST document into VastBanner, and
     * sendRequest hits a tracking or impression URL and ignores the body.
     */
    public interface Service {
        @GET
        Call<VastBanner> getMediaFile(@Url String url);

        @GET
        Observable<Void> sendRequest(@Url String url);
    }

    /**
     * The ads-info query resolves against the base URL of getAdapterV2's client; its result maps
     * each AdsType to its response.
     */
    public interface AdsService{

        @GET("?function=getAdsInfo")
        Observable<Map<AdsType, AdsInfoResponse>> getAdsInfo(@Query("lsid") String deviceId,
                                                             @Query("idAudio") Long idAudio,
                                                             @Query("idRadio") Long idRadio,
                                                             @Query("session") long session,
                                                             @Query("position") String position,
                                                             @Query("listId") Long listId,
                                                             @Query("only_direct_ads") boolean onlydirectads);



    }

}
