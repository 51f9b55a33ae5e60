/*
 * Parses its stored zone id string when applied, ignoring the key; used with computeIfAbsent.
 */
package app.trips;

import java.time.ZoneId;
import java.util.function.Function;

public final class ZoneIdFunction implements Function {
  public final String zoneId;


  public ZoneIdFunction(String id) {
    zoneId = id;

  }

  @Override
  public final Object apply(Object key) {
    return ZoneId.of(zoneId);
  }

}
