package com.galtetro.app.data.ads.model;

/**
 * Enumerates four placement keys whose names match four of the single-ad slots in DisplayAdInfo.
 */
public enum Type {

    HomeUnderGallery,
    HomeIntoList,
    ListIntoItems,
    MyivooxTop,
}
