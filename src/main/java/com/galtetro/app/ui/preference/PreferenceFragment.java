package com.galtetro.app.ui.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Base of the older settings screens: a support fragment listing framework preferences (the
 * android.support.v4.preference one), which also hands each tapped preference to
 * {@link #onPreferenceTreeClick}, as the framework's PreferenceFragment does.
 */
@SuppressWarnings("deprecation")
public abstract class PreferenceFragment extends android.support.v4.preference.PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listenToTreeClicks();
    }

    /** The preferences this screen shows. */
    public PreferenceScreen getScreen() {
        return getPreferenceScreen();
    }

    /**
     * A preference of [preferenceScreen] was tapped (after its own click handling); true when the
     * tap was handled here.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return false;
    }

    /** The manager's tree-click listener is hidden API: it is set by reflection. */
    private void listenToTreeClicks() {
        PreferenceManager manager = getPreferenceManager();
        if (manager == null) return;
        try {
            Class<?> listenerType = Class.forName("android.preference.PreferenceManager$OnPreferenceTreeClickListener");
            Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                    (proxy, method, args) -> {
                        if (method.getName().equals("onPreferenceTreeClick")) {
                            return onPreferenceTreeClick((PreferenceScreen) args[0], (Preference) args[1]);
                        }
                        return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : null;
                    });
            Method setter = PreferenceManager.class.getDeclaredMethod("setOnPreferenceTreeClickListener", listenerType);
            setter.setAccessible(true);
            setter.invoke(manager, listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PreferenceManager.setOnPreferenceTreeClickListener", e);
        }
    }
}
