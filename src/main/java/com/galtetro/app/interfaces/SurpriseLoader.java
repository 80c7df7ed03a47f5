package com.galtetro.app.interfaces;

/** The parent of the surprise audio pages: holds the loaded batch and moves between its pages. */
public interface SurpriseLoader {
    void addSurpriseListener(SurpriseLoaderListener listener);

    void removeSurpriseListener(SurpriseLoaderListener listener);

    int getSurpriseSize();

    void nextSurprise();

    void previousSurprise();
}
