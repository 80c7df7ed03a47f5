/*
 * Fetches the current session's suggestion sources with one GET and passes the list to listeners
 * without storing it. A 2xx reply reports SUCCESS with the parsed list. A non-2xx reply reports
 * ERROR and an IOException reports CONNECTION_ERROR, both with a null response, so listeners must
 * check the status before reading any data.
 */
package com.galtetro.app.api.explore;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Suggestion;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Get suggestion sources job retrieves the suggestion sources of the current session.
 */
public class GetSuggestionSources extends GaltetroJob<GetSuggestionSources.Response> {


    public GetSuggestionSources(Context context) {
        super(context);
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            Service service = mAdapter.create(Service.class);
            // execute runs the request synchronously on the thread that calls runTask, and it
            // throws IOException when the request cannot complete.
            retrofit2.Response<ArrayList<Suggestion>> response = service.getSuggestionSources(SessionProvider.getInstance(mContext).getSession(mContext)).execute();

            if (response.isSuccessful()) {
                ArrayList<Suggestion> suggestions = response.body();

                Response res = new Response();
                res.setSuggestions(suggestions);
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
    public void onAdded() {

    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }


    /**
     * The session goes as a numeric query parameter, unlike the string session used by the audio
     * and magazine requests.
     */
    interface Service {

        @GET("?function=getSuggestionSources&format=json")
        Call<ArrayList<Suggestion>> getSuggestionSources(@Query("session") long session);

    }


    /**
     * suggestions is set only on the success path; the failure paths report no Response object at
     * all.
     */
    public static class Response implements StatusResponse {

        ResponseStatus status;
        ArrayList<Suggestion> suggestions;

        public ArrayList<Suggestion> getSuggestions() {
            return suggestions;
        }

        public void setSuggestions(ArrayList<Suggestion> suggestions) {
            this.suggestions = suggestions;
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
