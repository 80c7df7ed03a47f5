package config;

/** The older API base URL of GaltetroJob; follows {@link ApiEndpoints}' setting. */
public final class Endpoints {
    public static final String BASE_URL = ApiEndpoints.getHOST();

    private Endpoints() {
    }
}
