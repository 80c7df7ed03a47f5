/*
 * Sends a like for one or more audios to the server as a persisted job that needs the network,
 * then mirrors a confirmed like in the local ActiveAndroid database. The constructors collect
 * audio ids into mAudioIds. runTask posts them with the session id, fills the returned Response
 * with those ids and the closeDialog flag, and publishes a LIKE RateAudioEvent for every 2xx
 * reply. Only when the server's stat is OK does updateAudio raise each audio's recommend count and
 * store its like record; the player then refreshes its current audio and SUCCESS is reported.
 */
package com.galtetro.app.api.audios;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.PersistableGaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioLike;
import com.galtetro.app.model.RateAudioEvent;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import app.playback3.PlayerManager;
import com.galtetro.app.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Adds a list of audios to the liked audios.
 */
public class AddToLikeJob extends PersistableGaltetroJob<AddToLikeJob.Response> {

    /**
     * Gson fills this from the server reply by field name; audioIds and closeDialog are then
     * overwritten from the job. setStatus has no body, so the status listeners see comes only from
     * the status field, which runTask sets directly on success.
     */
    public static class Response implements StatusResponse {
        List<Long> audioIds;
        String errorcode;
        boolean closeDialog;
        Stat stat;
        ResponseStatus status;

        @Override
        public void setStatus(ResponseStatus status) {

        }

        public List<Long> getAudioIds() {
            return audioIds;
        }

        public void setAudioIds(List<Long> audioIds) {
            this.audioIds = audioIds;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        public Stat getStat() {
            return stat;
        }

        public void setStat(Stat stat) {
            this.stat = stat;
        }

        public boolean isCloseDialog() {
            return closeDialog;
        }

        public void setCloseDialog(boolean closeDialog) {
            this.closeDialog = closeDialog;
        }
    }

    public interface Service {
        @FormUrlEncoded
        @POST("?function=addToLike&format=json")
        Call<Response> addToLike(@Field("session") long session, @Field("audiolist") String audio);
    }

    /**
     * Each constructor adds the getId() of every given audio; duplicates are kept as given.
     */
    private List<Long> mAudioIds = new ArrayList<>();
    private boolean mCloseDialog;
    private long mSessionId;

    /**
     * Constructor with a single audio
     * @param audioId
     */
    public AddToLikeJob(long sessionId, Audio audioId) {
        // requireNetwork delays the run until a connection is available and persist keeps the job
        // across restarts; with this constructor closeDialog stays false.
        super(new Params(PRIORITY).requireNetwork().persist());
        mAudioIds.add(audioId.getId());
        mSessionId = sessionId;
    }

    /**
     * Constructor with a single audio
     * @param audioId
     */
    public AddToLikeJob(long sessionId, Audio audioId, boolean closeDialog) {
        super(new Params(PRIORITY).requireNetwork().persist());
        mAudioIds.add(audioId.getId());
        mCloseDialog = closeDialog;
        mSessionId = sessionId;
    }

    /**
     * Constructor with a list of audios
     * @param audioIds
     */
    public AddToLikeJob(long sessionId, List<Audio> audioIds) {
        super(new Params(PRIORITY).requireNetwork().persist());
        for (Audio audio : audioIds) {
            this.mAudioIds.add(audio.getId());
        }
        mSessionId = sessionId;
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void runTask() {
        try {
            // A synchronous call on the job's thread; all ids go in the single audiolist form
            // field as built by AppUtils.joinIds.
            retrofit2.Response<Response> restResponse = getAdapter().create(Service.class).addToLike(mSessionId, AppUtils.joinIds(mAudioIds)).execute();
            if (restResponse.isSuccessful()) {
                Response response = restResponse.body();
                response.setAudioIds(mAudioIds);
                response.setCloseDialog(mCloseDialog);

                // Posted for every 2xx reply before stat is checked, so it also goes out when the
                // server reports an error.
                EventBus.getDefault().post(new RateAudioEvent(RateAudioEvent.RateKind.LIKE, null));
                if (response.stat == Stat.OK) {
                    updateAudio();

                    PlayerManager.getInstance(GaltetroApplication.getContext()).refreshCurrentAudio(GaltetroApplication.getContext());

                    response.status = ResponseStatus.SUCCESS;
                    notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
                }else {
                    // The server's Response, with its errorcode, is passed on; its status field
                    // stays null because setStatus does nothing.
                    notifyListeners(ResponseStatus.ERROR, response, Response.class);
                }
            }else{
                notifyError(Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is handled here, so a network failure during the call ends the job
            // rather than reaching shouldReRunOnThrowable.
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
        }
    }

    /**
     * Increases the recommends count of each stored audio that is not liked yet and stores its like record
     */
    public void updateAudio() {
        for (Long audioId : mAudioIds) {
            // An active like for the current user (userId null, not deleted) skips the audio, so a
            // second run changes nothing: e.g. 4 recommends becomes 5 on the first call and stays
            // 5 on the next.
            AudioLike audioLike = new Select().from(AudioLike.class).where("audio = ? AND userId IS NULL AND deleted=?", audioId, "0").executeSingle();
            boolean exist = audioLike != null;
            if (exist)
                continue;
            Audio audio = new Select().from(Audio.class).where("_id = ?", audioId).executeSingle();
            if (audio != null) {
                // The count update and the like record are committed together; if either save
                // throws, endTransaction in finally runs without the success mark and both are
                // rolled back.
                BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
                try {
                    // update recommends count
                    audio.setNumrecommends(audio.getNumrecommends() + 1);
                    audio.save();

                    // create or restore the audiolike record
                    AudioLike like = new Select().from(AudioLike.class).where("audio=?", audio.getId()).executeSingle();
                    if (like == null)
                        new AudioLike(audio).save();
                    else {
                        like.setDeleted(false);
                        like.save();
                    }
                    ActiveAndroid.setTransactionSuccessful(transaction);
                } finally {
                    ActiveAndroid.endTransaction(transaction);
                }
                // Runs after the transaction ends, once for each audio that was updated.
                AppUtils.notifyContentProviders(GaltetroApplication.getContext());
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }
}
