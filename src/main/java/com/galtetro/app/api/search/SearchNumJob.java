/*
 * runTask sends the term and session in one blocking request and stores the reply body unchanged
 * as numObjects in a Response. hasResults lets a caller check whether any entry reports a positive
 * count. A non-2xx reply sends ERROR with no payload; an IOException or a cancellation goes
 * through handleError.
 */
package com.galtetro.app.api.search;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.data.NumResults;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Fetches the NumResults counts for a search term. Nothing is stored locally.
 */
public class SearchNumJob extends GaltetroJob<SearchNumJob.Response>
{

    /**
     * Sent unchanged as the search query parameter.
     */
    private String mSearch;

    public SearchNumJob(Context context, String search)
    {
        super(context);
        mSearch = search;
    }

    @Override
    public Class getResponseType() {return Response.class;}

    @Override
    public void runTask()
    {
        Service service = mAdapter.create(Service.class);
        try
        {   String session = String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext));
            retrofit2.Response<ArrayList<NumResults>> retrofitResponse = service.getNumObjectsBySearch(mSearch, session).execute();
            if (retrofitResponse.isSuccessful())
            {
                // The body is passed on as received, with no filtering, so null entries in it stay
                // in the list.
                ArrayList<NumResults> data = retrofitResponse.body();
                Response response = new Response();
                response.setNumObjects(data);
                notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
            }
            else notifyListeners(ResponseStatus.ERROR, null, Response.class);
        }
        catch (IOException e) {e.printStackTrace(); handleError(Response.class);}
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {handleError(Response.class);}

    interface Service {
        @GET("?function=getNumObjectsBySearch&format=json")
        Call<ArrayList<NumResults>> getNumObjectsBySearch(@Query("search") String search, @Query("session") String session);
    }

    public static class Response implements StatusResponse
    {

        ArrayList<NumResults> numObjects;
        ResponseStatus status;

        public ArrayList<NumResults> getNumObjects()
        {
            return numObjects;
        }

        /**
         * Scans in order and stops at the first non-null entry with a count above zero; for counts
         * 0, null, 3 it skips the first two and returns true at the third, while an empty list or
         * all-zero counts give false.
         */
        public boolean hasResults()
        {
            boolean any = false;
            for (NumResults numObject : numObjects)
                if (numObject != null && numObject.getCount() > 0)
                {
                    any = true;
                    break;
                }
            return any;
        }

        public void setNumObjects(ArrayList<NumResults> numObjects)
        {
            this.numObjects = numObjects;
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
