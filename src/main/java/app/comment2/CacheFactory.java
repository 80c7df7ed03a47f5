/*
 * Makes a GetResponseUseCase with no arguments; its mRepository is assigned separately by
 * CacheInjector.injectRepository.
 */
package app.comment2;

import dagger.internal.Factory;

public final class CacheFactory implements Factory<GetResponseUseCase> {
    @Override
    public GetResponseUseCase get() {
        return newInstance();
    }

    public static GetResponseUseCase newInstance() {
        return new GetResponseUseCase();
    }
}
