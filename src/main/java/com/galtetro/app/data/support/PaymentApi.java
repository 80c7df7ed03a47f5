package com.galtetro.app.data.support;

import app.audio.repository.SupportRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Stops the user's fan support of one podcast ({@link SupportRepository#finishSupportPodcast}):
 * {@code with(podcastId).execute(onResult, onError)}; onResult gets true once the support is
 * cancelled, onError the failure; both on the main thread.
 */
public class PaymentApi {

    private final SupportRepository repository;
    private long itemId;

    @Inject
    public PaymentApi(SupportRepository repository) {
        this.repository = repository;
    }

    public PaymentApi with(long itemId) {
        this.itemId = itemId;
        return this;
    }

    public void execute(Consumer<Boolean> onResult, Consumer<Throwable> onError) {
        repository.finishSupportPodcast(itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onResult.accept(true), onError::accept);
    }
}
