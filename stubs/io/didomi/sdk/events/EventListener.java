/*
 * Stand-in for Didomi's events.EventListener (the Didomi consent SDK is not served by any
 * registry; own code): a listener whose methods the stand-in Didomi calls as the consent notice
 * shows, is answered and hides; each does nothing unless overridden.
 */
package io.didomi.sdk.events;

public class EventListener {
    public void consentChanged(ConsentChangedEvent event) {
    }

    public void hideNotice(HideNoticeEvent event) {
    }

    public void noticeClickAgree(NoticeClickAgreeEvent event) {
    }

    public void noticeClickDisagree(NoticeClickDisagreeEvent event) {
    }

    public void noticeClickMoreInfo(NoticeClickMoreInfoEvent event) {
    }

    public void preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent event) {
    }

    public void preferencesClickDisagreeToAll(PreferencesClickDisagreeToAllEvent event) {
    }

    public void preferencesClickSaveChoices(PreferencesClickSaveChoicesEvent event) {
    }

    public void showNotice(ShowNoticeEvent event) {
    }
}
