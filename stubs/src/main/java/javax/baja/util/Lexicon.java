/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BModule;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

/** The localized texts of a module, read from its lexicon/&lt;module&gt;.properties resources. */
public final class Lexicon
{
  public static Lexicon make(String module) { return LEXICONS.computeIfAbsent(module, Lexicon::new); }
  public static Lexicon make(Class<?> cls) { return make(Sys.getModuleForClass(cls).getModuleName()); }
  public static Lexicon make(BModule module, Context cx) { return make(module.getModuleName()); }
  public static Lexicon make(BModule module, Locale locale) { return make(module.getModuleName()); }

  private Lexicon(String module)
  {
    this.module = module;
    try
    {
      Enumeration<URL> urls = Lexicon.class.getClassLoader().getResources("lexicon/" + module + ".properties");
      while (urls.hasMoreElements())
        try (InputStream in = urls.nextElement().openStream())
        {
          props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot read the lexicon of " + module + ": " + e, e);
    }
  }

  /** The text of the key, or null. */
  public String get(String key) { return props.getProperty(key); }

  public String get(String key, String def) { return props.getProperty(key, def); }

  /** The text of the key; a missing key comes back as the key. */
  public String getText(String key) { return props.getProperty(key, key); }

  public String getText(String key, Object[] args)
  {
    String s = getText(key);
    return args == null ? s : MessageFormat.format(s, args);
  }

  private static final Map<String, Lexicon> LEXICONS = new ConcurrentHashMap<>();
  private final String module;
  private final Properties props = new Properties();
}
