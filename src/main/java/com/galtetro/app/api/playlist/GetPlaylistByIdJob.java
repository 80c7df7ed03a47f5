/*
 * Fetches one playlist by its id from the v2 endpoint and hands it to listeners. The constructor
 * registers the nested Response as its own Gson deserializer, so the reply body is parsed by
 * Response.deserialize rather than by plain field mapping. runTask marks a found playlist as
 * shared, saves it, copies the caller's fromUserContext flag onto the result and notifies SUCCESS.
 * A non-2xx reply notifies ERROR with no data, and an IOException goes to handleError. Only
 * getListById is called; getAudiosByList is declared beside it in the Service.
 */
package com.galtetro.app.api.playlist;

import android.content.Context;
import android.text.TextUtils;

import app.session2.SessionManagerImpl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.model.AudioPlaying;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.ResponseStatus;

import config.ApiEndpoints;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.google.gson.annotations.SerializedName;
import com.galtetro.app.interfaces.StatusResponse;

/**
 * Get a list by id
 */
public class GetPlaylistByIdJob extends GaltetroJob<GetPlaylistByIdJob.Response>{

    private String mPlaylistId;
    private boolean fromUserContext;

    public GetPlaylistByIdJob(Context context, String playlistId, boolean fromUserContext) {
        // The Response instance passed here serves only as the adapter: its fields are never read,
        // and its deserialize method builds a fresh Response for each reply.
        super(context, ApiEndpoints.INSTANCE.getEND_POINT_V2(), new GsonBuilder().registerTypeAdapter(Response.class, new Response()));
        mPlaylistId = playlistId;
        this.fromUserContext = fromUserContext;
    }

    @Override
    public Class getResponseType(){
        return Response.class;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    interface Service {
        @FormUrlEncoded
        @POST("?function=getListById&format=json")
        Call<Response> getListById(@Field("session") long session, @Field("list_id") String listId, @Field("version") int version);

        @FormUrlEncoded
        @POST("?function=getAudiosByList&format=json")
        Call<List<AudioPlaying>> getAudiosByList(@Field("session") long session, @Field("list_id") long listId);
    }

    @Override
    public void runTask() {
        try {
            Service service = mAdapter.create(Service.class);
            Response data = null;
            // Sends the user id as the session field and version 2; execute() runs the request
            // synchronously, so the next line runs only after a reply has arrived.
            retrofit2.Response<Response> response = service.getListById((SessionManagerImpl.getInstance(mContext).getUserId(mContext)), mPlaylistId, 2).execute();
            if (response.isSuccessful()) {
                data = response.body();
                if (data != null) {
                    AudioPlaylist list = data.getPlaylist();
                    // A reply that carried an errorcode arrives here with a null playlist, so
                    // nothing is saved and SUCCESS is still sent, carrying data whose status is
                    // ERROR and whose isPrivate may be true.
                    if (list != null) {
                        list.setShared(true);
                        list.save();
                        // fromUserContext is copied only when a playlist came back; otherwise the
                        // result keeps false.
                        data.fromUserContext = fromUserContext;
                        data.setPlaylist(list);
                    }
                }
            } else {
                notifyListeners(ResponseStatus.ERROR, null, getResponseType());
                return;
            }
            // data is null here when the body was empty, so listeners then receive SUCCESS with
            // null.
            notifyListeners(ResponseStatus.SUCCESS, data, getResponseType());
        } catch (IOException e) {
            e.printStackTrace();
            handleError(getResponseType());
        }
    }

    /**
     * Serves both as the reply model and as its Gson deserializer; the playlist field's serialized
     * name matches the stat key read in deserialize.
     */
    public static class Response implements JsonDeserializer<Response>, StatusResponse  {

        @SerializedName("stat")
        AudioPlaylist playlist;
        ResponseStatus status;
        boolean isPrivate;
        boolean fromUserContext;

        public Response() {
        }

        public AudioPlaylist getPlaylist() {
            return playlist;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        public boolean isFromUserContext() {
            return fromUserContext;
        }

        public boolean isPrivate() {
            return isPrivate;
        }

        public void setPlaylist(AudioPlaylist playlist) {
            this.playlist = playlist;
        }

        public void setPrivate(boolean isPrivate) {
            this.isPrivate = isPrivate;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        @Override
        public Response deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            GsonBuilder gsonBuilder = new GsonBuilder();
            // This Gson skips final, transient and static fields (java.lang.reflect.Modifier
            // values 16, 128 and 8) and writes nulls. It parses only the nested playlist, so this
            // deserializer is not entered again.
            Gson gson = gsonBuilder.excludeFieldsWithModifiers(16, 128, 8)
                    .serializeNulls().create();

            Response data = new GetPlaylistByIdJob.Response();
            // ResponseStatus.valueOf throws IllegalArgumentException when the text is not an enum
            // constant name; a missing key leaves status null.
            data.setStatus(jsonObject.has("status") ? ResponseStatus.valueOf(jsonObject.get("status").getAsString()) : null);
            AudioPlaylist audioPlaylist = null;

            // errorcode takes precedence over stat, so if both are present the playlist is not
            // parsed and stays null. Example: errorcode 0004 gives status ERROR, isPrivate true
            // and a null playlist.
            if (jsonObject.has("errorcode")) {
                data.setStatus(ResponseStatus.ERROR);
                // Error code 0004 marks the list as private
                if (TextUtils.equals(jsonObject.get("errorcode").getAsString(), "0004")) {
                    data.setPrivate(true);
                }
            } else if (jsonObject.has("stat")) {
                audioPlaylist = gson.fromJson(jsonObject.get("stat"), AudioPlaylist.class);
            }

            data.setPlaylist(audioPlaylist);

            return data;
        }
    }

}
