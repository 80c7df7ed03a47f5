package app.injection.members2;

import dagger.internal.Factory;

public final class ObjectFactory7 implements Factory<SetUserCountryUseCase> {
  @Override
  public SetUserCountryUseCase get() {
    // get() assigns no repository. MembersInjector8.injectRepository sets that field.
    return newSetUserCountryUseCase();
  }

  public static SetUserCountryUseCase newSetUserCountryUseCase() {
    return new SetUserCountryUseCase();
  }
}
