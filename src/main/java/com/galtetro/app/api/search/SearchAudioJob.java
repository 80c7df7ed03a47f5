/*
 * Runs one page of an audio search with order, duration, subcategory and language filters, saves
 * the returned Audio items through AudioSearch, and reports them to listeners. Page 1 first clears
 * the AudioSearch table and notifies content observers, so later pages add to the stored results
 * of the same search. After a successful save and notification a SearchSyncTrigger is constructed
 * with the context. A non-2xx reply sends ERROR with no payload; an IOException or a cancellation
 * goes through handleError.
 */
package com.galtetro.app.api.search;

import android.content.Context;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Delete;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.sync.SearchSyncTrigger;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioSearch;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SearchAudioJob extends GaltetroJob<SearchAudioJob.Response>
{
    /**
     * Only the value 1 clears earlier results; any other value, including 0, is sent as is and
     * adds to the stored rows.
     */
    private int mPage;
    private String mSearch;
    private String mOrder;
    private String mDuration;
    private String mSubcategory;
    private String mLanguage;

    public SearchAudioJob(Context context, int page, String search, String order, String duration, String subcategory, String language)
    {
        super(context);
        mPage = page;
        mSearch = search;
        mOrder = order;
        mDuration = duration;
        mSubcategory = subcategory;
        mLanguage = language;
    }

    @Override
    public Class getResponseType() {return Response.class;}

    @Override
    public void runTask()
    {
        Service service;
        try {
            // the first page starts a new search, so previous results are cleared
            if (mPage == 1) {
                // The clear runs before the request, so if the request then fails, observers are
                // left with an empty result list.
                new Delete().from(AudioSearch.class).execute();
                // Observers of the AudioSearch URI are told to requery so bound lists drop the old
                // results straight away.
                mContext.getContentResolver().notifyChange(ContentProvider.createUri(AudioSearch.class, null), null);
            }
            service = mAdapter.create(Service.class);
            String session = String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext));
            // The filters are sent as query parameters; Retrofit leaves out any @Query parameter
            // whose value is null, so a null filter is simply not sent.
            retrofit2.Response<ArrayList<Audio>> retrofitResponse = service.getAudiosByWordsAndFilters(mSearch,mPage, mOrder, mDuration,mSubcategory,mLanguage,session).execute();
            if (retrofitResponse.isSuccessful())
            {
                ArrayList<Audio> data = retrofitResponse.body();

                // Items are saved before listeners are notified, so a callback that reads
                // AudioSearch already sees this page.
                AudioSearch.saveAll(mContext, data);
                Response response = new Response();
                response.setData(data);
                notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
                // The trigger is built only on the success path, after listeners have been
                // notified.
                new SearchSyncTrigger(mContext);
            }
            else notifyListeners(ResponseStatus.ERROR, null, Response.class);
        }
        catch (IOException e) {e.printStackTrace(); handleError(Response.class);}
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {handleError(Response.class);}

    @Override
    public void onAdded()
    {

    }

    interface Service {
        @GET("?function=getAudiosByWordsAndFilters&format=json")
        Call<ArrayList<Audio>> getAudiosByWordsAndFilters(@Query("search") String search, @Query("page") int page, @Query("order") String order,
        @Query("duration") String duration,@Query("idSubcategory") String subcategory,@Query("lang") String language,@Query("session") String session);
    }

    public static class Response implements StatusResponse
    {

        ArrayList<Audio> data;
        ResponseStatus status;

        public ArrayList<Audio> getData()
        {
            return data;
        }

        public void setData(ArrayList<Audio> data)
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
