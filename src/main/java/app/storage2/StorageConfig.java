package app.storage2;

/** The web site's base URL, for the user's public pages. */
public final class StorageConfig {
    public static final String BASE_URL = "https://www.galtetro.com/";

    private StorageConfig() {
    }
}
