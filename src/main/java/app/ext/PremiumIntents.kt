package app.ext

import android.content.Context
import android.content.Intent
import com.galtetro.app.premium.presentation.view.activity.PremiumActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.core.user.UserPreferences

/**
 * Written for this build (the functions were missing): the intent that opens the Premium purchase
 * screen for [strategy]'s purchase flow. The purchase checks stay on that screen (it offers only
 * what the user has not bought), so the preferences the callers pass are not read here.
 */
fun Context.premiumIntent(strategy: PremiumPlusStrategy, userPreferences: UserPreferences): Intent =
    PremiumActivity.createIntent(this, strategy)

/** The same screen, for the callers that name it so (ads, player banner, settings). */
fun Context.premiumIntentWithDefaults(strategy: PremiumPlusStrategy, userPreferences: UserPreferences): Intent =
    premiumIntent(strategy, userPreferences)
