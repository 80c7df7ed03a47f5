/*
 * Loads the user's favourite radios and the first page of top radios for the user's country,
 * stores both locally, and reports the top list to listeners. runTask makes two synchronous GETs
 * in order with one session string: favourites first, then top radios for the country read from
 * UserPreferences. Favourites are saved through RadioLike and tracked with BatchAnalytics only
 * when the list is non-empty, and they are not put in the Response. Only the top list decides
 * between success and error. An IOException from either call, or a cancellation, goes through
 * handleError.
 */
package com.galtetro.app.api.radio;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioLike;
import com.galtetro.app.model.RadioTop;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.util.BatchAnalytics;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class FavouritesRadiosJob extends GaltetroJob<FavouritesRadiosJob.Response> {

    public FavouritesRadiosJob(Context context) {
        super(context);
    }

    /**
     * The priority goes into the job queue Params. The one-argument constructor leaves
     * GaltetroJob's default.
     */
    public FavouritesRadiosJob(Context context, int priority) {
        super(context, new Params(priority));
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void runTask() {
        final Service service;
        try {
            service = mAdapter.create(Service.class);
            String session = String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext));
            // body() is null on a non-2xx reply. A null or empty favourites list is skipped
            // without error, and the job goes on to the top radios.
            ArrayList<Radio> radios = service.getFavouritesRadios(session).execute().body();
            Response data = new Response();

            if (radios != null && radios.size() > 0) {
                RadioLike.saveAll(radios);
                BatchAnalytics.trackRadios(radios);
                data.setTopCategories(false);
            }

            UserPreferences preferences = new UserPreferences(mContext);
            // Always asks for page 1. The showid flag is fixed in the endpoint's query string.
            ArrayList<Radio> top = service.getTopRadios(preferences.getUserCountry(), 1, session).execute().body();
            // top is null on a non-2xx reply, which is reported as an error.
            if (top == null) {
                handleError(Response.class);
                return;
            }
            // Saved before listeners are notified, so the stored top radios are current when they
            // react.
            RadioTop.saveAll(top);
            data.setTopCategories(true);
            data.setData(top);
            notifyListeners(ResponseStatus.SUCCESS, data, Response.class);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }

    /**
     * data carries the top radios, topCategories is a flag set by runTask, and status is filled
     * through StatusResponse.
     */
    public static class Response implements StatusResponse {

        boolean topCategories;
        ArrayList<Radio> data;
        ResponseStatus status;

        public boolean isTopCategories() {
            return topCategories;
        }

        public void setTopCategories(boolean topCategories) {
            this.topCategories = topCategories;
        }

        public ArrayList<Radio> getData() {
            return data;
        }

        public void setData(ArrayList<Radio> data) {
            this.data = data;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

    }

    /**
     * Both calls take the session as a string query parameter. getTopRadios sends the user's
     * country as idCountry.
     */
    interface Service {
        @GET("?function=getFavouriteRadios&format=json")
        retrofit2.Call<ArrayList<Radio>> getFavouritesRadios(@Query("session") String session);

        @GET("?function=getRadiosByFilter&format=json&showid=1")
        retrofit2.Call<ArrayList<Radio>> getTopRadios(@Query("idCountry") int country,
                                                      @Query("page") int page,
                                                      @Query("session") String session);

    }
}
