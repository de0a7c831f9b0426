/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench.fieldeditor;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.CannotSaveException;

import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

/** An editor of one value, as a field of a dialog or a property sheet. */
public class BWbFieldEditor
  extends BWbEditor
{
  /**
   * A new editor for the value: the first field editor agent registered on its type (or a type
   * it extends); else an enum editor for an enum, a text editor for another simple, a property
   * sheet for a complex.
   */
  public static BWbFieldEditor makeFor(BObject value) { return makeFor(value, null); }
  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    for (AgentInfo a : value.getAgents(cx).filter(AgentFilter.is(TYPE)).list())
      return (BWbFieldEditor)a.getAgentType().getInstance();
    if (value instanceof BEnum) return new BFrozenEnumFE();
    if (value instanceof BSimple) return new TextFE();
    return new SheetFE();
  }

  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  @Override public Type getType() { return TYPE; }

  /** Edits a simple as text: its toString, read back by its decodeFromString. */
  static final class TextFE
    extends BWbFieldEditor
  {
    TextFE()
    {
      linkTo("lk0", field, BTextField.textModified, setModified);
      linkTo("lk1", field, BTextField.actionPerformed, actionPerformed);
      setContent(field);
    }

    @Override protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }
    @Override protected void doLoadValue(BObject value, Context cx) { field.setText(value.toString()); }
    @Override protected BObject doSaveValue(BObject value, Context cx) throws Exception
    {
      try { return ((BSimple)value).decodeFromString(field.getText()); }
      catch (Exception e) { throw new CannotSaveException("Cannot read '" + field.getText() + "' as " + value.getType() + ": " + e.getMessage()); }
    }

    public static final Type TYPE = Sys.loadType(TextFE.class);
    @Override public Type getType() { return TYPE; }

    private final BTextField field = new BTextField("", 20);
  }

  /** Edits a complex as a property sheet does: each of its properties but hidden ones, in the editor made for its value. */
  static final class SheetFE
    extends BWbFieldEditor
  {
    @Override
    protected void doLoadValue(BObject value, Context cx)
    {
      BComplex complex = (BComplex)value;
      BGridPane sheet = new BGridPane(2);
      for (Property p : complex.getPropertiesArray())
      {
        if ((complex.getFlags(p) & Flags.HIDDEN) != 0) continue;
        BWbFieldEditor fe = makeFor(complex.get(p), cx);
        fe.loadValue(complex.get(p), cx);
        sheet.add(p.getName(), fe);
        linkTo("lk" + p.getName(), fe, pluginModified, setModified);
      }
      setContent(sheet);
    }

    /** Saves the properties whose editors were modified into the complex. */
    @Override
    protected BObject doSaveValue(BObject value, Context cx) throws Exception
    {
      BComplex complex = (BComplex)value;
      for (BWbFieldEditor fe : getContent().getChildren(BWbFieldEditor.class))
      {
        if (!fe.isModified()) continue;
        BValue v = (BValue)fe.saveValue(cx);
        if (v != complex.get(fe.getName())) complex.set(fe.getName(), v);
      }
      return value;
    }

    public static final Type TYPE = Sys.loadType(SheetFE.class);
    @Override public Type getType() { return TYPE; }
  }
}
