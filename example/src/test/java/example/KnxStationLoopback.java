package example;

/** This machine's loopback adapter, as the example station uses it. */
final class KnxStationLoopback
{
  static final String ID;
  static
  {
    try { ID = KnxStation.loopbackAdapter(); }
    catch (Exception e) { throw new ExceptionInInitializerError(e); }
  }
}
