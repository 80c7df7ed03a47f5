/*
 * Supplies LoginCache instances for Dagger. get() builds each one with the no-argument constructor
 * and then sets its context from the provider through LoginCache_MembersInjector, so every
 * instance it returns has mContext filled. create() and newInstance() are the static entry points.
 */
package com.galtetro.app.data.login.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginCache_Factory implements Factory {
	private final Provider<Context> mContextProvider;

	public LoginCache_Factory(Provider<Context> mContextProvider) {
		this.mContextProvider = mContextProvider;
	}

	@Override
	public LoginCache get() {
		LoginCache instance = newInstance();
		LoginCache_MembersInjector.injectMContext(instance, mContextProvider.get());
		return instance;
	}

	public static LoginCache_Factory create(Provider<Context> mContextProvider) {
		return new LoginCache_Factory(mContextProvider);
	}

	public static LoginCache newInstance() {
		return new LoginCache();
	}
}
