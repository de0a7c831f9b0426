/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A point: its out value and status, the facets of out and a proxy ext. On each execute a
 * writable point takes its active input (the first of in1..in16 and fallback whose status is not
 * null) as out and hands it to the proxy ext when it changed; then the proxy ext puts the value
 * it read, and its own status, into out.
 */
public abstract class BControlPoint
  extends BComponent
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);
  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt)get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  /** The out slot of this kind of point. */
  public abstract Property getOutProperty();

  public BStatusValue getOutStatusValue() { return (BStatusValue)get(getOutProperty()); }

  public boolean isWritablePoint() { return this instanceof BIWritablePoint; }

  /** The facets of out are the point's facets. */
  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    if (slot != null && slot.getName().equals(getOutProperty().getName())) return getFacets();
    return super.getSlotFacets(slot);
  }

  /** Works out out again, as described above. */
  public void execute()
  {
    executeCount++;
    BStatusValue current = getOutStatusValue();
    BStatusValue out = (BStatusValue)current.newCopy();
    BAbstractProxyExt ext = getProxyExt();
    Property[] levels = levels();
    if (levels != null)
    {
      BStatusValue active = (BStatusValue)get(levels[levels.length - 1]);
      for (Property p : levels)
        if (!((BStatusValue)get(p)).getStatus().isNull()) { active = (BStatusValue)get(p); break; }
      out.copyFrom(active);
      if (!active.equals(lastActive))
      {
        lastActive = (BStatusValue)active.newCopy();
        if (ext != null) ext.writeValueChanged((BStatusValue)active.newCopy());
      }
    }
    if (ext != null) ext.updateOut(out);
    if (!out.equals(getOutStatusValue())) set(getOutProperty(), out, null);
  }

  /** Hook 31 answers how often the point has executed. */
  @Override
  public Object fw(int x) { return x == 31 ? (Object)Long.valueOf(executeCount) : super.fw(x); }

  /** The inputs of a writable point by priority, fallback last; null for a read-only point. */
  Property[] levels() { return null; }

  @Override
  public void started() throws Exception
  {
    execute();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p.getName().equals(proxyExt.getName()) && isSubscribed()) getProxyExt().pointSubscribed();
    Property[] levels = levels();
    if (levels != null)
      for (Property l : levels) if (l.getName().equals(p.getName())) { execute(); return; }
  }

  /** A subscribed point subscribes its proxy ext. */
  @Override
  public void subscribed()
  {
    BAbstractProxyExt ext = getProxyExt();
    if (ext != null) ext.pointSubscribed();
  }

  @Override
  public void unsubscribed()
  {
    BAbstractProxyExt ext = getProxyExt();
    if (ext != null) ext.pointUnsubscribed();
  }

  public static final Type TYPE = Sys.loadType(BControlPoint.class);
  @Override public Type getType() { return TYPE; }

  private BStatusValue lastActive;
  private volatile long executeCount;
}
