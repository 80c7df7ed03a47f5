/*
 * Checked exception that keeps the source string and the Stat received; the message reads
 * stat.name(), so the stat must be non-null.
 */
package com.galtetro.app.data.exceptions;

import com.galtetro.app.model.Stat;

public class ServiceException extends Exception {

    String source;
    Stat stat;

    public ServiceException(String source, Stat stat) {
        super("Received response stat: " + stat.name());
        this.source = source;
        this.stat = stat;
    }

    public String getSource() {
        return source;
    }

}
