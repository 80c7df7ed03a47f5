/*
 * Supplies an AnalyticsRepository by handing the implementation obtained from its provider to the
 * module's bindAnalyticsDataSource. The provider and the module are consulted on every get, and
 * the factory keeps no result.
 */
package app.di2;

import analytics4.AnalyticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsRepositoryFactory implements Factory<AnalyticsRepository> {
    private final AppModule module;

    private final Provider<AnalyticsRepository.AnalyticsRepositoryImpl> analyticsRepositoryImplProvider;

    public AnalyticsRepositoryFactory(AppModule module,
                                      Provider<AnalyticsRepository.AnalyticsRepositoryImpl> analyticsRepositoryImplProvider) {
        this.module = module;
        this.analyticsRepositoryImplProvider = analyticsRepositoryImplProvider;
    }

    public static AnalyticsRepositoryFactory create(AppModule module,
                                                    Provider<AnalyticsRepository.AnalyticsRepositoryImpl> analyticsRepositoryImplProvider) {
        return new AnalyticsRepositoryFactory(module, analyticsRepositoryImplProvider);
    }

    /**
     * checkNotNullFromProvides turns a null from the module into a NullPointerException here, so a
     * null never reaches the injection site.
     */
    public static AnalyticsRepository proxyBindAnalyticsRepository(AppModule instance,
                                                                   AnalyticsRepository.AnalyticsRepositoryImpl implementation) {
        return Preconditions.checkNotNullFromProvides(instance.bindAnalyticsDataSource(implementation));
    }

    @Override
    public AnalyticsRepository get() {
        // The implementation is fetched before the module method runs, so any failure while
        // building it surfaces first.
        return proxyBindAnalyticsRepository(module, analyticsRepositoryImplProvider.get());
    }
}
