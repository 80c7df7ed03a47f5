/*
 * Loads the categories of the user's pending audios and prepares them for a picker. runTask
 * fetches the list with the session id and puts a synthetic "any subcategory" entry in front. It
 * then builds a title array that lines up index by index with the category list, and sends both to
 * listeners in one Response. An unsuccessful reply notifies ERROR; an IOException or cancellation
 * goes to handleError.
 */
package com.galtetro.app.api.podcast;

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

/**
 * Job that obtains the pending categories list for a given user
 */
public class GetPendingCategoriesJob extends GaltetroJob<GetPendingCategoriesJob.Response> {

    public GetPendingCategoriesJob(Context context) {
        super(context);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            Service service = mAdapter.create(Service.class);
            Call<ArrayList<Category>> call = service.getPendingCategories(SessionProvider.getInstance(mContext).getSession(mContext));
            retrofit2.Response<ArrayList<Category>> response = call.execute();
            if (response.isSuccessful()) {
                ArrayList<Category> categories = response.body();
                // The added entry has only a title, taken from the filter_subcategory_any string;
                // this code sets no id on it.
                Category category = new Category();
                category.setTitle(mContext.getString(R.string.filter_subcategory_any));
                // Inserting at index 0 shifts every server category up by one, so position 0
                // stands for "no subcategory filter".
                categories.add(0, category);
                // Titles are copied in list order, so dataString[i] is the title of data.get(i); a
                // reply [A, B] yields data [any, A, B] and dataString [any, A, B].
                CharSequence[] charSequences = new CharSequence[categories.size()];
                int i = 0;
                for (Category cat : categories) {
                    charSequences[i] = cat.getTitle();
                    i++;
                }
                Response data = new Response();
                data.setData(categories);
                data.setDataString(charSequences);
                notifyListeners(ResponseStatus.SUCCESS, data, Response.class);
            } else
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(Response.class);
    }

    interface Service {
        @GET("/?function=getPendingCategories&format=json")
        Call<ArrayList<Category>> getPendingCategories(
                @Query("session") long sessionId);
    }

    public static class Response implements StatusResponse {
        private ArrayList<Category> data;
        /**
         * Parallel to data: same length and order, holding only the titles.
         */
        private CharSequence[] dataString;
        private ResponseStatus status;

        public Response() {
        }

        public ArrayList<Category> getData() {
            return data;
        }

        public void setData(ArrayList<Category> data) {
            this.data = data;
        }

        public CharSequence[] getDataString() {
            return dataString;
        }

        public void setDataString(CharSequence[] dataString) {
            this.dataString = dataString;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }
}
