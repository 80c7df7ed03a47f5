/*
 * Concrete HeartBeatResult whose constructor throws NullPointerException on either null field, so
 * equals, hashCode and toString use the fields without null checks. The list is stored by
 * reference, so later changes to the caller's list change equality and hash.
 */
package app.heartbeat;

import java.util.List;

final class HeartBeatResultValue extends HeartBeatResult {
  private final String userAgent;
  private final List<String> usedDates;

  HeartBeatResultValue(
      String userAgent,
      List<String> usedDates) {
    if (userAgent == null) {
      throw new NullPointerException("Null userAgent");
    }
    this.userAgent = userAgent;
    if (usedDates == null) {
      throw new NullPointerException("Null usedDates");
    }
    this.usedDates = usedDates;
  }

  @Override
  public List<String> usedDates() {
    return usedDates;
  }

  @Override
  public String userAgent() {
    return userAgent;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any HeartBeatResult implementation compares equal when both accessors match.
    if (o instanceof HeartBeatResult) {
      HeartBeatResult that = (HeartBeatResult) o;
      return (this.userAgent.equals(that.userAgent()))
           && (this.usedDates.equals(that.usedDates()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // The multiply before each XOR makes field order matter: the result is ((1000003 ^ a) *
    // 1000003) ^ b for field hashes a and b, wrapping on int overflow.
    h *= 1000003;
    h ^= userAgent.hashCode();
    h *= 1000003;
    h ^= usedDates.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "HeartBeatResult{"
         + "userAgent=" + userAgent + ", "
         + "usedDates=" + usedDates
        + "}";
  }
}
