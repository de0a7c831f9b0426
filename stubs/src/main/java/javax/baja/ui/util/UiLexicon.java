/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.util;

import javax.baja.sys.BModule;
import javax.baja.util.Lexicon;

/** The lexicon of a module, for user interface texts. */
public class UiLexicon
{
  public UiLexicon(Class<?> cls) { lexicon = Lexicon.make(cls); }
  public UiLexicon(BModule module) { lexicon = Lexicon.make(module.getModuleName()); }

  /** The text of the key, or def. */
  public String get(String key, String def) { return lexicon.get(key, def); }

  private final Lexicon lexicon;
}
