/*
 * Dagger factory that builds a new SearchSuggestionViewModel on every get call, reading the
 * LastSearchStore from its provider at that moment. newInstance constructs the view model directly
 * from a store the caller already has.
 */
package app.injection2;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.di.settings2.LastSearchStore;

public final class SearchSuggestionFactory implements Factory {
  private final Provider<LastSearchStore> lastSearchStoreProvider;

  public SearchSuggestionFactory(Provider<LastSearchStore> lastSearchStoreProvider) {
    this.lastSearchStoreProvider = lastSearchStoreProvider;
  }

  public static SearchSuggestionFactory create(Provider<LastSearchStore> lastSearchStoreProvider) {
    return new SearchSuggestionFactory(lastSearchStoreProvider);
  }

  public static SearchSuggestionViewModel newInstance(LastSearchStore lastSearchStore) {
    return new SearchSuggestionViewModel(lastSearchStore);
  }

  @Override
  public SearchSuggestionViewModel get() {
    return newInstance(lastSearchStoreProvider.get());
  }
}
