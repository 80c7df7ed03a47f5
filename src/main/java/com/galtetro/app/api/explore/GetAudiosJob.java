/*
 * Fetches one page of audios for a category from the server's filtered search, caches the page in
 * the audio-category table and reports the list to listeners. runTask uses the subcategory query
 * or the category query depending on whether the category has a subcategory list, and it passes
 * the page, the filters and the session as query parameters. The three-argument constructor leaves
 * every filter null. Page 1 clears the category's cached rows before saving, so later pages add to
 * a fresh set. asStoredCategory converts the model Category into the table's own Category type for
 * both the clear and the save.
 */
package com.galtetro.app.api.explore;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioCategory;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GetAudiosJob extends GaltetroJob<GetAudiosJob.Response> {

    /**
     * Page 1 clears the cached audios of the category; higher pages only add to them.
     */
    private int mPage;
    private Category mCategory;
    private String mDate;
    private String mDuration;
    private String mOrder;
    /**
     * A Long rather than a long, so it can be null; like the null String filters, a null value is
     * left out of the query by Retrofit.
     */
    private Long mGenreId;

    public GetAudiosJob(Context context, int page, Category category) {
        super(context);
        this.mPage = page;
        this.mCategory = category;
    }

    public GetAudiosJob(Context context, int page, Category category, String date, String duration, Long genreId, String order) {
        super(context);
        this.mPage = page;
        this.mCategory = category;
        this.mDate = date;
        this.mDuration = duration;
        this.mGenreId = genreId;
        this.mOrder = order;
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            Service service = mAdapter.create(Service.class);
            retrofit2.Response<ArrayList<Audio>> response = null;
            // A category without subcategories is queried as a subcategory
            if (mCategory.getSubCategories() == null) {
                response = service.getAudiosJobBySubcategory(mCategory.getId(), mPage, mDuration, mDate, mGenreId, mOrder, String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext))).execute();
            } else {
                response = service.getAudiosJobByCategory(mCategory.getId(), mPage, mDuration, mDate, mGenreId, mOrder, String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext))).execute();
            }

            if (response.isSuccessful()) {
                ArrayList<Audio> audios = response.body();
                // For example, loading page 1 and then page 2 leaves both pages in the table,
                // while a new request for page 1 replaces everything cached for that category.
                if (mPage == 1) {
                    AudioCategory.clearTable(asStoredCategory(mCategory));
                }
                AudioCategory.saveAll(mContext, audios, asStoredCategory(mCategory));
                Response res = new Response();
                res.setData(audios);
                notifyListeners(ResponseStatus.SUCCESS, res, Response.class);
            } else {
                // A non-2xx reply goes to notifyError without any data. An IOException reports
                // CONNECTION_ERROR with a null response, so listeners get no list from either
                // failure.
                notifyError(Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
        }
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }

    public static class Response implements StatusResponse {

        ResponseStatus status;
        ArrayList<Audio> data;

        public ArrayList<Audio> getData() {
            return data;
        }

        public void setData(ArrayList<Audio> data) {
            this.data = data;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }


    /**
     * Both calls hit the same server function and differ only in the name of the id parameter,
     * idSubcategory or idCategory.
     */
    interface Service {
        @GET("?function=getAudiosByWordsAndFilters&format=json")
        Call<ArrayList<Audio>> getAudiosJobBySubcategory(@Query("idSubcategory") long idSubcategory, @Query("page") int page, @Query("duration") String duration, @Query("date") String date, @Query("idGender") Long idGender, @Query("order") String order, @Query("session") String session);

        @GET("?function=getAudiosByWordsAndFilters&format=json")
        Call<ArrayList<Audio>> getAudiosJobByCategory(@Query("idCategory") long idCategory, @Query("page") int page, @Query("duration") String duration, @Query("date") String date, @Query("idGender") Long idGender, @Query("order") String order, @Query("session") String session);
    }

    /**
     * The category as the audio-category table takes it: its id, and a subcategory list (empty)
     * only for a main category, which is how the table tells the two apart.
     */
    private static com.galtetro.app.topic.data.model.Category asStoredCategory(Category category) {
        // A null id becomes 0 and a null title becomes an empty string, so the stored category's
        // constructors never receive null for either value.
        long id = category.getId() != null ? category.getId() : 0L;
        String title = category.getTitle() != null ? category.getTitle() : "";
        return category.getSubCategories() != null
                ? new com.galtetro.app.topic.data.model.Category(id, title, "",
                        new java.util.ArrayList<com.galtetro.app.topic.data.model.Category>(), 0)
                : new com.galtetro.app.topic.data.model.Category(id, title);
    }
}
