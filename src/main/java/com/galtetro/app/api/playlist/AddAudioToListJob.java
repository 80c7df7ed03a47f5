/*
 * Adds one or more audios to a playlist on the server and mirrors each confirmed addition as a
 * local AudioPlaying entry. runTask logs an analytics event and posts the playlist id, the joined
 * audio ids and the session id. The nested Response acts as its own Gson deserializer and turns
 * the server's answer into a map from audio id to new entry id. For each requested audio that is
 * in that map and not already in the playlist, it saves an entry after the existing ones and
 * raises the playlist count. Listeners then get the Response with the playlist attached, as ERROR
 * only if the server sent an error stat.
 */
package com.galtetro.app.api.playlist;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPlaying;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import com.galtetro.app.util.AppUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class AddAudioToListJob extends GaltetroJob<AddAudioToListJob.Response> {

    private AudioPlaylist mPlaylist;
    private List<Audio> mAudios;

    public AddAudioToListJob(Context context, AudioPlaylist playlist, Audio audio) {
        // Registering Response as its own type adapter makes Gson call deserialize below, which
        // accepts either an array of entries or a single object.
        super(context, new GsonBuilder().registerTypeAdapter(Response.class, new Response()));

        mPlaylist = playlist;
        // The single audio is wrapped in a list so runTask treats both constructors the same way.
        mAudios = new ArrayList<>();
        mAudios.add(audio);
    }

    public AddAudioToListJob(Context context, AudioPlaylist playlist, List<Audio> audios) {
        super(context, new GsonBuilder().registerTypeAdapter(Response.class, new Response()));

        mPlaylist = playlist;
        // The caller's list is kept as is, not copied.
        mAudios = audios;
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(Response.class);
    }

    @Override
    public void runTask() {
        try {
            // The event is logged before the request, so it counts attempts even when the call
            // then fails.
            AppUtils.trackAnalyticsEvent(mContext, Analytics.PLAYLIST, R.string.add_audio_to_playlist);
            retrofit2.Response<Response> response = mAdapter
                    .create(Service.class)
                    .addAudioToList(
                            mPlaylist.getId(),
                            AppUtils.joinAudioIds(mAudios),
                            SessionProvider.getInstance(mContext).getSessionId(mContext))
                    .execute();
            if (response.isSuccessful()) {
                Response data = response.body();

                // stat is null unless the server's object carried a "stat" field, and null counts
                // as success here.
                if (data.getStat() != Stat.ERROR) {
                    List<AudioPlaying> playlistAudios = mPlaylist.audios();
                    // numAudios is the next free position: with 3 stored entries, new ones get
                    // positions 3, 4 and so on.
                    int numAudios = playlistAudios != null ? playlistAudios.size() : 0;

                    List<AudioPlaying> audios = mPlaylist.audios();
                    List<Audio> currentAudios = new ArrayList<>();
                    if (audios != null) {
                        for (AudioPlaying audioPlaying : audios) {
                            currentAudios.add(audioPlaying.getAudio());
                        }
                    }

                    int countAddedAudios = 0;
                    for (Audio singleAudio : mAudios) {
                        // An audio is added only if the server returned an entry id for it and it
                        // is not already in the playlist (compared with Audio's equals). For
                        // example, with requested [A, B], ids {A: 90} and neither stored, only A
                        // is saved, as entry 90, and countAddedAudios ends at 1.
                        if (data.getIds().get(singleAudio.getId()) != null && !currentAudios.contains(singleAudio)) {
                            AudioPlaying audioPlaying = new AudioPlaying(singleAudio, numAudios++);
                            audioPlaying.setId(data.getIds().get(singleAudio.getId()));
                            audioPlaying.setPlaylist(mPlaylist);
                            audioPlaying.save();
                            countAddedAudios++;
                        }
                    }
                    // The count grows by the audios actually saved, not by the number requested.
                    mPlaylist.setNumaudios(mPlaylist.getNumaudios() + countAddedAudios);
                    mPlaylist.save();
                }
                // This is the number of audios requested, which may differ from the number added
                // above.
                data.setNumAudios(mAudios.size());
                data.setPlayList(mPlaylist);
                if (data.getStat() != Stat.ERROR) {
                    // A null stat becomes OK so listeners always see an explicit value.
                    data.setStat(Stat.OK);
                }
                notifyListeners(data.getStat() == Stat.ERROR ? ResponseStatus.ERROR : ResponseStatus.SUCCESS, data, Response.class);

            } else {
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    @Override
    public void onAdded() {

    }

    interface Service {
        @FormUrlEncoded
        @POST("?function=addAudioToList&format=json")
        Call<Response> addAudioToList(@Field("list_fklist") long idList, @Field("list_fkaudio") String audios, @Field("session") long idSession);
    }

    public static class Response implements JsonDeserializer<Response>, StatusResponse {

        Stat stat;
        ResponseStatus status;
        /**
         * Audio id to the id of the playlist entry the server created for it.
         */
        Map<Long, Long> ids;
        AudioPlaylist playList;
        int numAudios;

        public Map<Long, Long> getIds() {
            return ids;
        }

        public void setIds(Map<Long, Long> ids) {
            this.ids = ids;
        }

        public Stat getStat() {
            return stat;
        }

        public void setStat(Stat stat) {
            this.stat = stat;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        public AudioPlaylist getPlayList() {
            return playList;
        }

        public void setPlayList(AudioPlaylist playList) {
            this.playList = playList;
        }

        public int getNumAudios() {
            return numAudios;
        }

        public void setNumAudios(int numAudios) {
            this.numAudios = numAudios;
        }

        // Maps each audio id to the id of its new playlist entry
        @Override
        public Response deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Response response = new Response();
            // The map is set before parsing, so any non-null response has an ids map, possibly
            // empty.
            response.setIds(new HashMap<Long, Long>());
            if (json.isJsonNull()) {
                // A JSON null body gives a null Response.
                return null;
            } else {
                Map<Long, Long> ids = response.getIds();
                if (json.isJsonArray()) {
                    // Array form: each element holds the entry "id" and a nested "audio" object,
                    // so [{"id":90,"audio":{"id":5}}] gives {5: 90}. Elements whose id is null are
                    // skipped.
                    for (JsonElement element : json.getAsJsonArray()) {
                        JsonObject object = element.getAsJsonObject();
                        if (!object.get("id").isJsonNull()) {
                            Long idPlaying = object.get("id").getAsLong();
                            ids.put(object.get("audio").getAsJsonObject().get("id").getAsLong(), idPlaying);
                        }
                    }
                } else if (json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    // An error answer ({"stat":"error","errorcode":...}) carries its stat and no id.
                    if (object.has("stat")) {
                        response.setStat(context.<Stat>deserialize(object.get("stat"), Stat.class));
                    }
                    // Single-object form: the same id and audio layout as one array element,
                    // present only on success.
                    if (object.has("id") && !object.get("id").isJsonNull()) {
                        Long idPlaying = object.get("id").getAsLong();
                        ids.put(object.get("audio").getAsJsonObject().get("id").getAsLong(), idPlaying);
                    }
                }
                return response;
            }
        }
    }
}
