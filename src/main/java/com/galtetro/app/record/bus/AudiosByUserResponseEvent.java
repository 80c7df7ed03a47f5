/*
 * Carries the connection status and the list of UploadAudio items returned by the fetch, both
 * stored and exposed by ResponseServerEvent.
 */
package com.galtetro.app.record.bus;

import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.data.UploadAudio;

import java.util.ArrayList;

/**
 * Response of retrieving audios from user
 */
public class AudiosByUserResponseEvent extends ResponseServerEvent<UploadAudio> {

    public AudiosByUserResponseEvent(ConnectionStatus status, ArrayList<UploadAudio> items) {
        super(status, items);
    }
}
