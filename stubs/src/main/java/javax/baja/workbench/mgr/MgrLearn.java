/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench.mgr;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;

/**
 * The discovery side of a manager: the tree of things a job discovered (its roots and their
 * children), how each one is shown, which types a row made from it may have, and how it fills
 * that row.
 */
public class MgrLearn
{
  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  public void toRow(Object discovery, MgrEditRow row) throws Exception {}
  public MgrTypeInfo[] toTypes(Object discovery) { return null; }
  public boolean isGroup(Object discovery) { return false; }
  public Object[] getChildren(Object discovery) { return new Object[0]; }
  public boolean isDepthExpandable(int depth) { return true; }
  public boolean isMatchable(Object discovery, BComponent component) { return false; }
  public boolean isExisting(Object discovery, BComponent component) { return false; }
  public BImage getIcon(Object discovery) { return null; }

  /** Watches the job: jobComplete is called once it ends (at once if it has ended already). */
  public void setJob(BJob job)
  {
    this.job = job;
    AtomicBoolean done = new AtomicBoolean();
    var watcher = new Subscriber()
    {
      @Override public void event(BComponentEvent e) { check(); }

      void check()
      {
        if (!job.getJobState().isComplete() || !done.compareAndSet(false, true)) return;
        unsubscribe(job);
        jobComplete(job);
      }
    };
    watcher.subscribe(job);
    watcher.check();
  }

  public BJob getJob() { return job; }

  /** Called when the job the learn watches ends. */
  public void jobComplete(BJob job) {}

  /** Shows these discoveries as the roots of the tree. */
  public void updateRoots(Object[] roots) { this.roots = roots.clone(); }
  public Object[] getRoots() { return roots.clone(); }

  /** The discoveries the user selected, which the add command adds. */
  public Object[] getSelection() { return selection.clone(); }
  public void setSelection(Object[] selection) { this.selection = selection.clone(); }

  private final BAbstractManager manager;
  private BJob job;
  private Object[] roots = new Object[0];
  private Object[] selection = new Object[0];
}
