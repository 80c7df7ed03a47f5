/*
 * Turns a Gson JSON payload, either one object or an array of objects, into a map from each
 * audio's id to the id of the playlist item created for it. deserialize builds and returns a fresh
 * response instead of filling the receiver, so the instance registered with Gson acts only as the
 * deserializer. Status arrives afterwards through setStatus from the StatusResponse interface.
 */
package com.galtetro.app.data.playlist.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.galtetro.app.interfaces.StatusResponse;

public class AddAudiosToPlaylistResponse implements JsonDeserializer<AddAudiosToPlaylistResponse>, StatusResponse {
    /**
     * Key is the audio id and value the playlist item id; when two entries share an audio id, the
     * later one overwrites the earlier.
     */
    Map<Long, Long> audioItemIds; // Map<AudioId, PlaylistItemId>
    ResponseStatus status;
    Stat stat;

    @Override
    public AddAudiosToPlaylistResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        AddAudiosToPlaylistResponse playlistItems = new AddAudiosToPlaylistResponse();
        playlistItems.setAudioItemIds(new HashMap<>());

        // When json.isJsonNull() holds, the result is null rather than an empty response, so callers must
        // null-check.
        if (json.isJsonNull()) {
            return null;
        }

        Map<Long, Long> audioItemIds = playlistItems.getAudioItemIds();
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                JsonObject objectElement = element.getAsJsonObject();
                // Entries whose "id" is JSON null are skipped, so
                // [{"id":7,"audio":{"id":42}},{"id":null}] yields {42=7}; each kept element must
                // carry an "audio" object with its own "id".
                if (!objectElement.get("id").isJsonNull()) {
                    Long id = objectElement.get("id").getAsLong();
                    long audioId = objectElement.get("audio").getAsJsonObject().get("id").getAsLong();
                    audioItemIds.put(audioId, id);
                }
            }
        } else if (json.isJsonObject()) {
            // A single object is read exactly like a one-element array.
            JsonObject objectElement = json.getAsJsonObject();
            if (!objectElement.get("id").isJsonNull()) {
                Long id = objectElement.get("id").getAsLong();
                long audioId = objectElement.get("audio").getAsJsonObject().get("id").getAsLong();
                audioItemIds.put(audioId, id);
            }
        }

        // A JSON primitive matches neither branch and returns a response with an empty map, unlike
        // a JSON null, which returns null.
        return playlistItems;
    }

    public Map<Long, Long> getAudioItemIds() {
        return audioItemIds;
    }

    public Stat getStat() {
        return stat;
    }

    public void setAudioItemIds(Map<Long, Long> playlistIds) {
        audioItemIds = playlistIds;
    }

    @Override
    public void setStatus(ResponseStatus status) {
        this.status = status;
    }
}
