package com.galtetro.app.record.bus;

import com.galtetro.app.record.parse.UploadEditAudioJob;

/**
 * Response when edit an audio on the server
 */
public class EditAudioResponseEvent extends ResponseServerEvent<UploadEditAudioJob.Response> {

    /**
     * Carries only the job response; the status stays null.
     */
    public EditAudioResponseEvent(UploadEditAudioJob.Response response) {
        super(response);
    }
}
