/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/** A point in time, in milliseconds since the epoch, shown in the default time zone. */
public final class BAbsTime
  extends BSimple
  implements Comparable<BAbsTime>
{
  public static BAbsTime make() { return now(); }
  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }
  public static BAbsTime make(long millis) { return millis == 0 ? NULL : new BAbsTime(millis); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int millis)
  {
    LocalDateTime t = LocalDateTime.of(year, month.getOrdinal() + 1, day, hour, min, sec, millis * 1000000);
    return make(t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
  }

  private BAbsTime(long millis) { this.millis = millis; }

  /**
   * Every field is read in the JVM's default time zone here. A Niagara BAbsTime carries the time
   * zone it was made with.
   */
  private ZonedDateTime zoned() { return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()); }

  public long getMillis() { return millis; }
  public int getYear() { return zoned().getYear(); }
  public BMonth getMonth() { return BMonth.make(zoned().getMonthValue() - 1); }
  public int getDay() { return zoned().getDayOfMonth(); }
  public int getHour() { return zoned().getHour(); }
  public int getMinute() { return zoned().getMinute(); }
  public int getSecond() { return zoned().getSecond(); }

  public BAbsTime add(BRelTime t) { return make(millis + t.getMillis()); }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }

  @Override public int compareTo(BAbsTime o) { return Long.compare(millis, o.millis); }
  @Override public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }
  @Override public int hashCode() { return Long.hashCode(millis); }
  @Override public String toString() { return millis == 0 ? "null" : zoned().toString(); }

  public static final BAbsTime NULL = new BAbsTime(0);
  public static final BAbsTime DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BAbsTime.class);
  @Override public Type getType() { return TYPE; }

  private final long millis;
}
