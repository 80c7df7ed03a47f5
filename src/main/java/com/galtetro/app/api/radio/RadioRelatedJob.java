/*
 * Loads one page of radios for a category and origin, stores them as RadioRelated rows, and passes
 * the page to listeners. The constructor queues the job at PRIORITY through Params. runTask uses
 * the session kept in the class's own mContext and executes a synchronous GET. Page 1 clears
 * stored rows before saving. A null body, an IOException or a cancellation goes through
 * handleError.
 */
package com.galtetro.app.api.radio;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioRelated;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class RadioRelatedJob extends GaltetroJob<RadioRelatedJob.Response> {

    public static final int PRIORITY = 1;
    /**
     * Shadows the mContext inherited from GaltetroJob; this class reads its own copy.
     */
    private Context mContext;
    private long mCategory;

    private String mOrigin;
    /**
     * One job fetches one page. The value 1 clears earlier RadioRelated rows.
     */
    private int mPage;

    public RadioRelatedJob(Context context, long mCategory, String origin, int page) {
        // Params(PRIORITY) gives this job queue priority 1.
        super(context, new Params(PRIORITY));
        this.mContext = context;
        this.mCategory = mCategory;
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
            // body() is null on a non-2xx reply; that case is reported as an error and nothing is stored.
            ArrayList<Radio> radios = service.getRadiosByCategory(mCategory, mOrigin, mPage, session).execute().body();
            if (radios == null) {
                handleError(Response.class);
                return;
            }
            // The delete runs only after a non-null body arrives, so a failed first page leaves
            // earlier results in place.
            if (mPage == 1) {
                RadioRelated.deleteAll();
            }
            // Unlike RadioJob's RadioSearch rows, these are saved without a category.
            RadioRelated.saveAll(radios);
            Response data = new Response();
            data.setRadios(radios);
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
     * radios holds the page as stored, and status is filled through StatusResponse.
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
     * The category is sent as idCategory, along with origin, page and session. The showid flag is
     * fixed in the query string.
     */
    interface RadioService {
        @GET("?function=getRadiosByCategory&format=json&showid=1")
        retrofit2.Call<ArrayList<Radio>> getRadiosByCategory(@Query("idCategory") long category,
                                                             @Query("origin") String origin,
                                                             @Query("page") int page,
                                                             @Query("session") String session);
    }
}
