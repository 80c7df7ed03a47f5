/*
 * Shared Dagger factory for SessionHolder. The factory is a single instance, but each get() still
 * returns a new SessionHolder.
 */
package app.session;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory {

    public static SingletonFactory getInstance() {
        return Holder.INSTANCE;
    }

    public static SessionHolder create() {
        return new SessionHolder();
    }

    @Override
    public SessionHolder get() {
        return create();
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance() first loads this nested class.
     */
    private static final class Holder {
        private static final SingletonFactory INSTANCE = new SingletonFactory();
    }
}
