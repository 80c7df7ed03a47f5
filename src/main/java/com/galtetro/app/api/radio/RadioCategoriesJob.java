/*
 * Downloads the radio category list, saves it locally through RadioCategory.saveAll, and passes it
 * to listeners. runTask builds CategoriesService from the inherited mAdapter, sends the session as
 * a string, and executes the call synchronously. IOExceptions and cancellation go through
 * handleError.
 */
package com.galtetro.app.api.radio;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.RadioCategory;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class RadioCategoriesJob extends GaltetroJob<RadioCategoriesJob.Response> {


    public RadioCategoriesJob(Context context) {
        super(context);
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
        final CategoriesService service;
        try {
            service = mAdapter.create(CategoriesService.class);
            String session = String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext));
            // body() is null on a non-2xx reply; that case is reported as an error.
            ArrayList<RadioCategory> categories = service.getRadioCategories(session).execute().body();
            if (categories == null) {
                handleError(Response.class);
                return;
            }
            // Saved before notifying, so listeners that read the local store see the new
            // categories.
            RadioCategory.saveAll(categories);
            Response data = new Response();
            data.setCategories(categories);
            notifyListeners(ResponseStatus.SUCCESS, data, Response.class);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }

    }

    /**
     * Cancellation is reported the same way as a failed request.
     */
    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }

    /**
     * categories holds the list exactly as saved, and status is filled through StatusResponse.
     */
    public static class Response implements StatusResponse {

        ArrayList<RadioCategory> categories;
        ResponseStatus status;

        public ArrayList<RadioCategory> getCategories() {
            return categories;
        }

        public void setCategories(ArrayList<RadioCategory> categories) {
            this.categories = categories;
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
     * The only parameter is the session. The function and format are fixed in the query string.
     */
    interface CategoriesService {
        @GET("?function=getRadioCategories&format=json")
        retrofit2.Call<ArrayList<RadioCategory>> getRadioCategories(@Query("session") String session);
    }
}
