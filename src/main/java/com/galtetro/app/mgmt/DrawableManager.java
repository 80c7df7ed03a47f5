package com.galtetro.app.mgmt;

/** Held by the history screen for its row images; it asks nothing of it. */
public class DrawableManager {
}
