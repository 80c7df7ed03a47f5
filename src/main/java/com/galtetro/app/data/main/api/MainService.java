/*
 * Talks to the backend about legal consent. One path fetches the legal-conditions text, storing
 * each successful response in AppPreferences and falling back to the stored copy on any error. The
 * other reads the Didomi consent state and the advertising id and posts them in one form request.
 * sendGdpr turns every outcome into a Boolean and, only on true, clears the pending flag and
 * records the success. Requests read the session from userPrefs, so field injection must finish
 * before any public method is called.
 */
package com.galtetro.app.data.main.api;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.BaseService;
import com.galtetro.app.data.main.data.AppNewsResponse;
import com.galtetro.app.data.main.data.GdprResponse;
import com.galtetro.app.didomi.data.model.DidomiUserSelection;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.RecommendsServerResponse;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DidomiExtensionsKt;
import com.galtetro.core.common.model.ApiResponse;
import com.galtetro.app.model.Stat;
import com.galtetro.core.user.UserPreferences;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.Single;
import javax.inject.Inject;

public class MainService extends BaseService {

    /**
     * These fields are set by field injection after the constructor runs, so they are null inside
     * the constructor and must not be read there.
     */
    @Inject AppPreferences appPrefs;
    @Inject UserPreferences prefs;
    @Inject UserPreferences userPrefs;

    /**
     * Retrofit client built once per instance from the adapter that getAdapterV4 returns.
     */
    private Service service;

    public MainService() {
        service = getAdapterV4().create(Service.class);
    }

    /**
     * Each call names its backend function in the query string; because the relative paths start
     * with '?', they resolve against the adapter's base URL.
     */
    interface Service {

        @GET("?function=legalConditions")
        Observable<GdprResponse> getGdprText(@Query("session") long session);

        @GET("?function=getRecommends")
        Observable<RecommendsServerResponse> getRecommendations(@Query("session") String session);

        @GET("?function=getAppNews")
        Observable<AppNewsResponse> getNewsApp(@Query("platform") String platform, @Query("last") int last, @Query("session") String session);

        @FormUrlEncoded
        @POST("?function=setGDPR")
        Observable<ApiResponse> setGdpr(@Field("session") long session,
                                        @Field("gcid") String gcid,
                                        @Field("idfa") String idfa,
                                        @Field("consentString") String consentString,
                                        @Field("purposesGlobalEnabled") String purposesGlobalEnabled,
                                        @Field("purposesGlobalDisabled") String purposesGlobalDisabled,
                                        @Field("vendorsGlobalEnabled") String vendorsGlobalEnabled,
                                        @Field("vendorsGlobalDisabled") String vendorsGlobalDisabled,
                                        @Field("didomiUserId") String didomiUserId,
                                        @Field("additionalConsent") String additionalConsent,
                                        @Field("regulation") String regulation,
                                        @Field("userSelection") String userSelection);
    }

    /**
     * A network failure reaches subscribers as the content stored by the last success rather than
     * as an error.
     */
    public Observable<GdprResponse> fetchGdprText() {
        return service.getGdprText(userPrefs.getSession())
                .doOnNext(this::cacheGdpr)
                .onErrorReturn(this::getCachedGdpr);
    }

    /**
     * Emits false at once when Didomi cannot yet report the user status; otherwise it first
     * resolves the advertising id, which the request sends as the idfa field.
     */
    public Observable<Boolean> sendGdpr() {
        Didomi didomi = Didomi.getInstance();
        CurrentUserStatus currentUserStatus;
        try {
            currentUserStatus = didomi.getCurrentUserStatus();
        } catch (DidomiNotReadyException e) {
            logging.Logger.error("Didomi current user status no ready when trying to setGdpr");
            // The early false is a normal value and skips markGdprSent, so the pending state is
            // left as it was.
            return Single.just(Boolean.FALSE).toObservable();
        }
        // Order matters: onErrorReturn sits before doOnNext, so failures, including exceptions
        // thrown while building the request, become false and still pass through markGdprSent,
        // which ignores them.
        return AppUtils.getAdvertisingIdObservable(GaltetroApplication.instance)
                .flatMap(idfa -> buildGdprRequest(didomi, currentUserStatus, idfa))
                .map(MainService::isStatOk)
                .onErrorReturn(MainService::errorToFalse)
                .doOnNext(this::markGdprSent);
    }

    /**
     * Fallback for fetchGdprText: prints the failure and returns whatever AppPreferences has
     * stored.
     */
    private GdprResponse getCachedGdpr(Throwable ignored) {
        ignored.printStackTrace();
        return appPrefs.getGdprContent(GaltetroApplication.instance);
    }

    private void cacheGdpr(GdprResponse gdprResponse) {
        appPrefs.setGdprContent(gdprResponse);
    }

    /**
     * Purposes and vendors are each split by status into enabled and disabled lists and joined
     * with commas; for example, enabled purposes a and b are sent as "a,b". The regulation is sent
     * as its lower-cased string form.
     */
    private Observable<ApiResponse> buildGdprRequest(Didomi didomi, CurrentUserStatus currentUserStatus, String idfa) {
        ArrayList<String> enabledPurposes = new ArrayList<>(DidomiExtensionsKt.getPurposeIdsByStatus(didomi, true));
        ArrayList<String> disabledPurposes = new ArrayList<>(DidomiExtensionsKt.getPurposeIdsByStatus(didomi, false));

        ArrayList<String> enabledVendors = new ArrayList<>(DidomiExtensionsKt.getVendorIdsByStatus(didomi, true));
        ArrayList<String> disabledVendors = new ArrayList<>(DidomiExtensionsKt.getVendorIdsByStatus(didomi, false));
        // DidomiUserSelection.valueOf throws if the stored selection matches no constant name;
        // inside the flatMap of sendGdpr that exception becomes a stream error and then false.
        return service.setGdpr(
                userPrefs.getSession(),
                GaltetroApplication.instance.getGcid(),
                idfa,
                currentUserStatus.getConsentString(),
                joinConsents(enabledPurposes),
                joinConsents(disabledPurposes),
                joinConsents(enabledVendors),
                joinConsents(disabledVendors),
                currentUserStatus.getUserId(),
                currentUserStatus.getAdditionalConsent(),
                currentUserStatus.getRegulation().toString().toLowerCase(),
                DidomiUserSelection.valueOf(prefs.getDidomiUserSelection()).getValue());
    }

    /**
     * Returns a boxed Boolean so it can be passed straight to map; any stat other than OK counts
     * as failure.
     */
    private static Boolean isStatOk(ApiResponse response) {
        return response.getStat() == Stat.OK;
    }

    private static Boolean errorToFalse(Throwable throwable) {
        throwable.printStackTrace();
        return Boolean.FALSE;
    }

    /**
     * Only a true result changes state: it clears the pending send flag and updates the record of
     * the last successful send.
     */
    private void markGdprSent(Boolean success) {
        if (success) {
            appPrefs.setSendGdprPending(false);
            appPrefs.updateLastSetGdprOk();
        }
    }

    /**
     * String.join on an empty list yields "", so the field is still sent, only empty.
     */
    private String joinConsents(ArrayList<String> consentList) {
        return String.join(",", consentList);
    }
}
