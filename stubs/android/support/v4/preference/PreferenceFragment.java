/*
 * Stand-in for a support-v4 PreferenceFragment (no support release has android.support.v4.
 * preference; own code): a support Fragment that shows framework preferences (android.preference)
 * from an XML resource in a list. Android keeps the PreferenceManager constructor and its
 * inflate/set methods hidden, so they are reached by reflection.
 */
package android.support.v4.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class PreferenceFragment extends Fragment {
    private PreferenceManager manager;
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(android.app.Activity.class, int.class);
            c.setAccessible(true);
            manager = c.newInstance(getActivity(), 100);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a PreferenceManager", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setId(android.R.id.list);
        bind();
        return list;
    }

    /**
     * The framework's PreferenceFragment also calls its PreferenceManager's
     * dispatchActivityDestroy when the fragment is destroyed; this stub has no such step.
     */
    @Override
    public void onDestroyView() {
        list = null;
        super.onDestroyView();
    }

    public PreferenceManager getPreferenceManager() {
        return manager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) call("getPreferenceScreen", new Class<?>[0]);
    }

    public void addPreferencesFromResource(int preferencesResId) {
        PreferenceScreen screen = (PreferenceScreen) call("inflateFromResource",
                new Class<?>[]{android.content.Context.class, int.class, PreferenceScreen.class},
                getActivity(), preferencesResId, getPreferenceScreen());
        call("setPreferences", new Class<?>[]{PreferenceScreen.class}, screen);
        // Binds the list at once, while the framework's android.preference.PreferenceFragment
        // posts the binding to its handler, so there it runs only after this call returns.
        bind();
    }

    public Preference findPreference(CharSequence key) {
        return manager == null ? null : manager.findPreference(key);
    }

    private void bind() {
        PreferenceScreen screen = manager == null ? null : getPreferenceScreen();
        if (screen != null && list != null) screen.bind(list);
    }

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
