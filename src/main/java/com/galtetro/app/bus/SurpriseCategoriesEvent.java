/*
 * Narrows ResponseServerEvent to Topic items, passing the status and the list straight to the
 * parent constructor.
 */
package com.galtetro.app.bus;

import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.data.Topic;

import java.util.ArrayList;

public class SurpriseCategoriesEvent extends ResponseServerEvent<Topic> {

    public SurpriseCategoriesEvent(ConnectionStatus status, ArrayList<Topic> items) {
        super(status, items);
    }
}
