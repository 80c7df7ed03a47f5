package com.galtetro.app.ui.login

import android.os.Bundle
import com.galtetro.app.ui.activity.BatchParentActivity
import com.galtetro.app.ui.settings.FavouriteCategoriesFragment

/**
 * The onboarding step after registration: the user picks the favourite topics
 * ([FavouriteCategoriesFragment], which closes this screen when done).
 */
class OnBoardingCategoriesActivity : BatchParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, FavouriteCategoriesFragment())
                .commit()
        }
    }
}
