package com.galtetro.app.model;

import json.JsonKey;

public enum ServerStatus {

    @JsonKey("UP")
    UP,
    @JsonKey("DOWN")
    DOWN,
    /**
     * Unlike UP and DOWN, ERROR has no JSON key.
     */
    ERROR;
}
