/*
 * Dagger factory that creates a RadioInfoService through its no-argument constructor and then
 * applies the given members injector to it.
 */
package com.galtetro.app.api.radio;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class RadioInfoService_Factory implements Factory<RadioInfoService> {
  private final MembersInjector<RadioInfoService> radioInfoServiceMembersInjector;

  public RadioInfoService_Factory(
      MembersInjector<RadioInfoService> radioInfoServiceMembersInjector) {
    // Checked only when assertions are enabled; otherwise a null injector fails later in get.
    assert radioInfoServiceMembersInjector != null;
    this.radioInfoServiceMembersInjector = radioInfoServiceMembersInjector;
  }

  @Override
  public RadioInfoService get() {
    RadioInfoService instance = new RadioInfoService();
    // Fields are injected only after the constructor has already built the Retrofit service.
    radioInfoServiceMembersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RadioInfoService> create(
      MembersInjector<RadioInfoService> radioInfoServiceMembersInjector) {
    return new RadioInfoService_Factory(radioInfoServiceMembersInjector);
  }
}
