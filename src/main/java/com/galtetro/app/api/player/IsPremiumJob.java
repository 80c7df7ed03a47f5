/*
 * Asks the web service whether the current session is premium and hands the answer to the job's
 * listeners. runTask creates a Retrofit service from the inherited adapter and sends the session
 * from SessionProvider as a query parameter. It runs the call synchronously on the job's thread. A
 * 2xx reply passes the parsed body with SUCCESS, any other reply reports ERROR with no body, and
 * an IOException or a cancellation goes through handleError.
 */
package com.galtetro.app.api.player;

import android.content.Context;

import com.birbit.android.jobqueue.RetryConstraint;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.io.IOException;

public class IsPremiumJob extends GaltetroJob<IsPremiumJob.Response> {

    /**
     * Constructor
     *
     * @param context Android context.
     */
    public IsPremiumJob(Context context) {
        super(context);
    }

    /**
     * Body parsed from the JSON reply; ispremium holds the answer and status is filled through the
     * StatusResponse contract.
     */
    public static class Response implements StatusResponse {
        boolean ispremium;
        ResponseStatus status;

        public boolean isIspremium() {
			return this.ispremium;
		}
		public void setIspremium(boolean ispremium) {
			this.ispremium = ispremium;
		}

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }

    interface Service {
        /**
         * A GET request with function and format fixed in the path; the session id is appended as
         * the "session" query parameter, so the request has no body.
         */
        @GET("?function=isPremium&format=json")
        Call<Response> isPremium(@Query("session") long session);
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {

            // The session is looked up when the task runs, not when the job is built.
            Call<Response> call = mAdapter.create(Service.class).isPremium(SessionProvider.getInstance(mContext).getSession(mContext));
            retrofit2.Response<Response> response = call.execute();
            // isSuccessful covers only HTTP 2xx; the body is not inspected, so every 2xx reply
            // reports SUCCESS.
            if(response.isSuccessful()) {
                Response isPremium = response.body();
                notifyListeners(ResponseStatus.SUCCESS, isPremium, Response.class);
            } else {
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
        // CANCEL ends the job after a throwable without another run; failures reach listeners
        // through runTask and onCancel.
        return RetryConstraint.CANCEL;
    }

}
