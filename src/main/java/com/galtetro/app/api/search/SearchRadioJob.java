/*
 * Runs one page of a radio search, saves the returned Radio items through RadioSearch, and reports
 * them to listeners. Page 1 first clears the RadioSearch table and notifies content observers, so
 * later pages add to the same stored result set. Here a non-2xx reply goes through handleError and
 * returns early, as do an IOException and a cancellation, so listeners never get an ERROR with a
 * null payload from this job.
 */
package com.galtetro.app.api.search;

import android.content.Context;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Delete;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioSearch;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SearchRadioJob extends GaltetroJob<SearchRadioJob.Response> {

    private String mSearch;
    /**
     * Only the value 1 clears earlier results before the request.
     */
    private int mPage;

    public SearchRadioJob(Context context, String searchParametrics, int page) {
        super(context);
        mSearch = searchParametrics;
        mPage = page;
    }

    @Override
    public Class getResponseType() {return Response.class;}

    @Override
    public void onAdded() {

    }

    @Override
    public void runTask() {
        // The try block also covers the clear, but only IOException is caught.
        try {
            // the first page starts a new search, so previous results are cleared
            if (mPage==1) {
                // The clear runs before the request, so a failed request leaves observers with an
                // empty result list.
                new Delete().from(RadioSearch.class).execute();
                // Observers of the RadioSearch URI are told to requery so bound lists drop the old
                // results at once.
                mContext.getContentResolver().notifyChange(ContentProvider.createUri(RadioSearch.class, null), null);
            }
            Service service = mAdapter.create(Service.class);
            String session = String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext));
            retrofit2.Response<ArrayList<Radio>> retrofitResponse = service.getRadios(mSearch,mPage,session).execute();
            // A reply outside the 200 to 299 range is treated like a network failure and nothing
            // is saved.
            if (!retrofitResponse.isSuccessful()) {
                handleError(Response.class);
                return;
            }
            ArrayList<Radio> data = retrofitResponse.body();
            // Items are saved before listeners are notified, so a callback that reads RadioSearch
            // already sees this page.
            RadioSearch.saveAll(data,0L);
            Response response = new Response();
            response.setData(data);
            notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }

    interface Service {
        @GET("?function=getRadiosBySearch&format=json")
        Call<ArrayList<Radio>> getRadios(@Query("search") String search, @Query("page") int page, @Query("session") String session);
    }

    public static class Response implements StatusResponse
    {

        ArrayList<Radio> data;
        ResponseStatus status;

        public ArrayList<Radio> getData()
        {
            return data;
        }

        public void setData(ArrayList<Radio> data)
        {
            this.data = data;
        }

        public ResponseStatus getStatus()
        {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status)
        {
            this.status = status;
        }
    }

}
