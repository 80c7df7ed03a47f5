package apiconfig;

import config.ApiEndpoints;

/** The older API base URL; follows {@link ApiEndpoints}' setting. */
public final class ApiUrls {
    public static final String BASE_URL = ApiEndpoints.getHOST();

    private ApiUrls() {
    }
}
