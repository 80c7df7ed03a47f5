/*
 * Downloads the magazine for a given week, stores it under that week and reports it together with
 * the week number, so listeners can match each reply to its request. A non-2xx reply reports ERROR
 * and an IOException reports CONNECTION_ERROR, both with a null response.
 */
package com.galtetro.app.api.explore;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.magazine.Magazine;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class MagazineJob extends GaltetroJob<MagazineJob.Response> {

    /**
     * The same week number is sent as the query parameter, used as the key for saveMagazine and
     * copied into the Response.
     */
    private int mWeek;

    public MagazineJob(Context context, int week) {
        super(context);
        mWeek = week;
    }

    @Override
    public void runTask() {
        try {
            Service service = mAdapter.create(Service.class);
            retrofit2.Response<Magazine> response = service.getMagazine(mWeek, String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext))).execute();

            if (response.isSuccessful()) {
                Magazine magazine = response.body();
                // The save runs before listeners are notified, so it has already happened by the
                // time SUCCESS is reported.
                Magazine.saveMagazine(magazine, mWeek);
                Response res = new Response();
                res.setMagazine(magazine);
                res.setWeek(mWeek);
                notifyListeners(ResponseStatus.SUCCESS, res, Response.class);

            } else {
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
        }

    }

    @Override
    protected void onCancel(int i, Throwable throwable) {

    }

    @Override
    public Class getResponseType() {
        return null;
    }

    /**
     * week repeats the requested week, because the Magazine body is stored and reported separately
     * from it.
     */
    public static class Response implements StatusResponse {

        ResponseStatus status;
        Magazine magazine;
        int week;

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        public Magazine getMagazine() {
            return magazine;
        }

        public void setMagazine(Magazine magazine) {
            this.magazine = magazine;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }
    }

    interface Service {

        /**
         * Unlike the other requests here, the path carries no format=json parameter, and the
         * session is sent as a string.
         */
        @GET("?function=getMagazine")
        Call<Magazine> getMagazine(@Query("week") int week, @Query("session") String session);
    }
}
