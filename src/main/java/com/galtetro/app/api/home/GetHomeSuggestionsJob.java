/*
 * Downloads the home-screen audio suggestion groups, refreshes the favourite radios of a signed-in
 * user, and stores each suggested audio as an AudioSuggestion row inside one database transaction.
 * runTask first calls getSuggestedAudios, and only with a non-null body does it fetch favourites.
 * It then walks every group, saving each audio and a linked AudioSuggestion, and finally deletes
 * stored suggestions whose ids were not collected in this run. Listeners get SUCCESS with the
 * parsed group list, ERROR for a null body, notifyError for an HTTP failure, and CONNECTION_ERROR
 * for an IOException from either call.
 */
package com.galtetro.app.api.home;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.birbit.android.jobqueue.Params;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioSuggestion;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioLike;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.util.BatchAnalytics;
import com.galtetro.app.util.AndroidVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GetHomeSuggestionsJob extends GaltetroJob<GetHomeSuggestionsJob.Response> {

    /**
     * Kept so runTask can build UserPreferences and save audios with the same context given to the
     * constructor.
     */
    private Context context;

    public GetHomeSuggestionsJob(Context context) {
        // Queued with PRIORITY and pointed at the secure API base URL, which both Service
        // endpoints are resolved against.
        super(context, new Params(PRIORITY), AndroidVersion.SECURE_API_URL);
        this.context = context;
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            Service service = mAdapter.create(Service.class);
            UserPreferences userPreferences = new UserPreferences(context);
            retrofit2.Response<ArrayList<SugestionsResponse>> res = service.getSuggestions(userPreferences.getSession()).execute();
            if (res.isSuccessful()) {
                ArrayList<SugestionsResponse> list = res.body();
                if (list != null) {

                    //Obtener favoritos y guardarlos
                    if (!userPreferences.isAnonymous()) {
                        // Runs only for non-anonymous users. An unsuccessful favourites reply is
                        // ignored and the suggestions are still stored, while an IOException here
                        // ends the whole job as CONNECTION_ERROR.
                        retrofit2.Response<ArrayList<Radio>> favsRes = service.getFavouritesRadios(userPreferences.getSession()).execute();
                        if (favsRes.isSuccessful()) {

                            //Guardar radios favoritas
                            ArrayList<Radio> ids = favsRes.body();
                            RadioLike.saveAll(ids);

                            // The same favourites list is handed to the analytics helper after it
                            // has been stored as RadioLike rows.
                            BatchAnalytics.setFavouriteRadios(ids);

                        }
                    }

                    Response response = new Response();
                    // All saves and the final cleanup share one transaction. It is marked
                    // successful only after every save and the delete have run, and the finally
                    // block always ends it, even when a save throws.
                    BriteDatabase.Transaction db = ActiveAndroid.beginTransaction();
                    try {
                        // Ids of the AudioSuggestion rows saved in this run; the delete below
                        // keeps exactly these rows.
                        List<Long> audios = new ArrayList<>();
                        for (SugestionsResponse suggestion : list) {
                            // Groups whose audios list is null save nothing and add no ids.
                            if (suggestion.getAudios() != null) {
                                for (Audio audio : suggestion.getAudios()) {
                                    audio.saveAudio(context);
                                    // One AudioSuggestion is made per audio and copies the group's
                                    // name, id, numaudios and content. For example, a group with
                                    // three audios yields three rows that carry the same group
                                    // data.
                                    AudioSuggestion as = new AudioSuggestion(audio, suggestion.getName(),
                                            suggestion.getId(),
                                            suggestion.getNumaudios(),
                                            suggestion.getContent());
                                    as.save();
                                    audios.add(as.getId());
                                }
                            } else {
                                if (!TextUtils.isEmpty(suggestion.getContent()) && suggestion.getContent().equals("NO_SUBSCRIPTIONS")) {
                                }
                            }
                        }
                        // Drop the stored suggestions that were not part of this response
                        new Delete().from(AudioSuggestion.class).where("_id NOT IN("+TextUtils.join(",", audios)+")").execute();
                        ActiveAndroid.setTransactionSuccessful(db);
                    }finally {
                        ActiveAndroid.endTransaction(db);
                    }
                    response.setStatus(ResponseStatus.SUCCESS);
                    // Listeners receive the group list exactly as parsed, not the rows that were
                    // saved.
                    response.setSuggestionResponse(list);
                    notifyListeners(ResponseStatus.SUCCESS, response, GetHomeSuggestionsJob.Response.class);
                } else {
                    notifyListeners(ResponseStatus.ERROR, null, GetHomeSuggestionsJob.Response.class);
                }
            }else {
                notifyError(GetHomeSuggestionsJob.Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, GetHomeSuggestionsJob.Response.class);
        }
    }

    public static class Response implements StatusResponse{
        ArrayList<SugestionsResponse> suggestionResponse;
        ResponseStatus status;
        public ArrayList<SugestionsResponse> getSuggestionResponse() {
            return suggestionResponse;
        }
        public void setSuggestionResponse(ArrayList<SugestionsResponse> suggestionResponse) {
            this.suggestionResponse = suggestionResponse;
        }
        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
        public ResponseStatus getStatus() {
            return status;
        }
    }

    /**
     * Gson target for one suggestion group. Its id, name, numaudios and content are copied into
     * every AudioSuggestion built from its audios.
     */
    public class SugestionsResponse {
        int id;
        String name;
        ArrayList<Audio> audios;
        int numaudios;
        String content;
        public int getId() {return id;}
        public void setId(int id) {this.id = id;}
        public String getName() {return name;}
        public void setName(String name) {this.name = name;}
        public ArrayList<Audio> getAudios() {return audios;}
        public void setAudios(ArrayList<Audio> audios) {this.audios = audios;}
        public int getNumaudios() {return numaudios;}
        public void setNumaudios(int numaudios) {this.numaudios = numaudios;}
        public String getContent() {return content;}
        public void setContent(String content) {this.content = content;}
    }

    /**
     * Both endpoints take the session as a long query parameter and resolve against the secure
     * base URL set in the constructor.
     */
    interface Service {
        @GET("?function=getFavouriteRadios&format=json")
        Call<ArrayList<Radio>> getFavouritesRadios(@Query("session") long sessionId);
        @GET("?function=getSuggestedAudios&format=json")
        Call<ArrayList<GetHomeSuggestionsJob.SugestionsResponse>> getSuggestions(@Query("session") long sessionId);
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }
}
