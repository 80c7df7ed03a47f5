/*
 * Wraps a connection status with the single job Response of a delete; getItems stays null because
 * that constructor sets no list.
 */
package com.galtetro.app.record.bus;

import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.record.parse.UploadEditAudioJob;

/**
 * Response when delete uploaded audio from the server
 */
public class DeleteAudioResponseEvent extends ResponseServerEvent<UploadEditAudioJob.Response> {

    public DeleteAudioResponseEvent(ConnectionStatus status, UploadEditAudioJob.Response response) {
        super(status, response);
    }
}
