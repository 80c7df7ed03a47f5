/*
 * Fetches the suggested search strings for the current session, replaces every stored MostSearch
 * row with them, and reports the saved objects to listeners. runTask makes a blocking Retrofit
 * call, passes the body to storeData and wraps the returned list in a Response. storeData finishes
 * before notifyListeners, so the table already holds the new suggestions when listeners hear of
 * success. A non-2xx reply reports ERROR with no payload, while an IOException or a cancellation
 * goes through handleError instead.
 */
package com.galtetro.app.api.search;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.MostSearch;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class MostSearchJob extends GaltetroJob<MostSearchJob.Response>
{

    public MostSearchJob(Context context)
    {
        super(context);
    }

    @Override
    public Class getResponseType() {return Response.class;}

    @Override
    public void runTask()
    {
        // A new Service proxy is built from the inherited adapter on every run.
        Service service = mAdapter.create(Service.class);
        try
        {
            // The session value is turned into text with String.valueOf and sent as the session
            // query parameter; execute() blocks this thread until the reply arrives.
            retrofit2.Response<ArrayList<String>> retrofitResponse = service.getSuggestedSearches(String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext))).execute();
            // isSuccessful is true only for HTTP codes 200 to 299, so a reply such as 500 takes
            // the else branch and sends ERROR with a null response.
            if (retrofitResponse.isSuccessful())
            {
                ArrayList<MostSearch> data = storeData(retrofitResponse.body());
                Response response = new Response();
                response.setData(data);
                notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
            }
            else notifyListeners(ResponseStatus.ERROR, null, Response.class);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Network and parsing failures that surface as IOException are reported through
            // handleError rather than notifyListeners.
            handleError(Response.class);
        }
    }

    @Override
    protected void onCancel(int i, Throwable throwable)
    {
        // A cancelled job is reported the same way as a failed network call.
        handleError(Response.class);
    }

    // replaces the stored suggestions with the new ones in a single transaction
    private ArrayList<MostSearch> storeData(ArrayList<String> mostSearches)
    {
        ArrayList<MostSearch> data = new ArrayList<MostSearch>();
        // If a save throws, setTransactionSuccessful is never reached, so the finally block ends
        // the transaction without marking it successful and the exception leaves this method.
        BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
        try
        {
            // Every existing row is deleted first, so an empty list from the server leaves the
            // table empty and returns an empty list.
            new Delete().from(MostSearch.class).execute();
            for (String text : mostSearches)
            {
                // Rows are saved in the server's order and the returned list keeps that order; a
                // repeated string becomes a separate row.
                MostSearch mostSearch = new MostSearch(text);
                mostSearch.save();
                data.add(mostSearch);
            }
            ActiveAndroid.setTransactionSuccessful(transaction);
        }
        finally
        {
            ActiveAndroid.endTransaction(transaction);
        }
        return data;
    }

    interface Service {
        @GET("?function=getSuggestedSearches")
        Call<ArrayList<String>> getSuggestedSearches(@Query("session") String session);
    }

    public static class Response implements StatusResponse
    {

        ArrayList<MostSearch> data;
        ResponseStatus status;

        public ArrayList<MostSearch> getData()
        {
            return data;
        }

        public void setData(ArrayList<MostSearch> data)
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
