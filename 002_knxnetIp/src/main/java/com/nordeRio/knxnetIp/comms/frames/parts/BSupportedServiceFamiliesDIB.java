/*
 * Decodes and encodes the supported-service-families description block: a length byte, the type
 * code 0x02, then one family id byte and one version byte per family. Each of the seven properties
 * holds one BServiceFamily with a fixed id. Decoding marks the families it finds as supported and
 * stores their versions, and encoding writes back only the families marked supported, in property
 * order. isServiceTypeSupported answers from the same flags for a connection type, and toLogString
 * prints the supported entries.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BKnxConnectionTypeEnum;
import com.nordeRio.knxnetIp.knxSpec.BServiceFamilyEnum;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
(
  {
    // Every family slot is READONLY and holds its own BServiceFamily built with a distinct id, so
    // the ids toStream writes come from these defaults.
    @NiagaraProperty(
      name = "core",
      type = "BServiceFamily",
      defaultValue = "new BServiceFamily(BServiceFamilyEnum.core)",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
      name = "deviceManagement",
      type = "BServiceFamily",
      defaultValue = "new BServiceFamily(BServiceFamilyEnum.devMgmt)",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
      name = "tunneling",
      type = "BServiceFamily",
      defaultValue = "new BServiceFamily(BServiceFamilyEnum.tunnelling)",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
      name = "routing",
      type = "BServiceFamily",
      defaultValue = "new BServiceFamily(BServiceFamilyEnum.routing)",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
      name = "remoteLogging",
      type = "BServiceFamily",
      defaultValue = "new BServiceFamily(BServiceFamilyEnum.remLog)",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
      name = "remoteConfiguration",
      type = "BServiceFamily",
      defaultValue = "new BServiceFamily(BServiceFamilyEnum.remConf)",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
      name = "objectServer",
      type = "BServiceFamily",
      defaultValue = "new BServiceFamily(BServiceFamilyEnum.objSrv)",
      flags = Flags.READONLY
    )
  }
)
public class BSupportedServiceFamiliesDIB 
  extends BDescriptionInformationBlock
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property core = newProperty(Flags.READONLY, new BServiceFamily(BServiceFamilyEnum.core), null);

/**
   * Get the core property.  
   * @see #core
   */
  public BServiceFamily getCore() { return (BServiceFamily) get(core); }

/**
   * Set the core property.
   * @see #core
   */
  public void setCore(BServiceFamily v) { set(core, v, null); }

  public static final Property deviceManagement = newProperty(Flags.READONLY, new BServiceFamily(BServiceFamilyEnum.devMgmt), null);

/**
   * Get the deviceManagement property.  
   * @see #deviceManagement
   */
  public BServiceFamily getDeviceManagement() { return (BServiceFamily) get(deviceManagement); }

/**
   * Set the deviceManagement property.
   * @see #deviceManagement
   */
  public void setDeviceManagement(BServiceFamily v) { set(deviceManagement, v, null); }

  public static final Property tunneling = newProperty(Flags.READONLY, new BServiceFamily(BServiceFamilyEnum.tunnelling), null);

/**
   * Get the tunneling property.  
   * @see #tunneling
   */
  public BServiceFamily getTunneling() { return (BServiceFamily) get(tunneling); }

/**
   * Set the tunneling property.
   * @see #tunneling
   */
  public void setTunneling(BServiceFamily v) { set(tunneling, v, null); }

  public static final Property routing = newProperty(Flags.READONLY, new BServiceFamily(BServiceFamilyEnum.routing), null);

/**
   * Get the routing property.  
   * @see #routing
   */
  public BServiceFamily getRouting() { return (BServiceFamily) get(routing); }

/**
   * Set the routing property.
   * @see #routing
   */
  public void setRouting(BServiceFamily v) { set(routing, v, null); }

  public static final Property remoteLogging = newProperty(Flags.READONLY, new BServiceFamily(BServiceFamilyEnum.remLog), null);

/**
   * Get the remoteLogging property.  
   * @see #remoteLogging
   */
  public BServiceFamily getRemoteLogging() { return (BServiceFamily) get(remoteLogging); }

/**
   * Set the remoteLogging property.
   * @see #remoteLogging
   */
  public void setRemoteLogging(BServiceFamily v) { set(remoteLogging, v, null); }

  public static final Property remoteConfiguration = newProperty(Flags.READONLY, new BServiceFamily(BServiceFamilyEnum.remConf), null);

/**
   * Get the remoteConfiguration property.  
   * @see #remoteConfiguration
   */
  public BServiceFamily getRemoteConfiguration() { return (BServiceFamily) get(remoteConfiguration); }

/**
   * Set the remoteConfiguration property.
   * @see #remoteConfiguration
   */
  public void setRemoteConfiguration(BServiceFamily v) { set(remoteConfiguration, v, null); }

  public static final Property objectServer = newProperty(Flags.READONLY, new BServiceFamily(BServiceFamilyEnum.objSrv), null);

/**
   * Get the objectServer property.  
   * @see #objectServer
   */
  public BServiceFamily getObjectServer() { return (BServiceFamily) get(objectServer); }

/**
   * Set the objectServer property.
   * @see #objectServer
   */
  public void setObjectServer(BServiceFamily v) { set(objectServer, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSupportedServiceFamiliesDIB.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public static final BSupportedServiceFamiliesDIB make(KnxInputStream in)
    throws IOException
  {
    // A fresh instance starts with every family unsupported, so after decoding, support is true
    // only for families named in the stream.
    BSupportedServiceFamiliesDIB dib = new BSupportedServiceFamiliesDIB();
    dib.fromStream(in);
    return dib;
  }

  public boolean isServiceTypeSupported(BKnxConnectionTypeEnum typeCode)
  {
    // Dispatch is on the connection type's ordinal, and ordinals 3 to 8 map to the matching
    // families. Any other ordinal returns false without reading a flag, and core has no case here.
    switch (typeCode.getOrdinal())
    {
      case 4 : // tunneling
        return getTunneling().getSupport();
        
      case 3 : // device management
        return getDeviceManagement().getSupport();
        
      case 8 : // object server
        return getObjectServer().getSupport();
        
      case 6 : // remote logging
        return getRemoteLogging().getSupport();
        
      case 7 : // remote configuration and diagnosis
        return getRemoteConfiguration().getSupport();
        
      case 5 : // routing
        return getRouting().getSupport();
        
      default :
        return false;
    }
  }
  
  public void fromStream(KnxInputStream in)
    throws IOException
  {
    // The length byte counts itself and the type byte, so the loop reads (length - 2) / 2 pairs.
    // For a length of 8 it runs with i = 0, 2, 4 and reads three id/version pairs.
    int serviceDibLen = in.read();
    
    int serviceIdsType = in.read();
    // The type byte is checked only after the length byte has been consumed; on a mismatch the
    // method throws before touching any family.
    if (serviceIdsType != 0x02) throw new IOException("DIB is not a 'Supported Service Families' DIB");
    
    for (int i = 0; i < serviceDibLen - 2; i += 2)
    {
      // Both bytes of a pair are read before the id is looked at, so an unknown id still consumes
      // its version byte and the next pair stays aligned.
      int service = in.read();
      int version = in.read();
      
      BServiceFamily serviceFamily = null;
      
      switch (service)
      {
        
        case 0x02 : // core
          serviceFamily = getCore();
          break;
        case 0x03 : // device management
          serviceFamily = getDeviceManagement();
          break;
        case 0x04 : // tunneling
          serviceFamily = getTunneling();
          break;
        case 0x05 : // routing
          serviceFamily = getRouting();
          break;
        case 0x06 : // remote logging
          serviceFamily = getRemoteLogging();
          break;
        case 0x07 : // remote configuration and diagnosis
          serviceFamily = getRemoteConfiguration();
          break;
        case 0x08 : // object server
          serviceFamily = getObjectServer();
          break;
        // Ids outside 0x02 to 0x08 leave serviceFamily null and are skipped.
        default :
          break;
      }
      
      // Flags are only ever set, never cleared, so families missing from the stream keep whatever
      // state they had; for an instance from make that is unsupported. A duplicate id overwrites
      // the version with the later value.
      if (serviceFamily != null)
      {
        serviceFamily.setSupport(true);
        serviceFamily.setVersion(version);
      }
    }
  }

  public void toStream(KnxOutputStream out)
    throws IOException
  {
    // The properties array is an upper bound on how many families can be supported, so the array
    // never overflows. Only BServiceFamily values that report support are collected, in property
    // order.
    Property[] properties = getPropertiesArray();
    BServiceFamily[] serviceFamilies = new BServiceFamily[properties.length];

    int count = 0;
    
    for (int i = 0; i < properties.length; i++)
    {
      BValue value = get(properties[i]);
      if (value instanceof BServiceFamily)
      {
        BServiceFamily serviceFamily = (BServiceFamily) value;
        if (serviceFamily.getSupport())
        {
          serviceFamilies[count++] = serviceFamily;
        }
      }
    }
    
    // The length covers the two header bytes plus two per family: three supported families give 2
    // + 3 * 2 = 8, and none gives 2, a header with no pairs.
    out.write(2 + (count * 2)); // dib length
    out.write(0x02);
    
    for (int i = 0; i < count; i++)
    {
      BServiceFamily serviceFamily = serviceFamilies[i];
      // The family id goes out as its enum ordinal. Decoding this output with fromStream puts each
      // family back in the right slot only if those ordinals equal the codes 0x02 to 0x08 that
      // fromStream switches on.
      out.write(serviceFamily.getServiceFamilyId().getOrdinal());
      out.write(serviceFamily.getVersion());
    }
  }

  public void toLogString(StringBuffer sb)
  {
    // Walks the properties the same way as toStream, so the log lists exactly the families
    // toStream would encode, separated by commas.
    Property[] properties = getPropertiesArray();

    int count = 0;
    
    for (int i = 0; i < properties.length; i++)
    {
      BValue value = get(properties[i]);
      if (value instanceof BServiceFamily)
      {
        BServiceFamily serviceFamily = (BServiceFamily) value;
        if (serviceFamily.getSupport())
        {
          if (count > 0) sb.append(", ");
          sb.append("service=" + serviceFamily.getServiceFamilyId());
          sb.append(", version=" + serviceFamily.getVersion());
          count++;
        }
      }
    }
    
    // An empty result is spelled out rather than left as an empty string.
    if (count == 0) sb.append("NO SUPPORTED SERVICE FAMILIES!");
  }
}
