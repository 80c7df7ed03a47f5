/*
 * Builds an AudioHistoryService from a given Context via the static create. get() has no Context
 * to supply and throws UnsupportedOperationException on every call.
 */
package app.service;

import android.content.Context;

import com.galtetro.app.data.myivoox.api.AudioHistoryService;

public final class AudioHistoryServiceFactory implements dagger.internal.Factory<AudioHistoryService> {
    // Instances are only created through the static create method.
    @Override
    public AudioHistoryService get() {
        throw new UnsupportedOperationException();
    }

    public static AudioHistoryService create(Context context) {
        return new AudioHistoryService(context);
    }
}
