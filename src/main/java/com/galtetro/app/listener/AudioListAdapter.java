package com.galtetro.app.listener;

/** The home's name for a list adapter with checkable audio rows: {@link com.galtetro.app.interfaces.AudioListAdapter}. */
public interface AudioListAdapter<T> extends com.galtetro.app.interfaces.AudioListAdapter<T> {
}
