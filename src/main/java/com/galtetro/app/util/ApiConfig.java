package com.galtetro.app.util;

import config.ApiEndpoints;

/** The older API base URL of the anonymous login; follows {@link ApiEndpoints}' setting. */
public final class ApiConfig {
    public static final String BASE_URL = ApiEndpoints.getHOST();

    private ApiConfig() {
    }
}
