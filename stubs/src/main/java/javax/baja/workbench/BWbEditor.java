/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

/**
 * A widget that edits a value: loadValue shows it (through doLoadValue), saveValue answers the
 * value as edited (through doSaveValue). Its content widget is its child "content".
 */
public class BWbEditor
  extends BWidget
{
  /** Fired each time the editor is marked modified. */
  public static final Topic pluginModified = newTopic(0);
  public static final Topic actionPerformed = newTopic(0);
  public static final Action setModified = newAction(Flags.HIDDEN);

  /** Marks the editor modified and fires pluginModified. */
  public void setModified() { invoke(setModified, null, null); }
  public void doSetModified()
  {
    modified = true;
    fire(pluginModified, new BWidgetEvent(0, this), null);
  }
  public boolean isModified() { return modified; }

  /** Loads the value; an exception from doLoadValue is kept as the load error. */
  public final void loadValue(BObject value) { loadValue(value, null); }
  public final void loadValue(BObject value, Context cx)
  {
    currentValue = value;
    currentContext = cx;
    loadError = null;
    try { doLoadValue(value, cx); }
    catch (Throwable t) { loadError = t; }
    modified = false;
  }

  /** The value as edited, made by doSaveValue from the value loaded. */
  public final BObject saveValue() throws Exception { return saveValue(currentContext); }
  public final BObject saveValue(Context cx) throws Exception
  {
    currentValue = doSaveValue(currentValue, cx);
    return currentValue;
  }

  public BObject getCurrentValue() { return currentValue; }
  public Context getCurrentContext() { return currentContext; }
  public Throwable getLoadError() { return loadError; }

  public boolean isReadonly() { return readonly; }
  public final void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  public BWidget getContent() { return (BWidget)get("content"); }
  public void setContent(BWidget content)
  {
    if (get("content") != null) remove("content");
    if (content != null) add("content", content);
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }
  protected void doSetReadonly(boolean readonly) {}

  public static final Type TYPE = Sys.loadType(BWbEditor.class);
  @Override public Type getType() { return TYPE; }

  private BObject currentValue;
  private Context currentContext;
  private Throwable loadError;
  private boolean modified;
  private boolean readonly;
}
