/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;

/**
 * A dialog. Opening it prints its title, its message and its fields on standard output and reads
 * the user's answers from standard input, one line each: first a line for each field that can be
 * changed (an empty line keeps its value), then the button chosen (an empty line chooses the
 * first one; the end of input chooses the last one, Cancel or No).
 */
public class BDialog
  extends BWidget
{
  public static final int OK = 1;
  public static final int CANCEL = 2;
  public static final int YES = 4;
  public static final int NO = 8;
  public static final int OK_CANCEL = OK | CANCEL;
  public static final int YES_NO = YES | NO;

  /** Content is a message (any object, shown by its toString) or a widget holding the fields. */
  public BDialog(BWidget owner, String title, Object content, int buttons)
  {
    this.owner = owner;
    this.title = title;
    if (content instanceof BWidget) add("content", (BWidget)content);
    else message = content == null ? "" : content.toString();
    for (int i = 0; i < CODES.length; i++)
    {
      if ((buttons & CODES[i]) == 0) continue;
      add(NAMES[i] + "Button", new BButton(new Command(this, LABELS[i], null, null, null)));
      codes.add(CODES[i]);
    }
  }

  /** Opens a new dialog and returns the button chosen. */
  public static int open(BWidget owner, String title, Object content, int buttons)
  {
    return new BDialog(owner, title, content, buttons).open();
  }

  public String getTitle() { return title; }
  public BWidget getContent() { return (BWidget)get("content"); }

  /** Shows the dialog: prints it, reads the answers and returns the button chosen (OK, CANCEL, YES or NO). */
  public int open()
  {
    out().println();
    out().println("== " + title + " ==");
    if (!message.isEmpty()) out().println(message);
    if (getContent() != null) askFields(getContent());
    return askButton();
  }

  /** Prints the fields within the widget, in order, and reads a line for each one that can be changed. */
  public static void askFields(BWidget w)
  {
    if (w instanceof BTextField) askText((BTextField)w);
    else if (w instanceof BListDropDown) askDropDown((BListDropDown)w);
    else if (w instanceof BList) askList((BList)w);
    else if (w instanceof BButton) askPress((BButton)w);
    else for (BWidget c : w.getChildWidgets()) askFields(c);
  }

  /** Reads the button chosen among this dialog's enabled buttons. */
  protected int askButton()
  {
    BButton[] buttons = new BButton[codes.size()];
    StringBuilder prompt = new StringBuilder();
    for (int i = 0; i < buttons.length; i++)
    {
      buttons[i] = (BButton)get(NAMES[indexOf(codes.get(i))] + "Button");
      prompt.append(i == 0 ? "" : " / ").append(buttons[i].isEnabled() ? label(buttons[i]) : "(" + label(buttons[i]) + ")");
    }
    while (true)
    {
      out().print("[" + prompt + "]: ");
      out().flush();
      String line = readLine();
      if (line == null) return codes.get(codes.size() - 1);
      line = line.trim().toLowerCase();
      for (int i = 0; i < buttons.length; i++)
        if (buttons[i].isEnabled() && (line.isEmpty() || label(buttons[i]).toLowerCase().startsWith(line))) return codes.get(i);
      out().println("Please answer " + prompt + ".");
    }
  }

  private static void askText(BTextField t)
  {
    if (!t.isEnabled() || !t.isEditable()) { out().println("  " + name(t) + ": " + t.getText()); return; }
    out().print("  " + name(t) + " [" + t.getText() + "]: ");
    out().flush();
    String line = readLine();
    if (line == null || line.isEmpty()) return;
    // The answer is typed into the field key by key, through its controller, as a user types it.
    t.setText("");
    for (char c : line.toCharArray()) t.getController().keyTyped(new BKeyEvent(BKeyEvent.KEY_TYPED, t, 0, 0, c));
    t.fire(BTextField.actionPerformed, new BWidgetEvent(0, t), null);
  }

  private static void askDropDown(BListDropDown d)
  {
    BList list = d.getList();
    int sel = list.getSelectedIndex();
    out().println("  " + name(d) + ":");
    printItems(list);
    if (!d.isEnabled() || list.getItemCount() == 0) return;
    out().print("  choose a number [" + sel + "]: ");
    out().flush();
    int[] chosen = indices(readLine(), list);
    if (chosen.length == 0 || chosen[0] == sel) return;
    d.setSelectedIndex(chosen[0]);
    d.fire(BListDropDown.valueModified, new BWidgetEvent(0, d), null);
  }

  private static void askList(BList list)
  {
    out().println("  " + name(list) + ":");
    printItems(list);
    if (!list.isEnabled() || list.getItemCount() == 0) return;
    out().print("  select numbers (separated by spaces): ");
    out().flush();
    String line = readLine();
    if (line == null || line.trim().isEmpty()) return;
    list.setSelectedIndices(indices(line, list));
    list.fire(BList.selectionModified, new BWidgetEvent(0, list), null);
  }

  private static void askPress(BButton b)
  {
    if (!b.isEnabled() || !b.getCommand().isEnabled()) return;
    out().print("  " + label(b) + "? (y/N): ");
    out().flush();
    String line = readLine();
    if (line == null || !line.trim().toLowerCase().startsWith("y")) return;
    try { b.press(); }
    catch (Exception e) { out().println("  " + label(b) + " failed: " + e); }
  }

  private static void printItems(BList list)
  {
    List<Object> selected = java.util.Arrays.asList(list.getSelectedItems());
    for (int i = 0; i < list.getItemCount(); i++)
      out().println("    " + (selected.contains(list.getItem(i)) ? "*" : " ") + i + ") " + list.getItem(i));
  }

  private static int[] indices(String line, BList list)
  {
    if (line == null) return new int[0];
    List<Integer> a = new ArrayList<>();
    for (String s : line.trim().split("[\\s,]+"))
    {
      try
      {
        int i = Integer.parseInt(s);
        if (i >= 0 && i < list.getItemCount()) a.add(i);
      }
      catch (NumberFormatException e) { /* not a number: ignored */ }
    }
    return a.stream().mapToInt(Integer::intValue).toArray();
  }

  /** A field's name: its slot name, or the name of the nearest named widget it is the content of. */
  private static String name(BWidget w)
  {
    BComplex c = w;
    while (c != null && (c.getName() == null || c.getName().equals("content"))) c = c.getParent();
    return c == null ? w.getType().getTypeName() : SlotPath.unescape(c.getName());
  }

  private static String label(BButton b) { return b.getCommand().getLabel(); }

  private static int indexOf(int code)
  {
    for (int i = 0; i < CODES.length; i++) if (CODES[i] == code) return i;
    return -1;
  }

  private static PrintStream out() { return System.out; }

  /** The next line of standard input, or null at its end. */
  private static synchronized String readLine()
  {
    try
    {
      if (reader == null || source != System.in)
      {
        source = System.in;
        reader = new BufferedReader(new InputStreamReader(source));
      }
      String line = reader.readLine();
      // Answers that do not come from a terminal are echoed, so that the output reads as a dialog.
      if (System.console() == null) System.out.println(line == null ? "" : line);
      return line;
    }
    catch (IOException e)
    {
      return null;
    }
  }

  public static final Type TYPE = Sys.loadType(BDialog.class);
  @Override public Type getType() { return TYPE; }

  private static final int[] CODES = { OK, YES, NO, CANCEL };
  private static final String[] NAMES = { "ok", "yes", "no", "cancel" };
  private static final String[] LABELS = { "OK", "Yes", "No", "Cancel" };
  private static InputStream source;
  private static BufferedReader reader;

  private final BWidget owner;
  private final String title;
  private String message = "";
  private final List<Integer> codes = new ArrayList<>();
}
