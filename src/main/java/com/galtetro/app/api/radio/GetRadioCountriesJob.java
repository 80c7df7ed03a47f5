/*
 * Fetches the countries that have radios for the subcategory given at construction and passes them
 * to listeners, without storing them. runTask builds RadioService from the inherited mAdapter,
 * sends the category and the session as a string, and executes synchronously. IOExceptions and
 * cancellation are reported through handleError.
 */
package com.galtetro.app.api.radio;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class GetRadioCountriesJob extends GaltetroJob<GetRadioCountriesJob.Response> {

    public static final int PRIORITY = 1;
    private long mCategory;

    public GetRadioCountriesJob(Context context, long mCategory) {
        super(context);
        // Sets the inherited mContext, which runTask reads to get the session.
        this.mContext = context;
        this.mCategory = mCategory;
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
        final RadioService service;
        try {
            service = mAdapter.create(RadioService.class);
            String session = String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext));
            retrofit2.Response<ArrayList<Country>> countries = service.getCountries(mCategory, session).execute();
            // A 2xx reply notifies success; any other status is reported as an error.
            if (countries.isSuccessful()) {
                // A 2xx reply with an empty body still notifies SUCCESS, and getCountries() may
                // then return null.
                ArrayList<Country> data = countries.body();
                Response response = new Response();
                response.setCountries(data);
                notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
            } else {
                handleError(Response.class);
            }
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
     * status is filled in through StatusResponse, and countries holds the list as returned.
     */
    public static class Response implements StatusResponse {

        ArrayList<Country> countries;
        ResponseStatus status;

        public ArrayList<Country> getCountries() {
            return countries;
        }

        public void setCountries(ArrayList<Country> countries) {
            this.countries = countries;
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
     * mCategory is sent as the idSubcategory query parameter.
     */
    interface RadioService {
        @GET("?function=getRadioCountries&format=json")
        retrofit2.Call<ArrayList<Country>> getCountries(@Query("idSubcategory") long category,
                                                        @Query("session") String session);
    }

    /**
     * Filled from each element of the JSON array by the response converter, matching the field
     * names id and name.
     */
    public static class Country{
        public long id;
        public String name;
    }
}
