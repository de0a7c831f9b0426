/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.license.LicenseManager;
import javax.baja.registry.Registry;

/** Entry to the framework: types, services, the station, the licence manager. */
public final class Sys
{
  /** The type of a class: module from its package, name from the class name without the leading B. */
  public static Type loadType(Class<?> cls)
  {
    Type t = TYPES.get(cls);
    if (t != null) return t;
    String simple = cls.getSimpleName();
    String name = simple.length() > 1 && simple.charAt(0) == 'B' && Character.isUpperCase(simple.charAt(1)) ? simple.substring(1) : simple;
    if (cls.getEnclosingClass() != null) name = cls.getEnclosingClass().getSimpleName().replaceFirst("^B(?=[A-Z])", "") + "$" + name;
    t = new Type(cls, moduleOf(cls), name);
    Type prev = TYPES.putIfAbsent(cls, t);
    if (prev != null) return prev;
    return t;
  }

  /**
   * This stub picks the module by the first package prefix in MODULES that the class name starts
   * with, and gives baja for any other class; Niagara instead takes a type's module from the
   * module that ships it.
   */
  static String moduleOf(Class<?> cls)
  {
    String n = cls.getName();
    for (Map.Entry<String, String> e : MODULES.entrySet()) if (n.startsWith(e.getKey())) return e.getValue();
    return "baja";
  }

  public static BModule getModuleForClass(Class<?> cls) { return getModule(moduleOf(cls)); }

  public static BModule getModule(String name) { return MODULE_OBJECTS.computeIfAbsent(name, BModule::new); }

  public static BModule getBajaModule() { return getModule("baja"); }

  public static Registry getRegistry() { return Registry.get(); }

////////////////////////////////////////////////////////////////
// Services
////////////////////////////////////////////////////////////////

  public static BComponent getService(Type type)
  {
    BComponent s = SERVICES.get(type);
    if (s == null)
      for (BComponent c : SERVICES.values()) if (c.getType().is(type)) return c;
    if (s == null) throw new ServiceNotFoundException(type.toString());
    return s;
  }

  public static BComponent[] getServices(Type type)
  {
    return SERVICES.values().stream().filter(c -> c.getType().is(type)).distinct().toArray(BComponent[]::new);
  }

  /** Registers a started service under each of its types, unless one is there already. */
  static void registerService(BIService service)
  {
    for (Type t : service.getServiceTypes()) SERVICES.putIfAbsent(t, (BComponent)service);
  }

  static void unregisterService(BIService service)
  {
    SERVICES.values().removeIf(c -> c == service);
  }

////////////////////////////////////////////////////////////////
// Station
////////////////////////////////////////////////////////////////

  public static BStation getStation() { return station; }

  public static boolean isStationStarted() { return station != null && station.isStationStarted(); }

  static void setStation(BStation s) { station = s; }

  public static LicenseManager getLicenseManager() { return LicenseManager.get(); }

  /**
   * This stub always answers a fixed localhost, whereas Niagara answers the name of the host the
   * station runs on.
   */
  public static String getHostName() { return "localhost"; }

  private static final Map<Class<?>, Type> TYPES = new ConcurrentHashMap<>();
  private static final Map<String, BModule> MODULE_OBJECTS = new ConcurrentHashMap<>();
  private static final Map<Type, BComponent> SERVICES = new ConcurrentHashMap<>();
  private static final Map<String, String> MODULES = new LinkedHashMap<>();
  static
  {
    MODULES.put("com.nordeRio.knxnetIp.", "knxnetIp");
    MODULES.put("javax.baja.driver.", "driver");
    MODULES.put("javax.baja.control.", "control");
    MODULES.put("com.tridium.platform.", "platform");
    MODULES.put("com.tridium.platBacnet.", "platBacnet");
    MODULES.put("javax.baja.firewall.", "platform");
    MODULES.put("javax.baja.workbench.", "workbench");
    MODULES.put("com.tridium.workbench.", "workbench");
    MODULES.put("javax.baja.ui.", "bajaui");
  }
  private static volatile BStation station;

  private Sys() {}
}
