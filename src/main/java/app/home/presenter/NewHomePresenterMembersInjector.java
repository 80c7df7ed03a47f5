/*
 * Sets the dependency fields of a NewHomePresenter by direct assignment, one static method per
 * field. The methods share no state and may run in any order. Each stores its argument unchecked,
 * so null is kept and a repeat call overwrites.
 */
package app.home.presenter;

import app.amplitude.events.DownloadSourceUseCase;
import app.analytics4.ScreenCache;
import app.data.audio.HomeDataRepository;
import app.usecase4.ContentStatusUseCase;

import com.galtetro.app.data.home.api.HomeService;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;


public final class NewHomePresenterMembersInjector {

    public static void injectAppPreferences(NewHomePresenter instance,
        AppPreferences appPreferences) {
        instance.appPreferences = appPreferences;
    }

    /**
     * HomeDataRepository is stored in the field named cache, while the separate ScreenCache goes
     * to screenCache; they are two distinct fields.
     */
    public static void injectRepository(NewHomePresenter instance,
        HomeDataRepository repository) {
        instance.cache = repository;
    }

    public static void injectInitDownloadEventUseCase(NewHomePresenter instance,
        DownloadSourceUseCase initDownloadEventUseCase) {
        instance.initDownloadEventUseCase = initDownloadEventUseCase;
    }

    public static void injectScreenCache(NewHomePresenter instance, ScreenCache screenCache) {
        instance.screenCache = screenCache;
    }

    /**
     * HomeService lands in the field named service.
     */
    public static void injectHomeService(NewHomePresenter instance, HomeService homeService) {
        instance.service = homeService;
    }

    /**
     * ContentStatusUseCase goes into setCurrentGalleryItemCase.
     */
    public static void injectContentStatusUseCase(NewHomePresenter instance,
        ContentStatusUseCase contentStatusUseCase) {
        instance.setCurrentGalleryItemCase = contentStatusUseCase;
    }

    public static void injectUserPreferences(NewHomePresenter instance,
        UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }

}
