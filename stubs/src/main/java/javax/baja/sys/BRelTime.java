/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A duration in milliseconds. */
public final class BRelTime
  extends BSimple
  implements Comparable<BRelTime>
{
  public static BRelTime make(long millis) { return new BRelTime(millis); }
  public static BRelTime makeSeconds(int s) { return new BRelTime(s * 1000L); }
  public static BRelTime makeMinutes(int m) { return new BRelTime(m * 60000L); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }

  @Override public int compareTo(BRelTime o) { return Long.compare(millis, o.millis); }
  @Override public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }
  @Override public int hashCode() { return Long.hashCode(millis); }
  @Override public String toString() { return millis + "ms"; }
  @Override public BObject decodeFromString(String s) { return make(Long.parseLong(s.replace("ms", "").trim())); }

  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final Type TYPE = Sys.loadType(BRelTime.class);
  @Override public Type getType() { return TYPE; }

  private final long millis;
}
