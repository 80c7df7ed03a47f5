/*
 * Delivers the fetched Podcast list together with the request's connection status, read back
 * through getItems and getStatus.
 */
package com.galtetro.app.record.bus;

import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.data.Podcast;

import java.util.ArrayList;

/**
 * Response of retrieving programs from user
 */
public class ProgramsResponseEvent extends ResponseServerEvent<Podcast> {

    public ProgramsResponseEvent(ConnectionStatus status, ArrayList<Podcast> items) {
        super(status, items);
    }
}
