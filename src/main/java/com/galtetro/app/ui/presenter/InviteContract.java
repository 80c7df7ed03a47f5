/*
 * Builds the invite intents for each channel and hands them to the dialog's view. The six app
 * channels share inviteWithApp: a plain-text send pinned to one package. It is launched when the
 * device can resolve it, and the share sheet is used otherwise. Email and SMS use SENDTO with
 * their URI schemes, and every method does nothing while no view is attached.
 */
package com.galtetro.app.ui.presenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import javax.inject.Inject;

/**
 * The invite dialog: each channel gets the invite text; a channel whose app is installed opens it
 * with the text, any other falls back to the system share sheet.
 */
public interface InviteContract {

    class Presenter extends BasePresenter<Presenter.View> {

        /**
         * Package names of the target apps, used to pin each send intent to one app.
         */
        static final String WHATSAPP = "com.whatsapp";
        static final String MESSENGER = "com.facebook.orca";
        static final String FACEBOOK = "com.facebook.katana";
        static final String TWITTER = "com.twitter.android";
        static final String GOOGLE = "com.google.android.apps.plus";
        static final String LINKEDIN = "com.linkedin.android";

        @Inject
        public Presenter() {
        }

        public void inviteWithWhatsapp(PackageManager packageManager) {
            inviteWithApp(packageManager, WHATSAPP);
        }

        public void inviteWithMessenger(PackageManager packageManager) {
            inviteWithApp(packageManager, MESSENGER);
        }

        public void inviteWithFacebook(PackageManager packageManager) {
            inviteWithApp(packageManager, FACEBOOK);
        }

        public void inviteWithTwitter(PackageManager packageManager) {
            inviteWithApp(packageManager, TWITTER);
        }

        public void inviteWithGoogle(PackageManager packageManager) {
            inviteWithApp(packageManager, GOOGLE);
        }

        public void inviteWithLinkedin(PackageManager packageManager) {
            inviteWithApp(packageManager, LINKEDIN);
        }

        public void inviteWithEmail() {
            View view = getView();
            if (view == null) return;
            // A mailto: URI with SENDTO keeps the chooser to apps that handle that scheme; the
            // text goes in EXTRA_TEXT.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_TEXT, view.getInviteBody());
            view.startIntentAndDismiss(intent);
        }

        public void inviteWithSms() {
            View view = getView();
            if (view == null) return;
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            // For the smsto: scheme the body goes in the sms_body extra.
            intent.putExtra("sms_body", view.getInviteBody());
            view.startIntentAndDismiss(intent);
        }

        public void inviteWithOther() {
            View view = getView();
            // The share sheet lets the user pick any app.
            if (view != null) view.shareInviteBody();
        }

        public void close() {
            View view = getView();
            if (view != null) view.dismissView();
        }

        /** The text sent to the app of that package when it is installed, else shared. */
        private void inviteWithApp(PackageManager packageManager, String packageName) {
            View view = getView();
            if (view == null) return;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Pinning the package makes resolution consider only that app's activities.
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_TEXT, view.getInviteBody());
            // resolveActivity returns null when that package has no activity for a plain-text
            // send, for instance when it is not installed. Example: no Twitter app gives null, so
            // the invite goes to the share sheet.
            if (intent.resolveActivity(packageManager) != null) {
                view.startIntentAndDismiss(intent);
            } else {
                view.shareInviteBody();
            }
        }

        public interface View {
            void dismissView();

            String getInviteBody();

            /**
             * Starts the given intent and closes the dialog.
             */
            void startIntentAndDismiss(Intent intent);

            void shareInviteBody();
        }
    }
}
