/*
 * Adds or removes categories as suggestion sources on the server, depending on the checked flag,
 * and then mirrors the outcome locally. runTask picks the setSuggestionSource or
 * deleteSuggestionSource form POST and sends the session, the comma-joined ids from
 * getCategoriesIds and the CATEGORY type. On an HTTP success the server's Response is filled with
 * the same categories and flag, analytics are updated and the categories are saved with flags that
 * follow the choice. On an HTTP error or an IOException, a new Response carrying the same
 * categories and flag is reported as ERROR or CONNECTION_ERROR, so every outcome of runTask tells
 * listeners which categories and which action it concerns.
 */
package com.galtetro.app.api.explore;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.SuggestionType;
import com.galtetro.app.util.BatchAnalytics;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class AddSuggestionJob extends GaltetroJob<AddSuggestionJob.Response> {

    /**
     * True adds the categories as suggestion sources and false removes them; it chooses the
     * endpoint and the save flags, and it is copied into every Response that runTask reports.
     */
    private boolean mIsChecked;
    /**
     * The single-category constructor wraps its category in a new one-element list; the list
     * constructor stores the caller's list itself.
     */
    private List<Category> mCategories;

    public AddSuggestionJob(Context context, Category category, boolean isChecked) {
        super(context);
        mIsChecked = isChecked;
        mCategories = new LinkedList<>();
        mCategories.add(category);
    }

    public AddSuggestionJob(Context context, List<Category> categories, boolean isChecked) {
        super(context);
        mIsChecked = isChecked;
        mCategories = categories;
    }


    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            Service service = mAdapter.create(Service.class);
            retrofit2.Response<Response> response;
            // Both endpoints take the same three arguments, so the flag alone decides whether the
            // server adds or deletes the sources.
            if (mIsChecked)
                response = service.setSuggestionSource(SessionProvider.getInstance(mContext).getSession(mContext), getCategoriesIds(), SuggestionType.CATEGORY.name()).execute();
            else
                response = service.deleteSuggestionSource(SessionProvider.getInstance(mContext).getSession(mContext), getCategoriesIds(), SuggestionType.CATEGORY.name()).execute();

            // isSuccessful means a 2xx HTTP status; the body parsed from the server is then
            // completed with the job's own categories and flag before it is reported.
            if (response.isSuccessful()) {
                Response res = response.body();
                res.setCategories(mCategories);
                res.setChecked(mIsChecked);
                // On an add, analytics receive the added categories; on a remove, they receive
                // null. The two boolean arguments to saveCategories follow the flag in the same
                // way.
                if (mIsChecked) {
                    BatchAnalytics.updateSuggestionCategories(mCategories);
                    // A null or empty list skips the local save, but analytics and listeners are
                    // still notified.
                    if (mCategories != null && mCategories.size() > 0) {
                        Category.saveCategories(mCategories, true, true);
                    }
                } else {
                    BatchAnalytics.updateSuggestionCategories(null);
                    if (mCategories != null && mCategories.size() > 0) {
                        Category.saveCategories(mCategories, false, false);
                    }
                }
                notifyListeners(ResponseStatus.SUCCESS, res, Response.class);
            } else {
                Response res = new Response();
                res.setCategories(mCategories);
                res.setChecked(mIsChecked);
                notifyListeners(ResponseStatus.ERROR, res, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Response res = new Response();
            res.setCategories(mCategories);
            res.setChecked(mIsChecked);
            notifyListeners(ResponseStatus.CONNECTION_ERROR, res, Response.class);
        }
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }

    /**
     * Joins the ids of the categories with commas; ids 430 and 480 are sent as 43 and 48,
     * other ids from 100 up are skipped.
     */
    public String getCategoriesIds() {
        String ids = "";
        for (Category category : mCategories)
            if (category.getId() < 100)
                ids += category.getId() + ",";
            else if (category.getId() == 430)
                ids += "43,";
            else if (category.getId() == 480)
                ids += "48,";
        // Each kept id adds a trailing comma, so the last character is cut off. For example, ids
        // 5, 430 and 200 build "5,43," and return "5,43". When nothing is kept, the empty string
        // is returned unchanged.
        return ids.length() > 0 ? ids.substring(0, ids.length() - 1) : ids;
    }

    /**
     * On success this is the server's parsed reply; on failure it is built locally. In both cases
     * runTask overwrites categories and isChecked with the job's values.
     */
    public static class Response implements StatusResponse {

        ResponseStatus status;
        List<Category> categories;
        boolean isChecked;
        Stat stat;
        String errorcode;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        public List<Category> getCategories() {
            return categories;
        }

        public void setCategories(List<Category> categories) {
            this.categories = categories;
        }

        public Stat getStat() {
            return stat;
        }

        public void setStat(Stat stat) {
            this.stat = stat;
        }

        public String getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(String errorcode) {
            this.errorcode = errorcode;
        }
    }

    /**
     * Both calls are form-encoded POSTs with the fields session, id and type, where id is the
     * comma-joined string from getCategoriesIds.
     */
    interface Service {

        @FormUrlEncoded
        @POST("?function=setSuggestionSource&format=json")
        Call<Response> setSuggestionSource(@Field("session") long session, @Field("id") String id, @Field("type") String type);

        @FormUrlEncoded
        @POST("?function=deleteSuggestionSource&format=json")
        Call<Response> deleteSuggestionSource(@Field("session") long session, @Field("id") String id, @Field("type") String type);
    }
}
