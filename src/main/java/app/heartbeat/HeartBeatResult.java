/*
 * Immutable pair of a user agent and a list of used dates; create builds the null-checking
 * HeartBeatResultValue implementation.
 */
package app.heartbeat;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class HeartBeatResult {

    public static HeartBeatResult create(String userAgent, List<String> usedDates) {
        return new HeartBeatResultValue(userAgent, usedDates);
    }

    public abstract List<String> usedDates();
    public abstract String userAgent();
}
