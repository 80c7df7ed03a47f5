/*
 * Builds a queue of upcoming audios that the user has not started yet, to follow a given audio,
 * and reports it to listeners as a Response. runTask takes one of two paths, chosen by the
 * constructor. The two-argument constructor asks the server's next-audios endpoint for the audio's
 * followers. The three-argument one takes the first unstarted audio from the audio's podcast, then
 * appends unstarted audios from its subcategory. Both paths filter results through
 * getAudiosNotListened, and the Response records which path ran and whether the source audio is
 * locked.
 */
package com.galtetro.app.api.audios;

import android.content.Context;

import app.session2.SessionManagerImpl;

import com.activeandroid.query.Select;
import com.galtetro.app.amplitude.data.model.PlayAuthor;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.app.api.podcast.GetAudiosByPodcastJob;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.ResponseStatus;

import logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.galtetro.app.interfaces.StatusResponse;

public class GetNextAudiosJob extends GaltetroJob<GetNextAudiosJob.Response> {

    /**
     * mGetNextAudiosCall becomes true only through the two-argument constructor and selects the
     * next-audios request. mIsSubscriptionOrPodcast is copied into the Response and never changes
     * which requests run.
     */
    private boolean mGetNextAudiosCall, mIsSubscriptionOrPodcast;

    private Audio mAudio;

    public GetNextAudiosJob(Context context, Audio audio) {
        super(context);
        mAudio = audio;
        mGetNextAudiosCall = true;
    }

    public GetNextAudiosJob(Context context, Audio audio, boolean isSubscriptionOrPodcast) {
        super(context);
        mAudio = audio;
        mIsSubscriptionOrPodcast = isSubscriptionOrPodcast;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void runTask() {

        List<Audio> data = new ArrayList<>();
        try {
            if (mGetNextAudiosCall) {
                Logger.log("Con.Playback: GetNextAudiosJob " + mGetNextAudiosCall);

                // The user id is sent as a string in the "session" query parameter, alongside the
                // id of the audio to continue from.
                Call<ArrayList<Audio>> call = RetrofitFactory.Companion
                        .getInstance(mContext)
                        .getAdapterV4()
                        .create(Service.class)
                        .getNextAudios(String.valueOf(SessionManagerImpl.getInstance(mContext).getUserId(mContext)), mAudio.getId());
                retrofit2.Response<ArrayList<Audio>> response = call.execute();
                if (response.isSuccessful()) {
                    data = getAudiosNotListened(response.body());
                } else {
                    // A non-success HTTP status sends the error and returns, so listeners get no
                    // SUCCESS result from this path.
                    notifyError(Response.class);
                    return;
                }
            } else {

                Logger.log("Con.Playback: GetNextAudiosJob " + mGetNextAudiosCall);

                // The podcast job runs synchronously on this thread. Only the first unstarted
                // audio is kept, so data holds at most one podcast item before the category items.
                List<Audio> audios = getAudiosNotListened(new GetAudiosByPodcastJob(mContext, 1, mAudio.getPodcastid()).loadSync());

                if (!audios.isEmpty()) {
                    data.add(audios.get(0));
                }

                Call<ArrayList<Audio>> call = RetrofitFactory.Companion
                        .getInstance(mContext)
                        .getAdapterV4()
                        .create(Service.class)
                        .getAudiosJobByCategory(mAudio.getSubcategoryid(), 1,
                                String.valueOf(SessionManagerImpl.getInstance(mContext).getUserId(mContext)),
                                "runTask - GetNextAudiosJob");
                retrofit2.Response<ArrayList<Audio>> response = call.execute();
                if (response.isSuccessful()) {
                    // Example: the podcast yields [A played, B, C] and the category yields
                    // unstarted [D, E]. Then data becomes [B, D, E].
                    List<Audio> list = getAudiosNotListened(response.body());

                    if (!list.isEmpty()) {
                        data.addAll(list);
                    }
                } else {
                    // Unlike the next-audios path, this branch does not return. Execution falls
                    // through to the SUCCESS notification with whatever podcast audio was already
                    // collected.
                    notifyError(Response.class);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from any request sends CONNECTION_ERROR and skips building the
            // Response.
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
            return;
        }

        Response result = new Response();
        result.fromGetNextAudios = mGetNextAudiosCall;
        // The lock state is read after the requests and reflects the audio the queue was built
        // from, not the returned audios.
        result.fromLockedAudio = mAudio.isLocked(mContext);
        result.data = data;
        result.isSubscriptionOrPodcast = mIsSubscriptionOrPodcast;
        notifyListeners(ResponseStatus.SUCCESS, result, Response.class);
    }

    /**
     * Null or empty input gives an empty list. Each audio is tagged in place with setFromIxriDor
     * and the AUTO_QUEUE play author before filtering, so dropped audios are tagged too.
     */
    private List<Audio> getAudiosNotListened(List<Audio> listAudio) {
        List<Audio> list = new ArrayList<>();
        if (listAudio != null && listAudio.size() > 0) {
            for (Audio audio : listAudio) {
                audio.setFromIxriDor();
                audio.setPlayAuthor(PlayAuthor.AUTO_QUEUE);
                // This runs one local query per audio. An audio is kept when it has no local row,
                // or when its stored play position is 0. Example: stored positions {id 4: 0, id 9:
                // 120} keep 4 and drop 9.
                Audio audioInDb = new Select().from(Audio.class).where("_id=" + audio.getId()).executeSingle();
                if (audioInDb == null || audioInDb.getPlayPosition() == 0) {
                    list.add(audio);
                }
            }
        }

        return list;
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    protected void onCancel(int errorCode, Throwable throwable) {
        handleError(Response.class);
    }

    /**
     * runTask assigns the package-private fields directly; the setters are not used on that path.
     * isSubscriptionOrPodcast starts false.
     */
    public static class Response implements StatusResponse {

        ResponseStatus status;
        List<Audio> data;
        boolean fromGetNextAudios;
        boolean fromLockedAudio;
        boolean isSubscriptionOrPodcast = false;


        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        public List<Audio> getData() {
            return data;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        public boolean isFromGetNextAudios() {
            return fromGetNextAudios;
        }

        public void setFromGetNextAudios(boolean fromGetNextAudios) {
            this.fromGetNextAudios = fromGetNextAudios;
        }

        public boolean isFromLockedAudio() {
            return fromLockedAudio;
        }

        public void setFromLockedAudio(boolean fromLockedAudio) {
            this.fromLockedAudio = fromLockedAudio;
        }

        public void setData(List<Audio> data) {
            this.data = data;
        }

        public boolean isIsSubscriptionOrPodcast() {
            return isSubscriptionOrPodcast;
        }

        public void setIsSubscriptionOrPodcast(boolean isSubscriptionOrPodcast) {
            this.isSubscriptionOrPodcast = isSubscriptionOrPodcast;
        }
    }

    /**
     * Both calls go through the V4 adapter. The function query parameter in each path selects the
     * server operation.
     */
    interface Service {
        @GET("?function=getAudiosByWordsAndFilters&format=json")
        Call<ArrayList<Audio>> getAudiosJobByCategory(@Query("idSubcategory") long subcategoryId,
                                                      @Query("page") int page,
                                                      @Query("session") String session,
                                                      @Query("origin") String origin);

        @GET("?function=getNextAudios&format=json")
        Call<ArrayList<Audio>> getNextAudios(@Query("session") String userId,
                                             @Query("idAudio") long audioId);
    }
}
