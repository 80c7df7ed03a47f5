package com.galtetro.app.ui.view;

import android.app.Activity;

/**
 * The older premium purchase screen as its presenter drives it.
 */
public interface PremiumPurchaseView {

    /** The activity the store's purchase flow is launched from. */
    Activity getHostActivity();

    void showSnackbar(String message);

    /** The premium product's store title and price. */
    void showAcceptedPurchase(String title, String price);

    /** The user's premium status; 2 when the user already has premium. */
    void showPremiumStatus(int status);

    /** An anonymous user must register before buying. */
    void showAnonymousPremiumDialog();

    void openUrl(String url);

    /** Opens the login and registration screen. */
    void startPurchase();
}
