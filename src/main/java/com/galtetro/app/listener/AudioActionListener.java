package com.galtetro.app.listener;

/**
 * The screens' name for the audio rows' action listener (the host activity): the same callbacks
 * as {@link com.galtetro.app.interfaces.AudioActionListener}, so the adapters take it as one.
 */
public interface AudioActionListener extends com.galtetro.app.interfaces.AudioActionListener {
}
