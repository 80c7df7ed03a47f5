/*
 * A fragment that shows framework preferences in its own ListView. It gets its PreferenceManager
 * and the manager's inflate, set and click-listener methods through reflection. onCreate builds
 * the manager and installs a proxy listener that sends taps to onPreferenceTreeClick. onCreateView
 * makes the list and binds whatever screen exists. addPreferencesFromResource inflates and then
 * binds again, so preferences added before or after the view exists both reach the list.
 */
package com.galtetro.app.ui.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Base of the older settings screens: a fragment (androidx, as the activities that host it) that
 * lists framework preferences inflated from XML and hands each tapped preference to
 * {@link #onPreferenceTreeClick}, as the framework's PreferenceFragment does. Android keeps the
 * PreferenceManager constructor, its inflate/set methods and its tree-click listener hidden, so
 * they are reached by reflection.
 */
@SuppressWarnings("deprecation")
public abstract class PreferenceFragment extends Fragment {

    /**
     * Null until onCreate; every reflective call is invoked on it.
     */
    private PreferenceManager manager;
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any reflective failure is rethrown as IllegalStateException, so onCreate fails instead
        // of leaving the manager null.
        try {
            Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(android.app.Activity.class, int.class);
            c.setAccessible(true);
            manager = c.newInstance(getActivity(), 100);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a PreferenceManager", e);
        }
        // Registered in onCreate, before any preferences are added, so every tap goes through the
        // proxy.
        listenToTreeClicks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        // Gives the list the framework's standard list id.
        list.setId(android.R.id.list);
        // Binds preferences that were added in onCreate, before this list existed.
        bind();
        return list;
    }

    @Override
    public void onDestroyView() {
        // With the list gone, bind skips the binding until the next onCreateView.
        list = null;
        super.onDestroyView();
    }

    public PreferenceManager getPreferenceManager() {
        return manager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) call("getPreferenceScreen", new Class<?>[0]);
    }

    /** The preferences this screen shows. */
    public PreferenceScreen getScreen() {
        return getPreferenceScreen();
    }

    public void addPreferencesFromResource(int preferencesResId) {
        // Passes the current screen as the root to inflate into; it is read through
        // getPreferenceScreen.
        PreferenceScreen screen = (PreferenceScreen) call("inflateFromResource",
                new Class<?>[]{android.content.Context.class, int.class, PreferenceScreen.class},
                getActivity(), preferencesResId, getPreferenceScreen());
        call("setPreferences", new Class<?>[]{PreferenceScreen.class}, screen);
        // Binds the new screen when the view already exists; otherwise onCreateView does it.
        bind();
    }

    public Preference findPreference(CharSequence key) {
        // Returns null before onCreate has made the manager.
        return manager == null ? null : manager.findPreference(key);
    }

    /**
     * A preference of [preferenceScreen] was tapped (after its own click handling); true when the
     * tap was handled here.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return false;
    }

    private void bind() {
        // Checking the manager first keeps call from invoking a hidden method on a null target.
        PreferenceScreen screen = manager == null ? null : getPreferenceScreen();
        if (screen != null && list != null) screen.bind(list);
    }

    private void listenToTreeClicks() {
        try {
            Class<?> listenerType = Class.forName("android.preference.PreferenceManager$OnPreferenceTreeClickListener");
            Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                    (proxy, method, args) -> {
                        if (method.getName().equals("onPreferenceTreeClick")) {
                            return onPreferenceTreeClick((PreferenceScreen) args[0], (Preference) args[1]);
                        }
                        // Object methods such as equals, hashCode and toString run on this
                        // fragment. Any other listener method returns null.
                        return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : null;
                    });
            call("setOnPreferenceTreeClickListener", new Class<?>[]{listenerType}, listener);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("PreferenceManager.OnPreferenceTreeClickListener", e);
        }
    }

    /**
     * Looks up a method declared on PreferenceManager itself, with these exact parameter types,
     * and runs it on the manager. Any failure becomes an IllegalStateException naming the method.
     */
    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method m = PreferenceManager.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(manager, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PreferenceManager." + name, e);
        }
    }
}
