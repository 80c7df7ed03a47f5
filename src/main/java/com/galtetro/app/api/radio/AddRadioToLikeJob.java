/*
 * Marks a radio as liked in two stages. When the job is added to the queue, onAdded raises the
 * radio's stored recommendation count, saves a RadioLike row and calls
 * BatchHelper.updateFavoriteRadio. Later, runTask posts the like to the server through the
 * Retrofit Service and reports a Response to listeners. The job keeps only the session and radio
 * ids and reloads the row by id when it needs it. Thrown exceptions are never retried, and both
 * cancellation and IO failure end in handleError.
 */
package com.galtetro.app.api.radio;

import android.content.Context;

import com.activeandroid.query.Select;
import com.birbit.android.jobqueue.RetryConstraint;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioLike;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.util.BatchHelper;
import com.galtetro.app.model.Stat;

import java.io.IOException;

import com.galtetro.app.interfaces.StatusResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class AddRadioToLikeJob extends GaltetroJob<AddRadioToLikeJob.Response> {

    /**
     * Both ids are copied in the constructor and sent as the session and idRadio form fields.
     */
    private long mSessionId;
    private long mRadioId;

    public AddRadioToLikeJob(Context context, long sessionId, Radio radio) {
        super(context);
        this.mRadioId = radio.getId();
        this.mSessionId = sessionId;
    }

    @Override
    public void onAdded() {
        // The local change is made here, as soon as the job is queued, and not after the server
        // replies; runTask itself never touches these rows.
        super.onAdded();
        updateRadio();
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            // execute() runs the request synchronously on the job's thread and throws IOException
            // on network failure, which is handled by the catch below.
            retrofit2.Response<Response> response = mAdapter.create(Service.class).addToLike(mSessionId, mRadioId).execute();
            if(response.isSuccessful()){
                Response r = response.body();
                // The reply does not carry the radio id, so it is filled in from the job to let
                // listeners tell which radio the result belongs to.
                r.setRadioId(mRadioId);
                if(r.getStat() == Stat.OK){
                    r.status = ResponseStatus.SUCCESS;
                    notifyListeners(ResponseStatus.SUCCESS, r, Response.class);
                }else{
                    r.status = ResponseStatus.ERROR;
                    notifyListeners(ResponseStatus.ERROR, r, Response.class);
                }
            }else{
                // A non-2xx HTTP reply reaches listeners as ERROR with no body.
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(Response.class);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Returning CANCEL ends the job on any thrown exception whatever runCount is, so the job
        // queue calls onCancel and the error is reported there.
        return RetryConstraint.CANCEL;
    }

    public void updateRadio() {
        // Reloads the radio by its _id column; executeSingle gives null when no row matches, and
        // then nothing is changed.
        Radio radio = new Select().from(Radio.class)
                .where("_id = ?", this.mRadioId)
                .executeSingle();

        if(radio != null) {

            // Example: a stored count of 4 becomes 5 and is saved before the RadioLike row is
            // written.
            radio.setNumrecommends(radio.getNumrecommends() + 1);
            radio.save();
            RadioLike fav = new RadioLike(radio);
            fav.save();
            BatchHelper.updateFavoriteRadio(radio);
        }
    }

    public interface Service {

        @FormUrlEncoded
        @POST("?function=addFavouriteRadio&format=json")
        Call<AddRadioToLikeJob.Response> addToLike(@Field("session") long session,
                                                      @Field("idRadio") long idRadio);


    }

    /**
     * Body of the addFavouriteRadio reply: stat is parsed from the server JSON, while runTask sets
     * the radio id and status after parsing.
     */
    public static class Response implements StatusResponse {
        Long mRadioId;
        Stat stat;
        ResponseStatus status;

        public Long getRadioId() {
            return mRadioId;
        }

        public void setRadioId(Long mRadioId) {
            this.mRadioId = mRadioId;
        }

        public Stat getStat() {
            return stat;
        }

        public void setStat(Stat stat) {
            this.stat = stat;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {

        }
    }
}
