/*
 * Fills the mContext field of an existing LoginCache with a Context taken from the provider.
 * injectMembers goes through the static injectMContext, which the factory also calls directly, so
 * both paths set the field the same way.
 */
package com.galtetro.app.data.login.data;

import android.content.Context;

import dagger.MembersInjector;

public final class LoginCache_MembersInjector implements MembersInjector<LoginCache> {
	private final javax.inject.Provider<Context> mContextProvider;

	public LoginCache_MembersInjector(javax.inject.Provider<Context> mContextProvider) {
		this.mContextProvider = mContextProvider;
	}

	@Override
	public void injectMembers(LoginCache instance) {
		injectMContext(instance, mContextProvider.get());
	}

	public static MembersInjector<LoginCache> create(javax.inject.Provider<Context> mContextProvider) {
		return new LoginCache_MembersInjector(mContextProvider);
	}

	public static void injectMContext(LoginCache instance, Context mContext) {
		// Writes the field directly, so mContext must stay accessible from this package.
		instance.mContext = mContext;
	}
}
