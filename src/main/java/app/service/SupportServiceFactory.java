/*
 * Returns a new SupportService from the no-argument constructor on each get(), with no
 * dependencies passed.
 */
package app.service;

import com.galtetro.app.data.myivoox.api.SupportService;

public final class SupportServiceFactory implements dagger.internal.Factory<SupportService> {
    public static SupportService create() {
        return new SupportService();
    }

    @Override
    public SupportService get() {
        return create();
    }
}
