/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A key pressed, released or typed in a widget. */
public class BKeyEvent
  extends BWidgetEvent
{
  public static final int KEY_TYPED = 3;

  public BKeyEvent() { this(0, null, 0, 0, (char)0); }

  public BKeyEvent(int id, BWidget widget, int modifiers, int keyCode, char keyChar)
  {
    super(id, widget);
    this.modifiers = modifiers;
    this.keyCode = keyCode;
    this.keyChar = keyChar;
  }

  public int getModifiers() { return modifiers; }
  public int getKeyCode() { return keyCode; }
  public char getKeyChar() { return keyChar; }

  public static final Type TYPE = Sys.loadType(BKeyEvent.class);
  @Override public Type getType() { return TYPE; }

  private final int modifiers;
  private final int keyCode;
  private final char keyChar;
}
