/*
 * Loads the list of "surprise me" topics for the current session and saves them through
 * Topic.saveAll. runTask runs the request synchronously and then notifies listeners with a SUCCESS
 * Response holding the same list. An unsuccessful HTTP status or an IOException goes to
 * handleError, and nothing is saved in that case.
 */
package com.galtetro.app.api.surpriseme;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Topic;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SurpriseCategoriesJob extends GaltetroJob<SurpriseCategoriesJob.Response> {

    public SurpriseCategoriesJob(Context context) {
        super(context);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void runTask() {
        try {
            // The session id is turned into text with String.valueOf; the audios job passes it as
            // a long, and both produce the same query text.
            retrofit2.Response<ArrayList<Topic>> result = mAdapter.create(Service.class).getSurpriseMeCategories(String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext))).execute();
            if (!result.isSuccessful()) {
                handleError(Response.class);
                return;
            }
            // Only the status was checked above, so this body goes unchanged to both saveAll and
            // the Response.
            ArrayList<Topic> categories = result.body();
            Topic.saveAll(categories);
            Response response = new Response();
            response.setData(categories);
            notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    /**
     * runTask fills only data here; status is changed only through setStatus.
     */
    public static class Response implements StatusResponse {
        ArrayList<Topic> data;
        ResponseStatus status;

        public ArrayList<Topic> getData() {
            return data;
        }

        public void setData(ArrayList<Topic> data) {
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

    interface Service {
        @GET("?function=getSurpriseMeCategories&format=json")
        Call<ArrayList<Topic>> getSurpriseMeCategories (@Query("session") String session);
    }
}
