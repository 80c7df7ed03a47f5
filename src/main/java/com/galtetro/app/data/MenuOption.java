package com.galtetro.app.data;

import android.support.v4.app.Fragment;

/** An entry of the old side menu: its name, its icon and selected icon, and the fragment it opens (null for none). */
public class MenuOption {
    private String name;
    private int resourceId;
    private int selectedResourceId;
    private Fragment fragment;

    public MenuOption(String name, int resourceId, int selectedResourceId, Fragment fragment) {
        this.name = name;
        this.resourceId = resourceId;
        this.selectedResourceId = selectedResourceId;
        this.fragment = fragment;
    }

    public String getName() {
        return name;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getSelectedResourceId() {
        return selectedResourceId;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
