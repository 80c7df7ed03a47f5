/*
 * Loads one page of radios filtered by subcategory and country, stores them as RadioSearch rows
 * tagged with the category, and passes the page to listeners. Paging works by running one job per
 * page, and page 1 clears the stored results first. For example, running pages 1, 2 and 3 leaves
 * three pages stored, and a later page 1 starts the store over. IOExceptions and cancellation go
 * through handleError.
 */
package com.galtetro.app.api.radio;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioSearch;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class RadioJob extends GaltetroJob<RadioJob.Response> {

    public static final int PRIORITY = 1;
    /**
     * Shadows the mContext inherited from GaltetroJob; this class reads its own copy.
     */
    private Context mContext;
    private long mCategory;
    private long mCountry;
    private String mOrigin;
    /**
     * Sent as the page query parameter. The value 1 also clears stored RadioSearch rows before
     * saving.
     */
    private int mPage;

    public RadioJob(Context context, long mCategory, long mCountry, String origin, int page) {
        super(context);
        this.mContext = context;
        this.mCategory = mCategory;
        this.mCountry = mCountry;
        this.mOrigin = origin;
        this.mPage = page;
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
            // Category, country, page and session all travel as query parameters of one
            // synchronous GET.
            retrofit2.Response<ArrayList<Radio>> response = service.getRadiosByCategory(mCategory, mCountry, mPage, session).execute();
            if (response.isSuccessful()) {
                ArrayList<Radio> data = response.body();
                // The first page replaces previously stored search results
                if (mPage == 1) {
                    RadioSearch.deleteAll();
                }
                // Saved with mCategory so the stored rows keep the category they were fetched for.
                RadioSearch.saveAll(data, mCategory);
                Response dataResponse = new Response();
                dataResponse.setRadios(data);
                notifyListeners(ResponseStatus.SUCCESS, dataResponse, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    /**
     * Cancellation is reported the same way as an IOException.
     */
    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);

    }

    /**
     * radios holds the page as returned, and status is filled through StatusResponse.
     */
    public static class Response implements StatusResponse {

        ArrayList<Radio> radios;
        ResponseStatus status;

        public ArrayList<Radio> getRadios() {
            return radios;
        }

        public void setRadios(ArrayList<Radio> radios) {
            this.radios = radios;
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
     * The category is sent as idSubcategory and the country as idCountry.
     */
    interface RadioService {
        @GET("?function=getRadiosByFilter&format=json")
        retrofit2.Call<ArrayList<Radio>> getRadiosByCategory(@Query("idSubcategory") long category,
                                                             @Query("idCountry") long idCountry,
                                                             @Query("page") int page,
                                                             @Query("session") String session);
    }
}
