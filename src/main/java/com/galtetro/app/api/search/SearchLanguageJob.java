/*
 * Fetches the languages that match a search term and builds a filter list with an all-languages
 * entry first. runTask puts a LanguageFilter with id -1 and a localized label at the front,
 * appends the server's entries, then copies every name into a CharSequence array in the same
 * order. The list and the array travel together in one Response, so index i in both refers to the
 * same filter. A non-2xx reply sends ERROR with no payload; an IOException or a cancellation goes
 * through handleError.
 */
package com.galtetro.app.api.search;

import android.content.Context;

import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.search.LanguageFilter;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SearchLanguageJob extends GaltetroJob<SearchLanguageJob.Response>
{
    private String mSearch;

    public SearchLanguageJob(Context context, String search)
    {
        super(context);
        mSearch = search;
    }

    @Override
    public Class getResponseType() {return Response.class;}

    @Override
    public void runTask()
    {
        Service service;
        try {
            service = mAdapter.create(Service.class);
            String session = String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext));
            retrofit2.Response<ArrayList<LanguageFilter>> retrofitResponse = service.getLanguagesBySearch(mSearch, session).execute();
            if (retrofitResponse.isSuccessful()) {
                ArrayList<LanguageFilter> data = new ArrayList<>();
                // Index 0 always holds this entry with empty strings for its last two fields, so
                // the server's first language lands at index 1.
                data.add(new LanguageFilter(-1, mContext.getString(R.string.search_all_languages), "", ""));
                data.addAll(retrofitResponse.body());

                // The array is sized after the extra entry is added; three languages from the
                // server give a length of four.
                CharSequence filterNames[] = new CharSequence[data.size()];
                int i = 0;
                for (LanguageFilter languageFilter: data) {
                    // Names are copied in list order, keeping the array aligned with data.
                    filterNames[i++] = languageFilter.getName();
                }

                Response response = new Response();
                response.setData(data);
                response.setDataString(filterNames);
                notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
            }
            else notifyListeners(ResponseStatus.ERROR, null, Response.class);
        }
        catch (IOException e)
        { e.printStackTrace(); handleError(Response.class);}
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {handleError(Response.class);}

    @Override
    public void onAdded()
    {

    }

    interface Service {
        @GET("?function=getLanguagesBySearch&format=json")
        Call<ArrayList<LanguageFilter>> getLanguagesBySearch(@Query("search") String search, @Query("session") String session);
    }

    public static class Response implements StatusResponse
    {

        ArrayList<LanguageFilter> data;
        /**
         * Holds the display names of data, index for index.
         */
        CharSequence[] dataString;
        ResponseStatus status;

        public ArrayList<LanguageFilter> getData()
        {
            return data;
        }

        public void setData(ArrayList<LanguageFilter> data)
        {
            this.data = data;
        }

        public CharSequence[] getDataString() {
            return dataString;
        }

        public void setDataString(CharSequence[] dataString) {
            this.dataString = dataString;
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
