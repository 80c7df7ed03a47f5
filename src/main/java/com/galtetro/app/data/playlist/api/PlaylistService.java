/*
 * Wraps the backend's playlist functions as Rx streams: creating and editing playlists, ordering
 * and removing their audios, and reading playlists and their audios. Every request carries the
 * session from userPrefs, which is injected after construction, so no method works until injection
 * is done. The Context serves only to detect TV mode, which raises page sizes. Most methods return
 * RxJava 1 Observables straight from Retrofit; removeAudios returns an RxJava 2 Single, and
 * getUserPlaylists bridges an RxJava 1 call into an RxJava 2 Single by blocking.
 */
package com.galtetro.app.data.playlist.api;

import android.content.Context;
import android.text.TextUtils;

import com.galtetro.app.api.BaseService;
import com.galtetro.app.data.playlist.model.AddAudiosToPlaylistResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPlaying;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.util.UiExtensionsKt;
import com.galtetro.core.common.model.ApiResponse;
import com.galtetro.app.model.Stat;
import com.galtetro.core.user.UserPreferences;

import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import javax.inject.Inject;

public class PlaylistService extends BaseService {

    /**
     * Set by field injection after the constructor, so it is still null while the constructor
     * runs.
     */
    @Inject UserPreferences userPrefs;

    private Service service;
    /**
     * Kept for the TV-mode checks that choose page sizes.
     */
    private Context context;

    /**
     * Form-encoded POSTs carry the session and ids in the body, while the GET calls pass them as
     * query parameters. getListsByUser and getAllowedPlaylistsForEdit call the same backend
     * function with different fields; the latter returns a Call so it can be executed
     * synchronously while paging.
     */
    interface Service {

        @FormUrlEncoded
        @POST("?function=setList&format=json")
        Observable<ApiResponse> createPlaylist(@Field("session") long session, @Field("list_title") String name, @Field("list_description") String description,
                                                 @Field("list_collaborative") int collaborative, @Field("list_private") int privateList);

        @FormUrlEncoded
        @POST("?function=editList&format=json")
        Observable<ApiResponse> editPlaylist(@Field("session") long session, @Field("list_id") long id, @Field("list_title") String name, @Field("list_description") String description,
                                               @Field("list_collaborative") int collaborative, @Field("list_private") int privateList);

        @FormUrlEncoded
        @POST("?function=removeList&format=json")
        Observable<ApiResponse> deletePlaylist(@Field("session") long session, @Field("list_id") long id);

        @FormUrlEncoded
        @POST("?function=followList&format=json")
        Observable<ApiResponse> followList(@Field("session") long session, @Field("list_id") long id);

        @FormUrlEncoded
        @POST("?function=unfollowList&format=json")
        Observable<ApiResponse> unfollowList(@Field("session") long session, @Field("list_id") long id);

        @FormUrlEncoded
        @POST("?function=getListsByUser&format=json")
        Observable<List<AudioPlaylist>> getListsByUser(@Field("session") long session, @Field("pag") int pag, @Field("output") int output, @Field("version") int version,
                                                         @Field("limit") Integer limit);

        /* retrieves a list of user's playlists allowed to edit */
        @FormUrlEncoded
        @POST("?function=getListsByUser&format=json")
        Call<List<AudioPlaylist>> getAllowedPlaylistsForEdit(@Field("session") long session,
                                                             @Field("pag") int page,
                                                             @Field("output") int output,
                                                             @Field("addPermission") int addPermission,
                                                             @Field("version") int version);

        @GET("?function=getAudiosLiveList&format=json")
        Observable<List<Audio>> getDailyMixAudios(@Query("session") long session, @Query("idLiveList") int idLiveList);

        @FormUrlEncoded
        @POST("?function=getAudiosByList&format=json")
        Observable<List<AudioPlaying>> getAudiosByList(@Field("session") long session, @Field("list_id") long id, @Field("page")  Integer page, @Field("output") Integer output);

        @GET("?function=getSuggestedLists&format=json")
        Observable<List<AudioPlaylist>> getSuggestedPlaylists(@Query("session") long session);

        @FormUrlEncoded
        @POST("?function=orderAudiosInList&format=json")
        Observable<ApiResponse> savePlaylistOrder(@Field("list_id") long playlistId, @Field("audiolist") String audiolist, @Field("session") long session);

        @FormUrlEncoded
        @POST("?function=removeAudioFromList&format=json")
        Single<ApiResponse> removeAudioFromList(@Field("session") long session, @Field("list_audio_id") String audioIds);

        @FormUrlEncoded
        @POST("?function=addAudioToList&format=json")
        Single<AddAudiosToPlaylistResponse> addAudioToList(@Field("list_fklist") long playlistId, @Field("list_fkaudio") String audioId, @Field("session") long session);
    }

    /**
     * The constructor reads nothing injected, so it can run before field injection.
     */
    public PlaylistService(Context context) {
        this.context = context;
        this.service  = getAdapterV4().create(Service.class);
    }

    /* deleted audios to string --> 1,2 */
    public static String joinAudioIds(List<AudioPlaying> audios) {
        // A null list yields null rather than an empty string.
        if (audios == null) return null;

        // Null entries are skipped; each id gets a trailing comma and the last comma is trimmed.
        // For example, ids 4 and 9 give "4,9", and an empty or all-null list gives "".
        String list = "";
        for (AudioPlaying p : audios) if (p != null) list += p.getId() + ",";
        if(list.endsWith(","))list = list.substring(0,list.length()-1);
        return list;
    }

    /**
     * Only ERROR fails the check, so any other stat value lets removeAudios succeed.
     */
    private static boolean isNotError(Stat stat) throws Exception {
        return stat != Stat.ERROR;
    }

    /* pages through the editable playlists, making at most five requests */
    private void loadAllowedPlaylists(rx.Subscriber<? super List<AudioPlaylist>> subscriber) {
        // Runs on the subscribing thread because execute() blocks; any exception, such as a
        // network failure, discards the pages gathered so far and goes to onError.
        try {
            List<AudioPlaylist> playlists = new ArrayList<>();
            int page = 0;
            int maxAttempts = 5;
            int attempt = 0;
            while(attempt < maxAttempts){
                // Fields sent: the page index starting at 0, output 100, addPermission 1 and
                // version 2.
                Response<List<AudioPlaylist>> response = service.getAllowedPlaylistsForEdit(userPrefs.getSession(), page, 100, 1, 2).execute();
                // An unsuccessful HTTP status leaves page unchanged, so the next attempt asks for
                // the same page again.
                if(response.isSuccessful()){
                    List<AudioPlaylist> result = response.body();
                    if(result != null) playlists.addAll(result);
                    page++;
                    // A null or empty body ends paging. For example, if pages 0 and 1 return items
                    // and page 2 is empty, three requests are made and both lists are emitted
                    // merged.
                    if(result == null || result.size() == 0) break;
                }
                // attempt counts every request, successful or not, so at most five requests are
                // made and at most pages 0 to 4 are read.
                attempt++;
            }
            // Emits the merged list once, which is empty if every attempt failed, then completes.
            subscriber.onNext(playlists);
            subscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    /**
     * Each subscription reruns the whole paging loop; create does not switch threads, so the
     * caller picks the thread with subscribeOn.
     */
    public Observable<List<AudioPlaylist>> getAllowedPlaylists(){
        return Observable.<List<AudioPlaylist>>create(this::loadAllowedPlaylists);
    }

    /**
     * Takes and returns a raw List, which lets the List<Audio> response be returned where
     * List<AudioPlaying> is expected. Each audio is wrapped with the given playlist and a position
     * counted from 0 in response order.
     */
    private static List toAudioPlayings(AudioPlaylist playlist, List audios) {
        List digest = new ArrayList<>();
        int pos = 0;
        // Unchecked cast: an element that is not an Audio throws ClassCastException here.
        for (Audio a : (List<Audio>) audios) {
            AudioPlaying ap = new AudioPlaying();
            ap.setAudio(a);
            ap.setPlaylist(playlist);
            ap.setPosition(pos++);
            digest.add(ap);
        }
        return digest;
    }

    public Observable<List<AudioPlaying>> getPlaylistAudios(AudioPlaylist playlist, int page) {
        // Daily mixes ignore page and always request live list 1, converting the audios into
        // AudioPlaying entries locally.
        if (playlist.isDailyMix()) return service.getDailyMixAudios(userPrefs.getSession(), 1).map(list -> toAudioPlayings(playlist, list));
        else {
            // A page above 0 requests that page with output 100 on TV or 20 otherwise; for
            // example, page 3 on a phone sends page 3 with output 20.
            if(page > 0) {
                Integer numByPage = UiExtensionsKt.isTvMode(context) ? 100 : 20;
                return service.getAudiosByList(userPrefs.getSession(), playlist.getId(), page, numByPage);
            }
            // A page of 0 or below fetches page 1 with output 10000 in a single request.
            return service.getAudiosByList(userPrefs.getSession(), playlist.getId(), 1, 10000);
        }
    }

    public Single<List<AudioPlaylist>> getUserPlaylists(int pag) {
        // On non-TV devices the limit is null, and Retrofit leaves a null field out of the form
        // body.
        Integer numByPage = UiExtensionsKt.isTvMode(context) ? 100 : null;
        // fromCallable defers the request until subscription; toBlocking().first() blocks that
        // thread for the first emitted list and throws if the call fails or emits nothing, which
        // the Single reports as an error.
        return Single.fromCallable(() -> service.getListsByUser(userPrefs.getSession(), pag, 100, 2, numByPage).toBlocking().first());
    }

    @SuppressWarnings("Convert2MethodRef")
    public Observable<AudioPlaylist> savePlaylist(AudioPlaylist playlist) {
        // A null id means the playlist is new, so it is created; otherwise it is edited by id.
        // Both calls send the share and privacy modes as their int values.
        Observable<ApiResponse> stream = playlist.getId() == null ?
                service.createPlaylist(userPrefs.getSession(), playlist.getName(), playlist.getDescription(), playlist.getShareMode().getValue(), playlist.getPrivacyMode().getValue()) :
                service.editPlaylist(userPrefs.getSession(), playlist.getId().longValue(), playlist.getName(), playlist.getDescription(), playlist.getShareMode().getValue(), playlist.getPrivacyMode().getValue());
        // Only a response that passes filterErrors reaches applyServerId.
        return stream.flatMap(ApiResponse::filterErrors).map(apiResponse -> applyServerId(playlist, apiResponse));
    }

    /**
     * Changes the caller's own playlist object, so after an edit its id is replaced by whatever id
     * the response carries.
     */
    private static AudioPlaylist applyServerId(AudioPlaylist playlist, ApiResponse r) {
        playlist.setId(r.getId());
        return playlist;
    }

    public Observable<Stat> saveAudioOrder(AudioPlaylist playlist, List<Audio> audios) {
        // Ids are joined in the given list order; for example, audios 7, 3 and 9 are sent as
        // "7,3,9" in one call.
        List<Long> audioIds = new ArrayList<>();
        for (Audio a : audios) audioIds.add(a.getId());
        return service.savePlaylistOrder(playlist.getId(), TextUtils.join(",", audioIds), userPrefs.getSession()).flatMap(ApiResponse::filterErrors).map(ApiResponse::getStat);
    }

    public Single<Stat> removeAudios(List<AudioPlaying> audios)
    {
        // A stat of ERROR is filtered out, leaving an empty Maybe that switchIfEmpty turns into an
        // IOException error; any other stat is emitted.
        return service.removeAudioFromList(userPrefs.getSession(), joinAudioIds(audios))
                .map(ApiResponse::getStat)
                .filter(PlaylistService::isNotError)
                .switchIfEmpty(Single.error(new IOException("STAT ERROR_50X Recibido")));
    }

}
