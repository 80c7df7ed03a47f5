/*
 * Narrows ResponseServerEvent to Audio items, so getItems returns ArrayList<Audio>, and adds no
 * state of its own.
 */
package com.galtetro.app.bus;

import com.galtetro.app.data.Audio;
import com.galtetro.app.data.ConnectionStatus;

import java.util.ArrayList;

public class SurpriseAudiosEvent extends ResponseServerEvent<Audio> {

    public SurpriseAudiosEvent(ConnectionStatus status, ArrayList<Audio> items) {
        super(status, items);
    }
}
