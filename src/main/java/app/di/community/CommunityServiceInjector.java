/*
 * Stores the given Context in CommunityService.mContext by direct assignment, replacing any
 * earlier value.
 */
package app.di.community;

import android.content.Context;

import com.galtetro.app.data.community.api.CommunityService;

public final class CommunityServiceInjector {
    public static void injectContext(CommunityService instance, Context context) {
        instance.mContext = context;
    }
}
