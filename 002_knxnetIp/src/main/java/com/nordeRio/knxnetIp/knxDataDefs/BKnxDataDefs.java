/*
 * Holds one set of KNX data definitions under BKnxStationDataDefs: defaults per object size,
 * enumerations and data value types. It resolves ids to those children, refuses to remove a data
 * value type that a proxy point of a network device still uses, and resets the parent's status to
 * unknown after any removal, rename or reorder. calculateDataIntegrityStatus computes an MD5
 * digest over the tree and compares it with the stored signature to yield a
 * BKnxDataDefsStatusEnum.
 */
package com.nordeRio.knxnetIp.knxDataDefs;

import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import java.security.NoSuchAlgorithmException;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Is managed by the BKnxStationDataDefs class
 */
@NiagaraType 
@NiagaraProperties({@NiagaraProperty(name = "xmlNameSpace", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 1), @NiagaraProperty(name = "id", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 1), @NiagaraProperty(name = "version", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 1), @NiagaraProperty(name = "signature", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 5)})
public final class BKnxDataDefs
  extends BKnxImportableComponent
  implements IKnxDataDefs, IDataIntegrity
{
  public static final Property xmlNameSpace = newProperty(1, "", null);
  
  public String getXmlNameSpace() { return getString(xmlNameSpace); }
  public void setXmlNameSpace(String v) { setString(xmlNameSpace, v, null); }

  public static final Property id = newProperty(1, "", null);
  
  public String getId() { return getString(id); }
  public void setId(String v) { setString(id, v, null); }

  public static final Property version = newProperty(1, "", null);
  
  public String getVersion() { return getString(version); }
  public void setVersion(String v) { setString(version, v, null); }

  // Holds the hex digest that calculateDataIntegrityStatus compares against.
  public static final Property signature = newProperty(5, "", null);
  
  public String getSignature() { return getString(signature); }
  public void setSignature(String v) { setString(signature, v, null); }

  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BKnxDataDefs.class);
  
  // The check applies only when the removed value is a BDataValueTypeDef and this component sits
  // under BKnxStationDataDefs inside a BKnxNetwork. In that case it walks every BKnxDevice and
  // every control point, and throws if any proxy extension's data value type id equals the KNX_ID
  // of the def being removed. In every other case the removal passes once the super check does.
  public void checkRemove(Property prop, Context cx)
  {
    super.checkRemove(prop, cx);
    BValue val = get(prop);
    if ((val instanceof BDataValueTypeDef))
    {
      BComplex parent = getParent();
      if ((parent instanceof BKnxStationDataDefs))
      {
        BComplex grandParent = parent.getParent();
        if ((grandParent != null) && ((grandParent instanceof BKnxNetwork)))
        {
          BKnxNetwork network = (BKnxNetwork)grandParent;
          BDevice[] devices = network.getDevices();
          for (int i = 0; i < devices.length; i++) {
            if ((devices[i] instanceof BKnxDevice))
            {
              BKnxDevice device = (BKnxDevice)devices[i];
              BControlPoint[] points = device.getPoints().getPoints();
              for (int j = 0; j < points.length; j++)
              {
                BControlPoint point = points[j];
                BKnxProxyExt proxyExt = (BKnxProxyExt)point.getProxyExt();
                if (proxyExt.getDataValueTypeId().equals(((BDataValueTypeDef)val).getKNX_ID())) {
                  // Throwing here vetoes the removal; the message comes from this module's lexicon
                  // under the noRemove.DataValueTypeInUse key.
                  throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(), "noRemove.DataValueTypeInUse");
                }
              }
            }
          }
        }
      }
    }
  }
  
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BKnxStationDataDefs;
  }
  
  public boolean isChildLegal(BComponent child)
  {
    return ((child instanceof BDefaultDef)) || 
    
      ((child instanceof BEnumDef)) || 
      ((child instanceof BDataValueTypeDef));
  }
  
  // Removal, rename and reorder all call setDataDefsStatusToUnknown, so a status computed before
  // the edit is not left on the parent.
  public void removed(Property property, BValue oldValue, Context context)
  {
    super.removed(property, oldValue, context);
    setDataDefsStatusToUnknown();
  }
  
  public void renamed(Property property, String oldName, Context context)
  {
    super.renamed(property, oldName, context);
    setDataDefsStatusToUnknown();
  }
  
  public void reordered(Context context)
  {
    super.reordered(context);
    setDataDefsStatusToUnknown();
  }
  
  // Does nothing when the parent isn't a BKnxStationDataDefs. Otherwise it sets the status before
  // calling dataDefsStatusChanged, so the notification sees the new value.
  private void setDataDefsStatusToUnknown()
  {
    BComplex parent = getParent();
    if ((parent instanceof BKnxStationDataDefs))
    {
      ((BKnxStationDataDefs)parent).setStatus(BKnxDataDefsStatusEnum.unknownDataDefsStatus);
      ((BKnxStationDataDefs)parent).dataDefsStatusChanged();
    }
  }
  
  public void calcDataIntegrity(DataIntegrityCalculator calc)
  {
    calc.update(getXmlNameSpace());
    calc.update(getId());
    calc.update(getVersion());
    // A fixed literal is fed here instead of getSignature(), so the stored signature is not read
    // directly into the digest it is compared with.
    calc.update("???");
    calc.update(this);
  }
  
  // Only callers whose type belongs to this module or to knxDefsAdmin get a real result; all
  // others get unableToCalculate. With no data value type children the result is missingDataDefs.
  // Otherwise it computes the MD5 digest and reports the elapsed ticks to the parent. A matching
  // signature gives goodDataDefs and a different one gives damagedOrCorruptedDataDefs. A
  // NoSuchAlgorithmException also ends in unableToCalculate.
  public BKnxDataDefsStatusEnum calculateDataIntegrityStatus(Object caller)
  {
    if ((caller instanceof BObject))
    {
      String moduleName = ((BObject)caller).getType().getModule().getModuleName();
      if ((moduleName.equals(getType().getModule().getModuleName())) || 
        (moduleName.equals("knxDefsAdmin"))) {
        try
        {
          // Lets only one check per instance load slots and possibly write the signature at a
          // time.
          synchronized (this.integrityCheckLock)
          {
            loadSlots();
            if (getDataValueTypeDefs().length > 0)
            {
              DataIntegrityCalculator calc = DataIntegrityCalculator.make("MD5");
              long startTicks = Clock.ticks();
              calcDataIntegrity(calc);
              long endTicks = Clock.ticks();
              // isParentLegal admits only BKnxStationDataDefs, so the cast holds whenever a parent
              // exists.
              BKnxStationDataDefs parent = (BKnxStationDataDefs)getParent();
              if (parent != null) {
                parent.updateIntegrityChecksStatistics(endTicks - startTicks);
              }
              byte[] result = calc.digest();
              String sResult = ByteArrayUtil.toHexString(result);
              // Applies only when there is no parent and the signature still equals the same
              // literal used in calcDataIntegrity. Only then may the digest be stored.
              if ((parent == null) && 
                (getSignature().equals("???")))
              {
                String callerClassName = ((BObject)caller).getType().getTypeInfo().getTypeClassName();
                if (callerClassName.equals("com.nordeRio.knxDefsAdmin.dataDefs.db.ui.BKnxDataDefsExportDialog"))
                {
                  StackTraceElement ste = getStackTraceElement();
                  // The nearest frame outside this class must belong to the export dialog class,
                  // or to a class whose name starts with it, before the signature is written.
                  if (ste.getClassName().startsWith(callerClassName))
                  {
                    setSignature(sResult);
                    return BKnxDataDefsStatusEnum.goodDataDefs;
                  }
                }
                return BKnxDataDefsStatusEnum.unableToCalculate;
              }
              if (sResult.equals(getSignature())) {
                return BKnxDataDefsStatusEnum.goodDataDefs;
              }
              return BKnxDataDefsStatusEnum.damagedOrCorruptedDataDefs;
            }
            return BKnxDataDefsStatusEnum.missingDataDefs;
          }
        }
        catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {}
      }
    }
    return BKnxDataDefsStatusEnum.unableToCalculate;
  }
  
  // Frame 0 is this method in BKnxDataDefs, and the loop returns the first later frame from
  // another class. For a stack of getStackTraceElement, calculateDataIntegrityStatus and then a
  // dialog method, it returns the dialog frame. It returns null if every frame is from this class.
  private static StackTraceElement getStackTraceElement()
  {
    try
    {
      StackTraceElement[] stes = new Throwable().getStackTrace();
      for (int i = 1; i < stes.length; i++)
      {
        StackTraceElement ste = stes[i];
        if (!ste.getClassName().equals(stes[0].getClassName())) {
          return ste;
        }
      }
      return null;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    return null;
  }
  
  // Falls back to a generated id when no default matches; for a size with ordinal 5 it returns
  // "DPST-0-5".
  public String getDefaultDatapointTypeForSize(BKnxComObjectSizeEnum comObjectSize)
  {
    BDefaultDef[] defaults = (BDefaultDef[])getChildren(BDefaultDef.class);
    for (int i = 0; i < defaults.length; i++)
    {
      BDefaultDef defaultDef = defaults[i];
      defaultDef.loadSlots();
      if (defaultDef.getComObjectSize().equals(comObjectSize)) {
        return defaultDef.getDatapointSubtypeId();
      }
    }
    return "DPST-0-" + comObjectSize.getOrdinal();
  }
  
  // Turns "DPT-9" into the prefix "DPST-9-" and returns the KNX_ID of the first data value type
  // child starting with it, such as "DPST-9-1". Child order decides which one is returned. Input
  // without "DPT-", or no match, returns an empty string.
  public String getDefaultDatapointTypeForType(String datapointTypeId)
  {
    if (datapointTypeId.startsWith("DPT-"))
    {
      String dsPrefix = TextUtil.replace(datapointTypeId, "DPT-", "DPST-") + "-";
      BDataValueTypeDef[] dvtDefs = (BDataValueTypeDef[])getChildren(BDataValueTypeDef.class);
      for (int i = 0; i < dvtDefs.length; i++)
      {
        BDataValueTypeDef dvtDef = dvtDefs[i];
        dvtDef.loadSlots();
        if (dvtDef.getKNX_ID().startsWith(dsPrefix)) {
          return dvtDef.getKNX_ID();
        }
      }
    }
    return "";
  }
  
  public BEnumDef getEnumDef(int enumDefId)
  {
    // For enumDefId 12 this looks for enumId "DEE.12"; null means no child matched.
    String sDataEncodingEnum_ID = "DEE." + Integer.toString(enumDefId);
    BEnumDef[] dataEncodingEnums = (BEnumDef[])getChildren(BEnumDef.class);
    for (int i = 0; i < dataEncodingEnums.length; i++)
    {
      BEnumDef dataEncodingEnum = dataEncodingEnums[i];
      dataEncodingEnum.loadSlots();
      if (sDataEncodingEnum_ID.equals(dataEncodingEnum.getEnumId())) {
        return dataEncodingEnum;
      }
    }
    return null;
  }
  
  // A four-part id such as "A-B-C-D" first fetches the child slot named by the escaped "A-B-C" and
  // then looks up the escaped full id inside it. A two-part id such as "DPT-9" returns the first
  // def whose KNX_ID starts with "DPST-9-". Any other id, or a two-part id with no match, is
  // looked up directly as a child of this component. A missing four-part container gives null.
  public BDataValueTypeDef getDataValueTypeDef(String dataValueTypeDefId)
  {
    BComponent container = this;
    
    String[] a = TextUtil.split(dataValueTypeDefId, '-');
    if (a.length == 4)
    {
      String datapointSubtype_ID = dataValueTypeDefId.substring(0, dataValueTypeDefId.lastIndexOf('-'));
      container = (BComponent)get(SlotPath.escape(datapointSubtype_ID));
    }
    if (a.length == 2)
    {
      String searchString = TextUtil.replace(dataValueTypeDefId, "DPT-", "DPST-") + "-";
      
      BDataValueTypeDef[] defs = getDataValueTypeDefs();
      for (int i = 0; i < defs.length; i++)
      {
        BDataValueTypeDef def = defs[i];
        def.loadSlots();
        String defId = def.getKNX_ID();
        if (defId.startsWith(searchString)) {
          return def;
        }
      }
    }
    if (container != null) {
      return (BDataValueTypeDef)container.get(SlotPath.escape(dataValueTypeDefId));
    }
    return null;
  }
  
  public BDataValueTypeDef[] getDataValueTypeDefs()
  {
    // Returns data value type children in slot order; the prefix searches depend on that order.
    return (BDataValueTypeDef[])getChildren(BDataValueTypeDef.class);
  }
  
  // Per-instance monitor guarding calculateDataIntegrityStatus.
  private final Object integrityCheckLock = new Object();
  private static final String DATA_DEFS_ADMIN_INTEGRITY_CALCULATOR_CLIENT_CLASS_NAME = "com.nordeRio.knxDefsAdmin.dataDefs.db.ui.BKnxDataDefsExportDialog";
  private static final String NO_REMOVE_DATA_VALUE_TYPE_IN_USE_LEX_KEY = "noRemove.DataValueTypeInUse";
}
