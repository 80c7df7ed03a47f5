/*
 * Assigns a DynamicTitlePresenter to an AlertItemViewHolder's presenterAlert field, replacing any
 * value already there.
 */
package app.injection;

import app.di.injector.DynamicTitlePresenter;


/**
 * Class to perform dependency injection
 */
public final class DownloadScreenInjector {
    public static void injectPresenterAlert(AlertItemViewHolder instance,
                                       DynamicTitlePresenter presenterAlert) {
        instance.presenterAlert = presenterAlert;
    }
}
