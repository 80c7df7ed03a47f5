/*
 * Loads the categories found in one of the user's subscriptions and prepares them for a picker.
 * runTask queries the server with the session and subscription id and puts a synthetic "any
 * subcategory" entry first. It then builds a title array aligned index by index with the list,
 * returning both in one Response. Nothing is cached; an unsuccessful reply notifies ERROR, and an
 * IOException or cancellation goes to handleError.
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
 * Job that All categories for a given user´s subscription
 */
public class GetSubcriptionCategoriesJob extends GaltetroJob<GetSubcriptionCategoriesJob.Response> {
    /**
     * Nullable; Retrofit omits a null id from the query, so the request then carries only the
     * session.
     */
    private Long mSubscriptionId;

    public GetSubcriptionCategoriesJob(Context context, Long subscriptionId) {
        super(context);
        mSubscriptionId = subscriptionId;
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
            Call<ArrayList<Category>> call = service.getSuscriptionCategories(SessionProvider.getInstance(mContext).getSession(mContext), mSubscriptionId);
            retrofit2.Response<ArrayList<Category>> response = call.execute();
            if (response.isSuccessful()) {
                ArrayList<Category> categories = response.body();
                // The synthetic entry has only a title from filter_subcategory_any and no id set
                // here, so position 0 stands for no subcategory filter.
                Category category = new Category();
                category.setTitle(mContext.getString(R.string.filter_subcategory_any));
                categories.add(0, category);
                // Titles are copied in list order: a reply [A, B, C] yields data [any, A, B, C]
                // and a dataString of length 4 in the same order.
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
        @GET("?function=getSuscriptionCategories&format=json")
        Call<ArrayList<Category>> getSuscriptionCategories(
                @Query("session") long sessionId,
                @Query("idSuscription") Long subcriptionId);
    }

    public static class Response implements StatusResponse {
        private ArrayList<Category> data;
        /**
         * Same length and order as data, titles only.
         */
        private CharSequence[] dataString;
        private ResponseStatus status;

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
