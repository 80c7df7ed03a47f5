package com.galtetro.app.interfaces;

/** The list mode of an audio list, as {@link com.galtetro.app.listener.AudioListController}. */
public interface AudioListController extends com.galtetro.app.listener.AudioListController {
}
