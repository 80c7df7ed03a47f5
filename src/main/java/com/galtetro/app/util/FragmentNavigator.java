package com.galtetro.app.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Navigation helpers of the older (android.support) screens: finding the host that a fragment
 * reports to (an enclosing fragment, else the activity), the section title kept in the activity's
 * action bar, and moving a shared view (toolbar, search bar) between containers. The current
 * screens use {@link FragmentHelper#findParentOfType} for the same lookup. The screens are androidx
 * fragments, as the activities that host them; each lookup also takes an android.support fragment.
 */
public final class FragmentNavigator {

    private FragmentNavigator() {
    }

    /**
     * A host that opens other screens in place of the current one and knows which of its tabs is
     * selected.
     */
    public interface FragmentChanger {
        /** Shows newFragment instead of oldFragment, so that back returns to oldFragment. */
        void changeFragment(Fragment oldFragment, Fragment newFragment);

        /** Index of the selected tab (0 when the host has none yet). */
        int getCurrentTab();

        default int getCurrentPage() {
            return getCurrentTab();
        }

        default int getSelectedTab() {
            return getCurrentTab();
        }

        default int getCurrentSection() {
            return getCurrentTab();
        }

        default int getTabIndex() {
            return getCurrentTab();
        }

        default int getAppMode() {
            return getCurrentTab();
        }
    }

    /**
     * The nearest enclosing fragment that is a T, else the activity when it is a T, else null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findParent(Fragment fragment, Class<T> type) {
        T parent = findParentFragment(fragment, type);
        if (parent != null) return parent;
        Activity activity = fragment.getActivity();
        return type.isInstance(activity) ? (T) activity : null;
    }

    /** The nearest enclosing fragment that is a T, or null; the activity is not looked at. */
    @SuppressWarnings("unchecked")
    public static <T> T findParentFragment(Fragment fragment, Class<T> type) {
        Fragment parent = fragment.getParentFragment();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return (T) parent;
            }
            parent = parent.getParentFragment();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T findParent(android.support.v4.app.Fragment fragment, Class<T> type) {
        T parent = findParentFragment(fragment, type);
        if (parent != null) return parent;
        Activity activity = fragment.getActivity();
        return type.isInstance(activity) ? (T) activity : null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T findParentFragment(android.support.v4.app.Fragment fragment, Class<T> type) {
        android.support.v4.app.Fragment parent = fragment.getParentFragment();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return (T) parent;
            }
            parent = parent.getParentFragment();
        }
        return null;
    }

    public static <T> T findListener(Fragment fragment, Class<T> type) {
        return findParent(fragment, type);
    }

    public static <T> T findCallback(Fragment fragment, Class<T> type) {
        return findParent(fragment, type);
    }

    public static <T> T getCallback(Fragment fragment, Class<T> type) {
        return findParent(fragment, type);
    }

    public static <T> T find(Fragment fragment, Class<T> type) {
        return findParent(fragment, type);
    }

    public static <T> T findParentOfType(Fragment fragment, Class<T> type) {
        return findParent(fragment, type);
    }

    public static <T> T findListener(android.support.v4.app.Fragment fragment, Class<T> type) {
        return findParent(fragment, type);
    }

    public static <T> T findCallback(android.support.v4.app.Fragment fragment, Class<T> type) {
        return findParent(fragment, type);
    }

    public static <T> T getCallback(android.support.v4.app.Fragment fragment, Class<T> type) {
        return findParent(fragment, type);
    }

    public static <T> T find(android.support.v4.app.Fragment fragment, Class<T> type) {
        return findParent(fragment, type);
    }

    public static <T> T findParentOfType(android.support.v4.app.Fragment fragment, Class<T> type) {
        return findParent(fragment, type);
    }

    /** The section title shown in the activity's action bar, or null when there is none. */
    public static String getSectionTitle(AppCompatActivity activity) {
        if (activity == null) return null;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null || actionBar.getTitle() == null) return null;
        return actionBar.getTitle().toString();
    }

    /** Saved when a screen is hidden, so that it can put its title back once shown again. */
    public static String getToolbarState(AppCompatActivity activity) {
        return getSectionTitle(activity);
    }

    public static String hideFragment(AppCompatActivity activity) {
        return getSectionTitle(activity);
    }

    /**
     * Shows title as the section title in the activity's action bar; view is the screen showing
     * it.
     */
    public static void setSectionTitle(AppCompatActivity activity, View view, String title) {
        if (activity == null) return;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public static void showFragment(AppCompatActivity activity, View view, String title) {
        setSectionTitle(activity, view, title);
    }

    public static void setupToolbar(AppCompatActivity activity, View view, String title) {
        setSectionTitle(activity, view, title);
    }

    public static void navigate(AppCompatActivity activity, View view, String title) {
        setSectionTitle(activity, view, title);
    }

    public static String getSectionTitle(android.support.v7.app.AppCompatActivity activity) {
        if (activity == null) return null;
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null || actionBar.getTitle() == null) return null;
        return actionBar.getTitle().toString();
    }

    public static String getToolbarState(android.support.v7.app.AppCompatActivity activity) {
        return getSectionTitle(activity);
    }

    public static String hideFragment(android.support.v7.app.AppCompatActivity activity) {
        return getSectionTitle(activity);
    }

    public static void setSectionTitle(android.support.v7.app.AppCompatActivity activity, View view, String title) {
        if (activity == null) return;
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public static void showFragment(android.support.v7.app.AppCompatActivity activity, View view, String title) {
        setSectionTitle(activity, view, title);
    }

    public static void setupToolbar(android.support.v7.app.AppCompatActivity activity, View view, String title) {
        setSectionTitle(activity, view, title);
    }

    public static void navigate(android.support.v7.app.AppCompatActivity activity, View view, String title) {
        setSectionTitle(activity, view, title);
    }

    /**
     * Moves view into container at index (a view has one parent at a time, so it leaves its
     * current one first). Nothing happens when it is already there.
     */
    public static void moveView(View view, ViewGroup container, int index) {
        if (view == null || container == null) return;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == container) return;
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view, Math.min(index, container.getChildCount()));
    }
}
