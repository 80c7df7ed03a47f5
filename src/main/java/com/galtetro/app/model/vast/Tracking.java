package com.galtetro.app.model.vast;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.io.Serializable;

/**
 * One Tracking entry of a VAST ad's TrackingEvents: the event it reports ("start",
 * "firstQuartile", "complete"...) and the URL to call when that event happens.
 */
@Root(name = "Tracking", strict = false)
public class Tracking implements Serializable {

    @Attribute(name = "event", required = false)
    private String event;

    @Text(required = false)
    private String content;

    public String getEvent() {
        return event;
    }

    public String getContent() {
        return content;
    }
}
