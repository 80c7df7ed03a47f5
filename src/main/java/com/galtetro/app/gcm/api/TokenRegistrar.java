package com.galtetro.app.gcm.api;

import com.galtetro.core.user.UserPreferences;

import javax.inject.Inject;

import app.di.sessions.UpdateTokenUseCase;
import either.Either;
import kotlin.Unit;
import rx.Observable;

/**
 * Registers the device's push token for the logged user, through the app's token use case (the
 * server, then the token kept on the device); emits whether it was registered.
 */
public class TokenRegistrar {

    private final UpdateTokenUseCase updateToken;
    private final UserPreferences userPreferences;

    @Inject
    public TokenRegistrar(UpdateTokenUseCase updateToken, UserPreferences userPreferences) {
        this.updateToken = updateToken;
        this.userPreferences = userPreferences;
    }

    public Observable<Boolean> registerToken(String token) {
        return Observable.create(subscriber ->
                updateToken.invoke(new UpdateTokenUseCase.Params(userPreferences.getSession(), token), result -> {
                    subscriber.onNext(result instanceof Either.Success);
                    subscriber.onCompleted();
                    return Unit.INSTANCE;
                }));
    }
}
