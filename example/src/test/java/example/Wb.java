package example;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.baja.sys.BObject;
import javax.baja.ui.BDialog;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/** The user at the stand-in Workbench: answers its dialogs on standard input and reads them on standard output. */
final class Wb
{
  /** What the Workbench printed while the call ran with the answers (one a line) on standard input. */
  static String answering(String answers, Callable<?> call) throws Exception
  {
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setIn(new ByteArrayInputStream(answers.getBytes()));
    System.setOut(new PrintStream(buf, true));
    try { call.call(); }
    finally
    {
      System.setIn(in);
      System.setOut(out);
    }
    return buf.toString();
  }

  /** The field editor the Workbench makes for the value, loaded with it (read only if so). */
  static BWbFieldEditor editor(BObject value, boolean readonly)
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(value);
    fe.setReadonly(readonly);
    fe.loadValue(value);
    return fe;
  }

  /** The editor in a dialog, answered; the dialog as printed, then the button chosen. */
  static String dialog(BWbFieldEditor fe, String answers) throws Exception
  {
    int[] button = new int[1];
    String out = answering(answers, () -> button[0] = new BDialog(null, "Edit", fe, BDialog.OK_CANCEL).open());
    return out + (button[0] == BDialog.OK ? "=OK" : "=Cancel");
  }

  private Wb() {}
}
