package com.nordeRio.knxnetIp.addresses;

import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IntHashMap;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A collection of all BGroupAddresses that are mapped to a single
 * BKnxProxyExt. Each Group Address should be added as a child of this object.
 *
 */
@NiagaraType
@NiagaraProperty(
        name = "primaryGroupAddress",
        type = "BGroupAddress",
        defaultValue = "new BGroupAddress()"
)
public class BGroupAddresses extends BVector
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.nordeRio.knxnetIp.addresses.BGroupAddresses(1210107640)1.0$ @*/


////////////////////////////////////////////////////////////////
// Property "primaryGroupAddress"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code primaryGroupAddress} property.
   * @see #getPrimaryGroupAddress
   * @see #setPrimaryGroupAddress
   */
  public static final Property primaryGroupAddress = newProperty(0, new BGroupAddress(), null);
  
  /**
   * Get the {@code primaryGroupAddress} property.
   * @see #primaryGroupAddress
   */
  public BGroupAddress getPrimaryGroupAddress() { return (BGroupAddress)get(primaryGroupAddress); }
  
  /**
   * Set the {@code primaryGroupAddress} property.
   * @see #primaryGroupAddress
   */
  public void setPrimaryGroupAddress(BGroupAddress v) { set(primaryGroupAddress, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGroupAddresses.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public void started()
        throws Exception
    {
        // Registers without unregistering first; changed and added skip the decoding context, so
        // the first registration after decoding happens here.
        super.started();
        reRegisterLDataListener(false);
    }

    @Override
    public boolean isParentLegal(BComponent parent)
    {
        // Only a BKnxProxyExt may hold this collection, since registration goes through that
        // parent.
        boolean isParentLegal = parent instanceof BKnxProxyExt;
        return isParentLegal;
    }

    @Override
    public void changed(Property property, Context cx)
    {
        super.changed(property, cx);

        // Decoding and copying are skipped; a null context still re-registers.
        if (cx != null && (cx.equals(Context.decoding) || cx.equals(Context.copying)))
        {
            return;
        }

        reRegisterLDataListener(true);
    }

    @Override
    public void added(Property property, Context cx)
    {
        super.added(property, cx);

        // Unlike changed, only decoding is skipped; additions made while copying still
        // re-register.
        if (cx != null && cx.equals(Context.decoding) )
        {
            return;
        }

        reRegisterLDataListener(true);
    }

    @Override
    public void removed(Property property, BValue oldValue, Context context)
    {
        super.removed(property, oldValue, context);
        reRegisterLDataListener(true);
    }

    @Override
    public BIcon getIcon() { return icon; }
     private static final BIcon icon = BIcon.std("deviceFolder.png");

    /**
     * Adds a group address with the primary address's style, unless one with
     * the same address is already present.
     */
    public void add(int address)
    {
        // getChildren also returns the frozen primary, so an address equal to the primary is not
        // added again.
        for (BGroupAddress groupAddress: getChildren(BGroupAddress.class))
        {
            if (groupAddress.getAddress() == address)
            {
                return;
            }
        }

        BGroupAddress groupAddress = BGroupAddress.make(address, getPrimaryGroupAddress().getStyle());
        // The slot name is the hex address, e.g. 2563 gives "gaa03"; the new child takes the
        // primary's style.
        add("ga" + Integer.toHexString(address), groupAddress);
    }

    /**
     * Unregisters/re-registers a KnxProxyExt listener to LData messages.
     */
    private void reRegisterLDataListener(boolean doUnRegister)
    {
        // Does nothing until the component is running.
        if (!isRunning())
        {
            return;
        }

        BComplex parent = getParent();
        if (parent instanceof BKnxProxyExt)
        {
            if (doUnRegister)
            {
                ((BKnxProxyExt) parent).unregisterLDataListener();
            }

            // The map is rebuilt between unregistering and registering, so it is current when the
            // listener is registered again.
            initializeGroups();

            ((BKnxProxyExt) parent).registerLDataListener();
        }
    }

    /**
     * Rebuilds the address lookup; it is left empty if the primary or any
     * additional group address is zero.
     */
    @SuppressWarnings("all")
    private void initializeGroups()
    {
        if (!isRunning())
        {
            return;
        }

        // Every dynamic property is cast to BGroupAddress; a dynamic slot of any other type throws
        // ClassCastException.
        Property[] props = getDynamicPropertiesArray();
        groups.clear();
        int key = getPrimaryGroupAddress().getAddress();

        // A zero primary leaves the map empty, so exists returns false for every address.
        if (key != 0)
        {
            groups.put(key, getPrimaryGroupAddress());

            for (Property property : props)
            {
                BGroupAddress aGroup = (BGroupAddress) get(property);

                key = aGroup.getAddress();
                // One zero additional address empties the whole map rather than skipping that
                // entry.
                if (key == 0)
                {
                    groups.clear();
                    return;
                }
                // Duplicates keep the first entry, so the primary wins over an equal child.
                if (!groups.containsKey(key))
                {
                    groups.put(key, aGroup);
                }
            }
        }
    }

    public String dump()
    {
        final StringBuilder sb = new StringBuilder();
        for (IntHashMap.Iterator i = groups.iterator(); i.hasNext();)
        {
            BGroupAddress ga = (BGroupAddress)i.next();
            int key = i.key();
            sb.append("\t key:").append(key).append(" ").append(ga.toString(null)).append("\n");
        }
        // Writes to standard output as well as returning the text.
        System.out.println(sb);
        return sb.toString();
    }

    /**
     * returns TRUE if this GroupAddress container has the passed in address.
     */
    @SuppressWarnings("all")
    public boolean exists(int groupInt)
    {
        // False until the map has been built while running, and whenever a zero address left it
        // empty.
        return groups.containsKey(groupInt);
    }

    public IntHashMap getGroups()
    {
        // Returns the map itself, not a copy.
        return groups;
    }

    @Override
    public String toString(Context cx)
    {
        StringBuilder sb = new StringBuilder(getPrimaryGroupAddress().toString(cx));
        BGroupAddress[] groupAddressess = getChildren(BGroupAddress.class);
        // Index 0 is the frozen primary, already appended above, so additional addresses start at
        // 1.
        for (int i = 1; i < groupAddressess.length; i++)
        {
            sb.append(" ").append(groupAddressess[i].toString(cx));
        }
        return sb.toString();
    }

    /**
     * A collection of Group Address indexed by the int address.
     */
    @SuppressWarnings("all")
    private final IntHashMap groups = new IntHashMap();
}
