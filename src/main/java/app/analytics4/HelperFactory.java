/*
 * Hands out a new ScreenCache on every get or newHelper call, for use as a Dagger Factory.
 */
package app.analytics4;

import dagger.internal.Factory;

public final class HelperFactory implements Factory<ScreenCache> {
    @Override
    public ScreenCache get() {
        return newHelper();
    }

    public static HelperFactory getInstance() {
        return SingletonHolder.instance;
    }

    public static ScreenCache newHelper() {
        return new ScreenCache();
    }

    /**
     * Holder defers building the shared factory until getInstance first runs.
     */
    private static final class SingletonHolder {
        private static final HelperFactory instance = new HelperFactory();
    }
}
