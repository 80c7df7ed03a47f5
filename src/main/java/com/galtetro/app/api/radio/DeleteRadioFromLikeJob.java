/*
 * Removes a radio like in two stages, the same way the add job adds one. When the job is queued,
 * onAdded lowers the stored recommendation count, calls RadioLike.delete for the radio and calls
 * BatchHelper.updateFavoriteRadio. runTask then posts deleteFavouriteRadio to the server and
 * passes a Response to listeners. Only the session and radio ids are kept. Exceptions are not
 * retried, and both cancellation and IO failure end in handleError.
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

public class DeleteRadioFromLikeJob extends GaltetroJob<DeleteRadioFromLikeJob.Response> {

    private long mSessionId;
    private long mRadioId;

    public DeleteRadioFromLikeJob(Context context, long sessionId, Radio radio) {
        super(context);
        this.mRadioId = radio.getId();
        this.mSessionId = sessionId;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Runs at queue time, so the local unlike takes effect before the server answers; runTask
        // itself does not touch these rows.
        updateRadio();
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            // Synchronous call on the job's thread; network failure throws IOException into the
            // catch below.
            retrofit2.Response<DeleteRadioFromLikeJob.Response> response = mAdapter.create(DeleteRadioFromLikeJob.Service.class).deleteFromLike(mSessionId, mRadioId).execute();


            if(response.isSuccessful()) {
                Response r = response.body();
                // The id comes from the job, not the server reply, so listeners can match the
                // result to a radio.
                r.setRadioId(mRadioId);
                // A parsed reply counts as success only when stat is Stat.OK; any other stat goes
                // to listeners as ERROR with the body attached.
                if(r.stat == Stat.OK){
                    r.status = ResponseStatus.SUCCESS;
                    notifyListeners(r.status, r, Response.class);
                }else{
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
        // CANCEL stops the job after the first exception, so the job queue calls onCancel and the
        // error is reported there.
        return RetryConstraint.CANCEL;
    }

    public void updateRadio(){

        // Reloads the radio by _id; a null result means no row, and then nothing is changed.
        Radio radio = new Select().from(Radio.class)
                .where("_id = ?", this.mRadioId)
                .executeSingle();
        if(radio != null) {
            // Example: a stored count of 5 becomes 4. No lower bound is applied, so a count of 0
            // would be saved as -1.
            radio.setNumrecommends(radio.getNumrecommends() - 1);
            radio.save();
            RadioLike.delete(radio);
            BatchHelper.updateFavoriteRadio(radio);
        }
    }

    public interface Service {

        @FormUrlEncoded
        @POST("?function=deleteFavouriteRadio&format=json")
        Call<DeleteRadioFromLikeJob.Response> deleteFromLike(@Field("session") long session,
                                                             @Field("idRadio") long idRadio);
    }

    /**
     * Body of the deleteFavouriteRadio reply: stat comes from the server JSON, and runTask fills
     * in radioId after parsing.
     */
    public static class Response implements StatusResponse {
        Long radioId;
        Stat stat;
        ResponseStatus status;

        public Long getRadioId() {
            return radioId;
        }

        public void setRadioId(Long radioId) {
            this.radioId = radioId;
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
