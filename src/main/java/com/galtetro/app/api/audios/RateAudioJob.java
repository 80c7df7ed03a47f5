/*
 * Sends one rate-dialog interaction, made of an event, an option and the fixed OS tag, to the
 * server as a form POST. Listeners hear only about failures. A null body or a stat other than OK
 * sends ERROR with the parsed body. A non-success HTTP status goes through notifyError, and an
 * IOException sends CONNECTION_ERROR. An OK reply sends no notification at all.
 */
package com.galtetro.app.api.audios;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.galtetro.app.interfaces.StatusResponse;

public class RateAudioJob extends GaltetroJob<RateAudioJob.Response> {
    private static final String OS = "ANDROID";
    private String event;
    private String option;

    public RateAudioJob(Context context,String event, String option) {
        super(context);
        this.option = option;
        this.event = event;
    }

    @Override
    public Class getResponseType() {
        // No response type is reported. The notifications in runTask pass Response.class
        // explicitly instead.
        return null;
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {

    }

    @Override
    public void runTask() {
        try {
            // This uses the base class adapter, mAdapter, not the V4 adapter used by other audio
            // jobs.
            Call<Response> call = mAdapter.create(Service.class).rateAudio(OS, event, option);
            retrofit2.Response<Response> response = call.execute();
            if (response.isSuccessful()) {
                Response res = response.body();
                if (res == null || res.stat != Stat.OK) {
                    notifyListeners(ResponseStatus.ERROR, res, Response.class);
                }
            } else {
                notifyError(Response.class);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
        }


    }

    public interface Service {
        @FormUrlEncoded
        @POST("?function=setRateDialogInteraction&format=json")
        Call<Response> rateAudio(@Field("os") String os, @Field("event") String event, @Field("option") String option);
    }

    public static class Response implements StatusResponse {

        ResponseStatus status;
        /**
         * stat is parsed from the reply body, and anything other than Stat.OK counts as a failure
         * in runTask.
         */
        Stat stat;

        /**
         * setStatus ignores its argument and leaves the status field as it was.
         */
        @Override
        public void setStatus(ResponseStatus status) {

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
    }
}
