/*
 * Defines a frozen Niagara enumeration of connection types, with none as the default value. The
 * display text of each value comes first from the module lexicon. getDisplayTag looks up a key
 * built from the type name and the tag. If the lexicon has no entry or the lookup throws, it falls
 * back to the inherited display tag.
 */
package com.nordeRio.knxnetIp.knxSpec;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraEnum
(
  range = 
  {
    @Range(value = "none", ordinal = 0),
    @Range(value = "deviceManagementConnection", ordinal = 3),
    @Range(value = "tunnelConnection", ordinal = 4),
    @Range(value = "routingConnection", ordinal = 5),
    @Range(value = "remlogConnection", ordinal = 6),
    @Range(value = "remconfConnection", ordinal = 7),
    @Range(value = "objsvrConnection", ordinal = 8)
  }
)

public final class BKnxConnectionTypeEnum extends BFrozenEnum
{
	// Ordinals 1 and 2 are not used. The values run 0, then 3 to 8.
	public static final int NONE = 0;
	public static final int DEVICE_MANAGEMENT_CONNECTION = 3;
	public static final int TUNNEL_CONNECTION = 4;
	public static final int ROUTING_CONNECTION = 5;
	public static final int REMLOG_CONNECTION = 6;
	public static final int REMCONF_CONNECTION = 7;
	public static final int OBJSVR_CONNECTION = 8;
	
	// Overrides the inherited display tag so that lexicon entries can replace the tag text for the
	// caller's context.
	public String getDisplayTag(Context cx)
	{
		try
		{
			String tag = getTag();
			// The key is the type name, a dot and the tag. For the tunnel value it ends in
			// ".tunnelConnection". A null result means the lexicon has no entry for that key.
			String r = Lexicon.make(TYPE.getModule(), cx).get(TYPE.getTypeName() + "." + tag);
			if (r != null)
			{
				return r;
			}
		}
		catch (Exception e) {}
		
		// Reached when the lexicon has no entry or any exception was swallowed above.
		return super.getDisplayTag(cx);
	}
   
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static final BKnxConnectionTypeEnum none = new BKnxConnectionTypeEnum(NONE);
  public static final BKnxConnectionTypeEnum deviceManagementConnection = new BKnxConnectionTypeEnum(DEVICE_MANAGEMENT_CONNECTION);
  public static final BKnxConnectionTypeEnum tunnelConnection = new BKnxConnectionTypeEnum(TUNNEL_CONNECTION);
  public static final BKnxConnectionTypeEnum routingConnection = new BKnxConnectionTypeEnum(ROUTING_CONNECTION);
  public static final BKnxConnectionTypeEnum remlogConnection = new BKnxConnectionTypeEnum(REMLOG_CONNECTION);
  public static final BKnxConnectionTypeEnum remconfConnection = new BKnxConnectionTypeEnum(REMCONF_CONNECTION);
  public static final BKnxConnectionTypeEnum objsvrConnection = new BKnxConnectionTypeEnum(OBJSVR_CONNECTION);

  // Resolves a raw ordinal through the range shared by all instances. The none instance only
  // serves as a way to reach that range.
  public static BKnxConnectionTypeEnum make(int ordinal) {
    return (BKnxConnectionTypeEnum)none.getRange().get(ordinal, false);
  }
  
  // Resolves a tag such as "routingConnection" through the same range.
  public static BKnxConnectionTypeEnum make(String tag) {
    return (BKnxConnectionTypeEnum)none.getRange().get(tag);
  }
  
  /**
   * Private constructor.
   */
  private BKnxConnectionTypeEnum(int ordinal) 
  { 
    // Private, so the seven static instances are the only values.
    super(ordinal);
  }
  
 /**
  * Return the default value for this enumeration.
  */
  public static final BKnxConnectionTypeEnum DEFAULT = BKnxConnectionTypeEnum.none;

  /**
   * @return The runtime type
   */
 public Type getType() { return TYPE; }
  
 /**
  * The runtime type
  */
  public static final Type TYPE = Sys.loadType(BKnxConnectionTypeEnum.class);

   /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
