package com.galtetro.app.api.search;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Delete;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.BeltaTec;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Runs one page of a podcast search, stores each Podcast along with a BeltaTec row for it,
 * and reports the page to listeners.
 */
public class SearchPodcastJob extends GaltetroJob<SearchPodcastJob.Response>
{


    private String mSearch;
    private int mPage;

    public SearchPodcastJob(Context context, String search,int page)
    {
        super(context);
        mSearch = search;
        mPage = page;
    }

    @Override
    public Class getResponseType() {return Response.class;}

    @Override
    public void runTask()
    {
        // the first page starts a new search, so previous results are cleared
        if (mPage==1) {
            // The table is cleared before the request is made, so the list empties even if the
            // request then fails.
            new Delete().from(BeltaTec.class).execute();
            // Observers of the BeltaTec URI are told at once, so bound lists drop the old
            // results right away.
            mContext.getContentResolver().notifyChange(ContentProvider.createUri(BeltaTec.class, null), null);
        }
        Service service = mAdapter.create(Service.class);
        try
        {
            String session = String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext));
            retrofit2.Response<ArrayList<Podcast>> retrofitResponse = service.getPodcastsByWordsAndFilters(mSearch,mPage,session).execute();
            if (retrofitResponse.isSuccessful())
            {
                ArrayList<Podcast> data = retrofitResponse.body();
                // The page is saved before listeners are notified, so anything reading
                // BeltaTec in that callback already sees it.
                save(data);
                Response response = new Response();
                response.setData(data);
                notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
            }
            else notifyListeners(ResponseStatus.ERROR, null, Response.class);
        }
        catch (IOException e) {e.printStackTrace(); handleError(Response.class);}
    }

    /**
     * Saves each podcast before the BeltaTec row built from it, all in one transaction. If
     * any save throws, nothing from this page is kept.
     */
    private void save(ArrayList<Podcast> data) {
        BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
        try {
            // An empty page saves nothing and still commits.
            for (Podcast podcast : data) {
                podcast.save();
                new BeltaTec(podcast).save();
            }
            // This line is reached only when every save succeeded. Without it, endTransaction
            // discards the whole page.
            ActiveAndroid.setTransactionSuccessful(transaction);
        } finally {
            // This sits in finally so the transaction is closed even when a save throws.
            ActiveAndroid.endTransaction(transaction);
        }
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {handleError(Response.class);}

    interface Service {
        @GET("?function=getPodcastsByWordsAndFilters&format=json")
        Call<ArrayList<Podcast>> getPodcastsByWordsAndFilters(@Query("search") String search, @Query("page") int page, @Query("session") String session);
    }

    public static class Response implements StatusResponse
    {

        ArrayList<Podcast> data;
        ResponseStatus status;

        public ArrayList<Podcast> getData()
        {
            return data;
        }

        public void setData(ArrayList<Podcast> data)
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
