/*
 * Supplies a new SupportRepository from its no-argument constructor on every get, keeping no state
 * of its own.
 */
package app.audio.repository;

import dagger.internal.Factory;

public final class SupportFactory implements Factory<SupportRepository> {
    @Override
    public SupportRepository get() {
        return newInstance();
    }

    public static SupportRepository newInstance() {
        return new SupportRepository();
    }
}
