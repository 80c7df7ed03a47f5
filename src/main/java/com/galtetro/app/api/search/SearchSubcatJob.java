/*
 * Fetches the subcategories that match a search term and builds a filter list with an
 * any-subcategory entry first. runTask inserts a Category holding only a localized title at index
 * 0 of the server's list, then copies every title into a CharSequence array in the same order. The
 * list and the array travel together in one Response, so index i in both refers to the same
 * subcategory. A non-2xx reply sends ERROR with no payload; an IOException or a cancellation goes
 * through handleError.
 */
package com.galtetro.app.api.search;

import android.content.Context;

import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SearchSubcatJob extends GaltetroJob<SearchSubcatJob.Response>
{

    private String mSearch;

    public SearchSubcatJob(Context context, String search)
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
            retrofit2.Response<ArrayList<Category>> retrofitResponse = service.getSubcatsBySearch(mSearch, session).execute();
            if (retrofitResponse.isSuccessful()) {

                // The body list is changed in place rather than copied, so the Response holds the
                // same list the converter built.
                ArrayList<Category> data = retrofitResponse.body();

                // Only the title is set on this entry; all its other fields keep the values the
                // no-argument constructor leaves.
                Category allCategory = new Category();
                allCategory.setTitle(mContext.getString(R.string.filter_subcategory_any));
                // Inserting at index 0 shifts every server entry up by one, so the server's first
                // subcategory ends up at index 1.
                data.add(0, allCategory);

                // The array is sized after the insert; two subcategories from the server give a
                // length of three.
                CharSequence filterNames[] = new CharSequence[data.size()];
                int i = 0;
                for (Category subcat: data) {
                    // Titles are copied in list order, keeping the array aligned with data.
                    filterNames[i++] = subcat.getTitle();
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
        @GET("?function=getSubcatsBySearch&format=json")
        Call<ArrayList<Category>> getSubcatsBySearch(@Query("search") String search, @Query("session") String session);
    }

    public static class Response implements StatusResponse
    {

        ArrayList<Category> data;
        /**
         * Holds the display titles of data, index for index.
         */
        CharSequence[] dataString;
        ResponseStatus status;

        public ArrayList<Category> getData()
        {
            return data;
        }

        public void setData(ArrayList<Category> data)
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
