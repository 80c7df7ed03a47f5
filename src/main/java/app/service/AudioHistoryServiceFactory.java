package app.service;

import android.content.Context;

import com.galtetro.app.data.myivoox.api.AudioHistoryService;

public final class AudioHistoryServiceFactory implements dagger.internal.Factory {
    /**
     * Only constructs; prefs is set afterwards by AudioHistoryServiceMembersInjector.
     */
    public static AudioHistoryService create(Context context) {
        return new AudioHistoryService(context);
    }
}
