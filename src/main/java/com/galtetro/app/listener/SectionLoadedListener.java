package com.galtetro.app.listener;

/** A home section finished loading. */
public interface SectionLoadedListener {
    void onFinish();
}
