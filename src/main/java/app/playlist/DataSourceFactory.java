/*
 * Picks a PlaylistDataSource for a DataSource value. DISK builds a CachedPlaylistRepository from
 * the configuration repository, and CLOUD builds an app.playlist PlaylistRepository that also
 * receives the context and the service.
 */
package app.playlist;

import android.content.Context;

import com.galtetro.app.data.playlist.api.PlaylistService;
import com.galtetro.app.model.DataSource;

import app.audiolist.PlaylistRepository;

public class DataSourceFactory {

   private Context context;
    private PlaylistService playlistService;
    private PlaylistRepository sourceConfig;

    public DataSourceFactory(Context context, PlaylistService playlistService,
            PlaylistRepository sourceConfig) {
        this.playlistService = playlistService;
        this.sourceConfig = sourceConfig;
        this.context = context;
    }

    public PlaylistDataSource createSource(DataSource dataSource) {
        PlaylistDataSource source = null;
        switch (dataSource) {
            case DISK:
                source = new CachedPlaylistRepository(sourceConfig);
                break;
            case CLOUD:
                // The fully qualified name selects app.playlist's PlaylistRepository rather than
                // the imported app.audiolist one.
                source = new app.playlist.PlaylistRepository(context, playlistService, sourceConfig);
                break;
            // Any other enum value leaves source null, so callers must handle a null result.
            default:
                break;

        }
        return source;
    }
}
