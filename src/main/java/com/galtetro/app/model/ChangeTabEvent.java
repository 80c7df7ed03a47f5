package com.galtetro.app.model;

/** Bus event asking the pager screen that holds the tabs to show the tab at [tab]. */
public class ChangeTabEvent {

    private final int tab;

    public ChangeTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
