/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import javax.baja.util.Lexicon;

/** A runtime exception whose message is a key of a module's lexicon. */
public class LocalizableRuntimeException
  extends BajaRuntimeException
{
  public LocalizableRuntimeException(String module, String key)
  {
    this(module, key, null);
  }

  public LocalizableRuntimeException(String module, String key, Object[] args)
  {
    super(Lexicon.make(module).getText(key, args));
    this.module = module;
    this.key = key;
  }

  public String getLexiconKey() { return key; }

  private final String module;
  private final String key;
}
