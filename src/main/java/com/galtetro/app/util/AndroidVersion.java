package com.galtetro.app.util;

import android.os.Build;

import config.ApiEndpoints;

/**
 * Platform version and the older API base URLs. The URLs follow {@link ApiEndpoints}' setting;
 * they are read when this class is first used, so the setting must be given before the app starts.
 */
public final class AndroidVersion {

    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public static final String BASE_URL = ApiEndpoints.getHOST();
    public static final String API_URL = ApiEndpoints.getHOST();
    public static final String SECURE_API_URL = ApiEndpoints.getHOST();
    /** setGDPR lives on the 1-4 API, as in LoginService and MainService. */
    public static final String GDPR_API_URL = ApiEndpoints.INSTANCE.getEND_POINT_V4();
    /** Base URL of the playlist jobs (the 1-2 API, as EditPlaylistJob and FollowPlaylistJob use). */
    public static final String JOB_GROUP = ApiEndpoints.INSTANCE.getEND_POINT_V2();

    /** The privacy notice shown from the GDPR screen (a web page). */
    public static final String GDPR_DIALOG_URL = "https://www.galtetro.com/privacy";

    private AndroidVersion() {
    }
}
