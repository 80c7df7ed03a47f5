/*
 * Dagger factory for AudioItemPresenter that needs no providers: get and newInstance both build a
 * fresh presenter with the no-argument constructor, and its dependencies are assigned later
 * through AudioItemPresenterMembersInjector.
 */
package app.home.presenter;

import dagger.internal.Factory;

public final class AudioItemPresenterFactory<T extends AudioItemPresenter.AudioItemView>
    implements Factory<AudioItemPresenter<T>> {

    @Override
    public AudioItemPresenter<T> get() {
        return newInstance();
    }

    public static <T extends AudioItemPresenter.AudioItemView> AudioItemPresenter<T> newInstance() {
        return new AudioItemPresenter<>();
    }
}
