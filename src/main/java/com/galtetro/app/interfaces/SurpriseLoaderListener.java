package com.galtetro.app.interfaces;

/** Told when the surprise loader has received a new non-empty batch of audios. */
public interface SurpriseLoaderListener {
    void onSurpriseLoaded();
}
