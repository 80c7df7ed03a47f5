package app.subscription.di;

import com.galtetro.app.data.subscription.api.RecommendedSubscriptionService;

import dagger.internal.Factory;

public final class RecommendedSubscriptionServiceFactory implements Factory<RecommendedSubscriptionService> {
  public static RecommendedSubscriptionService newInstance() {
    return new RecommendedSubscriptionService();
  }

  @Override
  public RecommendedSubscriptionService get() {
    return newInstance();
  }
}
