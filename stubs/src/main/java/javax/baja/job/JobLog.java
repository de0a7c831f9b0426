/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

/** The log of a job: its lines are kept, in order, and also printed to standard output. */
public final class JobLog
{
  public static final int MESSAGE = 0;
  public static final int SUCCESS = 1;
  public static final int FAILED = 2;

  JobLog(BJob job) { this.job = job; }

  public void message(String msg) { add(MESSAGE, msg, null); }

  public void success(String msg) { add(SUCCESS, msg, null); }

  public void failed(String msg) { add(FAILED, msg, null); }

  public void failed(String msg, Throwable cause) { add(FAILED, msg, cause); }

  private void add(int id, String msg, Throwable cause)
  {
    Item item = new Item(id, msg, cause);
    synchronized (this) { items.add(item); }
    String name = job.getName() != null ? job.getName() : job.getType().toString();
    System.out.println("[" + name + "] " + item);
  }

  /** One line of a job log: its kind (MESSAGE, SUCCESS or FAILED), text, cause and time. */
  public static final class Item
  {
    Item(int id, String message, Throwable exception)
    {
      this.id = id;
      this.message = message;
      this.exception = exception;
      this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString()
    {
      String kind = id == SUCCESS ? "success" : id == FAILED ? "failed" : "message";
      return kind + ": " + message + (exception == null ? "" : " (" + exception + ")");
    }

    private final int id;
    private final String message;
    private final Throwable exception;
    private final long timestamp;
  }

  private final BJob job;
  private final List<Item> items = new ArrayList<>();
}
