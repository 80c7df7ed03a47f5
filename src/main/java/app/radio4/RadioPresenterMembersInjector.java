/*
 * Static helpers that set a RadioRepository's cloud service field and its cache field after
 * construction, one field per call.
 */
package app.radio4;

import com.galtetro.app.api.radio.RadioService;

import app.context.di.RadioCache;


public final class RadioPresenterMembersInjector {

	public static void injectRadioService(RadioRepository instance, RadioService radioRepository) {
		instance.mCloud = radioRepository;
	}

	public static void injectCache(RadioRepository instance, RadioCache cache) {
		instance.mCache = cache;
	}
}
