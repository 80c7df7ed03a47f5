/*
 * Fetches the current user's favourite categories from the API, mirrors them into TopicCache and
 * reports the outcome through GaltetroJob's notifyListeners. runTask makes a blocking Retrofit
 * call on the calling thread. A successful reply updates the cache, is wrapped in Response and is
 * then handed to BatchHelper. A non-successful reply is reported as ERROR and an I/O failure as
 * CONNECTION_ERROR, both with no payload.
 */
package com.galtetro.app.api.explore;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.topic.data.cache.TopicCache;
import com.galtetro.app.topic.data.model.Category;
import com.galtetro.app.util.BatchHelper;

import java.io.IOException;
import java.util.ArrayList;

import com.galtetro.app.interfaces.StatusResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.galtetro.core.user.UserPreferences;
import com.google.gson.Gson;

public class FavouritesCategoriesJob extends GaltetroJob<FavouritesCategoriesJob.Response> {


    public FavouritesCategoriesJob(Context context) {
        super(context);
    }


    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Cancellation delivers no data; it is passed to handleError, keyed by the response class.
        handleError(FavouritesCategoriesJob.Response.class);
    }

    @Override
    public void runTask() {

        try {
            Service service = mAdapter.create(Service.class);
            // The user UUID is sent as the "session" query parameter, and UserPreferences is built
            // fresh on each run.
            Call<ArrayList<Category>> call = service.getFavouritesCategories(new UserPreferences(mContext, new Gson()).getUserUuid());
            retrofit2.Response<ArrayList<Category>> response = call.execute();
            if (response.isSuccessful()) {
                ArrayList<Category> data = response.body();
                FavouritesCategoriesJob.Response responseary = new FavouritesCategoriesJob.Response();
                // A null or empty body clears the cached categories instead of saving them, yet
                // the job still reports SUCCESS with that same, possibly null, list.
                if (data != null && data.size() > 0) {
                    TopicCache.Companion.saveAll(data,true,true);
                } else {
                    TopicCache.Companion.clearCategories();
                }
                responseary.setData(data);
                notifyListeners(ResponseStatus.SUCCESS, responseary, FavouritesCategoriesJob.Response.class);
                // BatchHelper is updated only on a successful reply, after listeners have already
                // been notified.
                BatchHelper.setFavoriteTopics(data);
            } else {
                notifyListeners(ResponseStatus.ERROR, null, FavouritesCategoriesJob.Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, FavouritesCategoriesJob.Response.class);
        }
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    interface Service {


        @GET("?function=getMyCategories&format=json")
        Call<ArrayList<Category>> getFavouritesCategories(@Query("session") String session);

    }

    /**
     * Payload delivered to listeners: the status slot comes from StatusResponse and data carries
     * the fetched categories; runTask sets only data.
     */
    public static class Response implements StatusResponse {
        ResponseStatus status;

        ArrayList<Category> data;

        public ArrayList<Category> getData() {
            return data;
        }

        public void setData(ArrayList<Category> data) {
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

}
