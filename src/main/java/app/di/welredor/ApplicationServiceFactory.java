package app.di.welredor;

import android.app.Application;

import javax.inject.Provider;

public final class ApplicationServiceFactory implements dagger.internal.Factory  {

    private final Provider<Application> applicationProvider;

    public ApplicationServiceFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationServiceFactory create(Provider<Application> applicationProvider) {
        return new ApplicationServiceFactory(applicationProvider);
    }

    public static WelredorService newInstance(Application application) {
        return new WelredorService(application);
    }

    /**
     * Queries the Application provider on every call and returns a new WelredorService each time,
     * with nothing cached.
     */
    @Override
    public WelredorService get() {
        return newInstance(applicationProvider.get());
    }
}
