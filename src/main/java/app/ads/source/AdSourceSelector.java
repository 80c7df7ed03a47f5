package app.ads.source;

import com.galtetro.app.model.DataSource;

import ads.DisplayAdRepository;

/**
 * Hands out one lazily created source per channel, so repeated calls on the same selector return
 * the same instance.
 */
public class AdSourceSelector {

    private DisplayAdRepository apiService;
    private MemoryAdSource memorySource;
    private NetworkAdSource diskSource;

    /**
     * Constructor of the class
     *
     * @param dashboardService The repository used by the disk source
     */
    public AdSourceSelector(DisplayAdRepository dashboardService) {
        apiService = dashboardService;
    }

    /**
     * A source for a channel
     *
     * @param channel the data source to use
     */
    public AdInfoLoader sourceFor(DataSource channel) {
        AdInfoLoader source;
        // A null channel throws NullPointerException here, as with any switch on an enum.
        switch (channel) {
            case MEMORY:
                if (memorySource == null) {
                    memorySource = new MemoryAdSource();
                }
                source = memorySource;
                break;
            case DISK:
                if (diskSource == null) {
                    diskSource = new NetworkAdSource(apiService);
                }
                source = diskSource;
                break;
            // Any other channel yields null, so callers must check the result.
            default:
                source = null;
        }
        return source;
    }
}
