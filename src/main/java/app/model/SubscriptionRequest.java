/*
 * Fetches one Subscription by id from the repository's cloud data source as a Single.
 */
package app.model;

import app.di.subscription.SubscriptionRepository;
import app.presenter2.SingleUseCase;

import com.galtetro.app.model.Subscription;

import io.reactivex.Single;

public class SubscriptionRequest extends SingleUseCase<Subscription> {
    private SubscriptionRepository service;
    private long id;

    public SubscriptionRequest(SubscriptionRepository repository2) {
        this.service = repository2;
    }

    @Override
    public Single<Subscription> createSource() {
        // Reads id at call time, so setId must come first; an id that was never set is 0.
        return service.getCloudDataSource().getSubscriptionById(id);
    }

    public void setId(long id) {
        this.id = id;
    }
}
