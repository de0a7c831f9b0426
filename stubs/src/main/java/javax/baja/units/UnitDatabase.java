/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.units;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The units known by name: a short list of common ones. */
public final class UnitDatabase
{
  public static UnitDatabase getDefault() { return INSTANCE; }

  private UnitDatabase()
  {
    String[][] units = {
      { "millisecond", "ms" }, { "second", "s" }, { "minute", "min" }, { "hour", "h" }, { "day", "d" },
      { "percent", "%" }, { "celsius", "\u00B0C" }, { "kelvin", "K" }, { "fahrenheit", "\u00B0F" },
      { "lux", "lx" }, { "meters per second", "m/s" }, { "pascal", "Pa" }, { "kilopascal", "kPa" },
      { "watt", "W" }, { "kilowatt", "kW" }, { "watt hour", "Wh" }, { "kilowatt hour", "kWh" },
      { "volt", "V" }, { "millivolt", "mV" }, { "ampere", "A" }, { "milliampere", "mA" },
      { "hertz", "Hz" }, { "liters per hour", "l/h" }, { "parts per million", "ppm" }, { "degrees angular", "\u00B0" },
    };
    for (String[] u : units) byName.put(u[0], BUnit.make(u[0], u[1], BDimension.DEFAULT));
  }

  public BUnit get(String name) { return byName.get(name); }

  private static final UnitDatabase INSTANCE = new UnitDatabase();
  private final Map<String, BUnit> byName = new ConcurrentHashMap<>();
}
