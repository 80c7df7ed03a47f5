package com.galtetro.app.record.bus;

import com.galtetro.app.data.ConnectionStatus;

import java.util.ArrayList;

/**
 * Upload audio event that transports the necessary information about an upload audio process
 */
public class UploadResponseEvent extends ResponseServerEvent<String> {

        /**
         * Carries the connection status and the upload's string results.
         */
        public UploadResponseEvent(ConnectionStatus status, ArrayList<String> response) {
            super(status, response);
        }

}
