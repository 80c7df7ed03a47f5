/*
 * Returns a new CommunityService on every get; here the static create builds the service itself,
 * not a factory.
 */
package app.di.community;

import com.galtetro.app.data.community.api.CommunityService;

import dagger.internal.Factory;

public final class CommunityServiceFactory implements Factory<CommunityService> {
    @Override
    public CommunityService get() {
        return create();
    }

    public static CommunityService create() {
        return new CommunityService();
    }
}
