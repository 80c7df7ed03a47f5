/*
 * Stand-in for the Didomi consent SDK's Didomi class (io.didomi.sdk:android is not served by any
 * registry; own code). It is always ready and keeps the user's consent choices (purposes and
 * vendors, enabled or disabled) in the app's SharedPreferences. The vendors are the ones the app
 * names, each asking consent for the same few purposes; vendor statuses are keyed without the
 * "c:" prefix of custom vendors. showNotice shows a plain Agree/Disagree dialog and reports it to
 * the event listeners. As the SDK does once set up, it shows that notice by itself on the screen in
 * front while consent is required (no choice made yet); the app's set-up call is not in the tree, so
 * the stand-in does it when the app starts listening to its events, posted to the main thread as the
 * SDK's own display comes after the call.
 */
package io.didomi.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.NoticeClickAgreeEvent;
import io.didomi.sdk.events.NoticeClickDisagreeEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class Didomi {
    public interface DidomiCallable {
        void call() throws Exception;
    }

    static final List<String> PURPOSES = Arrays.asList("cookies", "analytics", "advertising", "personalisation");
    static final List<String> VENDORS = Arrays.asList("google", "googleana-4TXnJigR", "batch-72dWhr4N",
            "amplitude", "welredor-9wAsbgwh", "conecta5-jUhexAec", "facebook");
    static final String NOTICE = "We and our partners use cookies and similar technologies to measure audience, "
            + "personalise content and show ads. You can agree to all or disagree.";

    private static Didomi instance;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private AlertDialog notice;
    private Activity noticeScreen;
    /** The resumed activity, where the notice shows by itself. */
    private Activity front;

    /** The application whose process this instance lives in. */
    private final Application app;

    /** The instance of the current application: a new application (a new process on a device) has its own. */
    public static synchronized Didomi getInstance() {
        if (instance == null || instance.app != application()) instance = new Didomi();
        return instance;
    }

    private Didomi() {
        app = application();
        if (app != null) app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { front = activity; }
            @Override public void onActivityPaused(Activity activity) { if (front == activity) front = null; }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs() {
        return application().getSharedPreferences("didomi_consent", Context.MODE_PRIVATE);
    }

    private static boolean consentRequired() {
        return !prefs().getBoolean("chosen", false);
    }

    private static Set<String> read(String key) {
        return new TreeSet<>(prefs().getStringSet(key, new HashSet<>()));
    }

    private static String key(String vendorId) {
        return vendorId.startsWith("c:") ? vendorId.substring(2) : vendorId;
    }

    public void onReady(DidomiCallable callback) throws Exception {
        callback.call();
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
        if (consentRequired()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (front != null && consentRequired()) showNotice(front);
            });
        }
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setUser(String userId) {
        prefs().edit().putString("userId", userId).apply();
    }

    public Vendor getVendor(String vendorId) {
        return new Vendor(key(vendorId), PURPOSES);
    }

    public CurrentUserStatusTransaction openCurrentUserStatusTransaction() {
        return new CurrentUserStatusTransaction(this);
    }

    public CurrentUserStatus getCurrentUserStatus() throws DidomiNotReadyException {
        Set<String> purposesOn = read("purposes");
        Set<String> vendorsOn = read("vendors");
        Map<String, CurrentUserStatus.PurposeStatus> purposes = new LinkedHashMap<>();
        Set<String> allPurposes = new TreeSet<>(PURPOSES);
        allPurposes.addAll(purposesOn);
        for (String p : allPurposes) purposes.put(p, new CurrentUserStatus.PurposeStatus(p, purposesOn.contains(p)));
        Map<String, CurrentUserStatus.VendorStatus> vendors = new LinkedHashMap<>();
        Set<String> allVendors = new TreeSet<>(VENDORS);
        allVendors.addAll(vendorsOn);
        for (String v : allVendors) vendors.put(v, new CurrentUserStatus.VendorStatus(v, vendorsOn.contains(v)));
        SharedPreferences prefs = prefs();
        return new CurrentUserStatus(purposes, vendors, prefs.getString("userId", ""),
                prefs.getBoolean("chosen", false) ? "purposes=" + String.join(",", purposesOn)
                        + ";vendors=" + String.join(",", vendorsOn) : "");
    }

    /** Adds vendors and purposes to the enabled ones; true when that changed them. */
    boolean enable(Set<String> vendorIds, Set<String> purposeIds) {
        Set<String> vendors = read("vendors");
        Set<String> purposes = read("purposes");
        boolean changed = false;
        for (String v : vendorIds) changed |= vendors.add(key(v));
        changed |= purposes.addAll(purposeIds);
        store(vendors, purposes);
        return changed;
    }

    private void store(Set<String> vendors, Set<String> purposes) {
        prefs().edit().putStringSet("vendors", vendors).putStringSet("purposes", purposes)
                .putBoolean("chosen", true).apply();
        for (EventListener l : listeners) l.consentChanged(new ConsentChangedEvent());
    }

    public void setUserAgreeToAll() {
        Set<String> vendors = read("vendors");
        vendors.addAll(VENDORS);
        store(vendors, new TreeSet<>(PURPOSES));
    }

    private void setUserDisagreeToAll() {
        store(new TreeSet<>(), new TreeSet<>());
    }

    /** Forgets every choice. */
    public void reset() {
        prefs().edit().clear().apply();
    }

    public String getTranslatedText(String key) {
        return "notice.content.notice".equals(key) ? NOTICE : key;
    }

    /** A notice whose screen has been destroyed is gone, as its window is on a device. */
    public boolean isNoticeVisible() {
        return notice != null && notice.isShowing() && !noticeScreen.isDestroyed();
    }

    /** Shows the consent notice: Agree enables every vendor and purpose, Disagree none. */
    public void showNotice(Activity activity) {
        if (activity == null || isNoticeVisible()) return;
        noticeScreen = activity;
        notice = new AlertDialog.Builder(activity)
                .setMessage(NOTICE)
                .setCancelable(false)
                .setPositiveButton("Agree", (d, w) -> {
                    for (EventListener l : listeners) l.noticeClickAgree(new NoticeClickAgreeEvent());
                    setUserAgreeToAll();
                    hide();
                })
                .setNegativeButton("Disagree", (d, w) -> {
                    for (EventListener l : listeners) l.noticeClickDisagree(new NoticeClickDisagreeEvent());
                    setUserDisagreeToAll();
                    hide();
                })
                .create();
        for (EventListener l : new ArrayList<>(listeners)) l.showNotice(new ShowNoticeEvent());
        notice.show();
    }

    private void hide() {
        notice = null;
        for (EventListener l : new ArrayList<>(listeners)) l.hideNotice(new HideNoticeEvent());
    }
}
