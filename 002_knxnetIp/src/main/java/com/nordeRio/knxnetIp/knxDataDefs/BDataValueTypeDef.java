package com.nordeRio.knxnetIp.knxDataDefs;

import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.enums.BDateTimeFieldEnum;
import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.util.Constants;
import com.nordeRio.knxnetIp.util.Dump;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.units.UnitException;
import javax.baja.util.BTypeSpec;

/**
 * A KNX data value (datapoint) type definition. A definition with more than one child definition
 * is composite, and a definition whose parent is another definition is a field. It converts
 * between cEMI message bytes and Baja values, and most methods require the definition to have a
 * parent.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "kNX_ID",
    type = "String",
    defaultValue = "KnxStrings.EMPTY_STRING",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "dPT_Name",
    type = "String",
    defaultValue = "KnxStrings.EMPTY_STRING",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "comObjectSize",
    type = "BKnxComObjectSizeEnum",
    defaultValue = "BKnxComObjectSizeEnum.DEFAULT",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "mSBitOffset",
    type = "int",
    defaultValue = "0",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "encodingFormat",
    type = "BKnxEncodingFormatEnum",
    defaultValue = "BKnxEncodingFormatEnum.DEFAULT",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "nPTA_ID",
    type = "String",
    defaultValue = "KnxStrings.EMPTY_STRING",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "dataEncodingEnum_ID",
    type = "int",
    defaultValue = "0",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "dateTimeField_ID",
    type = "BDateTimeFieldEnum",
    defaultValue = "BDateTimeFieldEnum.DEFAULT",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "coefficient",
    type = "float",
    defaultValue = "Constants.DEFAULT_COEFFICIENT",
    flags = Flags.READONLY,
    facets = @Facet("BFacets.make(BFacets.PRECISION, 7)")
  ),
  @NiagaraProperty(
    name = "characterSet",
    type = "String",
    defaultValue = "KnxStrings.EMPTY_STRING",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "isDateTime",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  )
})
public final class BDataValueTypeDef
  extends BKnxImportableComponent
  implements IDataIntegrity
{


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/
/*@ $com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef(1737002766)1.0$ @*/

  ////////////////////////////////////////////////////////////////
// Property "kNX_ID"
////////////////////////////////////////////////////////////////
  
  /**
* Slot for the <code>kNX_ID</code> property.
* A unique ID for creating a permanent cross-reference.
*/
public static final Property kNX_ID = newProperty(Flags.READONLY, "", null);

/**
* Get the <code>kNX_ID</code> property.
* A unique ID for creating a permanent cross-reference.
* @see #kNX_ID
*/
public String getKNX_ID() { return getString(kNX_ID); }

/**
* Set the <code>kNX_ID</code> property.
* A unique ID for creating a permanent cross-reference.
* @see #kNX_ID
*/
public void setKNX_ID(String v) { setString(kNX_ID, v, null); }

////////////////////////////////////////////////////////////////
// Property "dPT_Name"
////////////////////////////////////////////////////////////////
  
  /**
* Slot for the <code>dPT_Name</code> property.
* DPT (Datapoint Type) Name.
*/
public static final Property dPT_Name = newProperty(Flags.READONLY, "", null);

/**
* Get the <code>dPT_Name</code> property.
* DPT (Datapoint Type) Name.
* @see #dPT_Name
*/
public String getDPT_Name() { return getString(dPT_Name); }

/**
* Set the <code>dPT_Name</code> property.
* DPT (Datapoint Type) Name.
* @see #dPT_Name
*/
public void setDPT_Name(String v) { setString(dPT_Name, v, null); }

////////////////////////////////////////////////////////////////
// Property "comObjectSize"
////////////////////////////////////////////////////////////////
  
  /**
* Slot for the <code>comObjectSize</code> property.
* Format Size.
*/
public static final Property comObjectSize = newProperty(Flags.READONLY, BKnxComObjectSizeEnum.DEFAULT, null);

/**
* Get the <code>comObjectSize</code> property.
* Format Size.
* @see #comObjectSize
*/
public BKnxComObjectSizeEnum getComObjectSize() { return (BKnxComObjectSizeEnum)get(comObjectSize); }

/**
* Set the <code>comObjectSize</code> property.
* Format Size.
* @see #comObjectSize
*/
public void setComObjectSize(BKnxComObjectSizeEnum v) { set(comObjectSize, v, null); }

////////////////////////////////////////////////////////////////
// Property "mSBitOffset"
////////////////////////////////////////////////////////////////
  
  /**
* Slot for the <code>mSBitOffset</code> property.
* Bit offset of the MS Bit.
*/
public static final Property mSBitOffset = newProperty(Flags.READONLY, 0, null);

/**
* Get the <code>mSBitOffset</code> property.
* Bit offset of the MS Bit.
* @see #mSBitOffset
*/
public int getMSBitOffset() { return getInt(mSBitOffset); }

/**
* Set the <code>mSBitOffset</code> property.
* Bit offset of the MS Bit.
* @see #mSBitOffset
*/
public void setMSBitOffset(int v) { setInt(mSBitOffset, v, null); }

////////////////////////////////////////////////////////////////
// Property "encodingFormat"
////////////////////////////////////////////////////////////////
  
  /**
* Slot for the <code>encodingFormat</code> property.
* Format Type.
*/
public static final Property encodingFormat = newProperty(Flags.READONLY, BKnxEncodingFormatEnum.DEFAULT, null);

/**
* Get the <code>encodingFormat</code> property.
* Format Type.
* @see #encodingFormat
*/
public BKnxEncodingFormatEnum getEncodingFormat() { return (BKnxEncodingFormatEnum)get(encodingFormat); }

/**
* Set the <code>encodingFormat</code> property.
* Format Type.
* @see #encodingFormat
*/
public void setEncodingFormat(BKnxEncodingFormatEnum v) { set(encodingFormat, v, null); }

////////////////////////////////////////////////////////////////
// Property "nPTA_ID"
////////////////////////////////////////////////////////////////
  
  /**
* Slot for the <code>nPTA_ID</code> property.
* Reference to Applicable DPT (Datapoint Type) Name.
*/
public static final Property nPTA_ID = newProperty(Flags.READONLY, "", null);

/**
* Get the <code>nPTA_ID</code> property.
* Reference to Applicable DPT (Datapoint Type) Name.
* @see #nPTA_ID
*/
public String getNPTA_ID() { return getString(nPTA_ID); }

/**
* Set the <code>nPTA_ID</code> property.
* Reference to Applicable DPT (Datapoint Type) Name.
* @see #nPTA_ID
*/
public void setNPTA_ID(String v) { setString(nPTA_ID, v, null); }

////////////////////////////////////////////////////////////////
// Property "dataEncodingEnum_ID"
////////////////////////////////////////////////////////////////
  
  /**
* Slot for the <code>dataEncodingEnum_ID</code> property.
* ID of the Enumeration Definition used by this Data Value Type (0 = none).
*/
public static final Property dataEncodingEnum_ID = newProperty(Flags.READONLY, 0, null);

/**
* Get the <code>dataEncodingEnum_ID</code> property.
* ID of the Enumeration Definition used by this Data Value Type (0 = none).
* @see #dataEncodingEnum_ID
*/
public int getDataEncodingEnum_ID() { return getInt(dataEncodingEnum_ID); }

/**
* Set the <code>dataEncodingEnum_ID</code> property.
* ID of the Enumeration Definition used by this Data Value Type (0 = none).
* @see #dataEncodingEnum_ID
*/
public void setDataEncodingEnum_ID(int v) { setInt(dataEncodingEnum_ID, v, null); }

////////////////////////////////////////////////////////////////
// Property "dateTimeField_ID"
////////////////////////////////////////////////////////////////
  
  /**
* Slot for the <code>dateTimeField_ID</code> property.
* ID of the Date or Time Field (as specified in the DPT from the KNX specs).
*/
public static final Property dateTimeField_ID = newProperty(Flags.READONLY, BDateTimeFieldEnum.DEFAULT, null);

/**
* Get the <code>dateTimeField_ID</code> property.
* ID of the Date or Time Field (as specified in the DPT from the KNX specs).
* @see #dateTimeField_ID
*/
public BDateTimeFieldEnum getDateTimeField_ID() { return (BDateTimeFieldEnum)get(dateTimeField_ID); }

/**
* Set the <code>dateTimeField_ID</code> property.
* ID of the Date or Time Field (as specified in the DPT from the KNX specs).
* @see #dateTimeField_ID
*/
public void setDateTimeField_ID(BDateTimeFieldEnum v) { set(dateTimeField_ID, v, null); }

////////////////////////////////////////////////////////////////
// Property "coefficient"
////////////////////////////////////////////////////////////////
  
  /**
* Slot for the <code>coefficient</code> property.
* Multiplication coefficient for encoded data value.
*/
public static final Property coefficient = newProperty(Flags.READONLY, 1.0F, BFacets.make("precision", 7)); 

/**
* Get the <code>coefficient</code> property.
* Multiplication coefficient for encoded data value.
* @see #coefficient
*/
public float getCoefficient() { return getFloat(coefficient); }

/**
* Set the <code>coefficient</code> property.
* Multiplication coefficient for encoded data value.
* @see #coefficient
*/
public void setCoefficient(float v) { setFloat(coefficient, v, null); }

////////////////////////////////////////////////////////////////
// Property "characterSet"
////////////////////////////////////////////////////////////////
  
  /**
* Slot for the <code>characterSet</code> property.
* Optional for DPT Format A, String.
* Coded per the Internet Assigned Numbers Authority (IANA) character
* set naming convention.
*/
public static final Property characterSet = newProperty(Flags.READONLY, "", null);

/**
* Get the <code>characterSet</code> property.
* Optional for DPT Format A, String.
* Coded per the Internet Assigned Numbers Authority (IANA) character
* set naming convention.
* @see #characterSet
*/
public String getCharacterSet() { return getString(characterSet); }

/**
* Set the <code>characterSet</code> property.
* Optional for DPT Format A, String.
* Coded per the Internet Assigned Numbers Authority (IANA) character
* set naming convention.
* @see #characterSet
*/
public void setCharacterSet(String v) { setString(characterSet, v, null); }

////////////////////////////////////////////////////////////////
// Property "isDateTime"
////////////////////////////////////////////////////////////////
  
  /**
* Slot for the <code>isDateTime</code> property.
*/
public static final Property isDateTime = newProperty(Flags.READONLY, false, null);

/**
* Get the <code>isDateTime</code> property.
* @see #isDateTime
*/
public boolean getIsDateTime() { return getBoolean(isDateTime); }

/**
* Set the <code>isDateTime</code> property.
* @see #isDateTime
*/
public void setIsDateTime(boolean v) { setBoolean(isDateTime, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
/** Static Type Loader. */
public static final Type TYPE = Sys.loadType(BDataValueTypeDef.class);
/* ------------ END BAJA AUTO GENERATED CODE -------------- */

  private static final String US_ASCII = "us-ascii";

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public boolean isChildLegal(BComponent child)
  {
    // Only nested field definitions, facet definitions and enumeration values, the child kinds
    // read below.
    return (child instanceof BDataValueTypeDef || child instanceof BFacetDef || child instanceof BEnumValueDef);
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // A definition under another definition is a field; isAField and the packet-size methods
    // depend on this.
    return
      (parent instanceof BKnxDataDefs || parent instanceof BDataValueTypeDef) // TODO - can we get away with allowing BKnxComponents ?
    ;
  }

////////////////////////////////////////////////////////////////
// DataIntegrity
////////////////////////////////////////////////////////////////

  @Override
  public void calcDataIntegrity(DataIntegrityCalculator calc)
  {
    // KNX ID, DPT name and size ordinal are always fed. The remaining properties are fed only when
    // they differ from their default, so a property left at its default adds nothing.
    calc.update(getKNX_ID());
    calc.update(getDPT_Name());
    calc.update(Integer.toString(getComObjectSize().getOrdinal()));

    int iVal = getMSBitOffset();

    if (iVal != 0)
    {
      calc.update(Integer.toString(iVal));
    }

    iVal = getEncodingFormat().getOrdinal();

    if (iVal != 0)
    {
      calc.update(Integer.toString(iVal));
    }

    String s = getNPTA_ID();

    if (s != "")
    {
      calc.update(s);
    }

    iVal = getDataEncodingEnum_ID();

    if (iVal != 0)
    {
      calc.update(Integer.toString(iVal));
    }

    iVal = getDateTimeField_ID().getOrdinal();

    if (iVal != 0)
    {
      calc.update(Integer.toString(iVal));
    }

    float f = getCoefficient();

    // The coefficient is fed as Float.toString text, for example "0.01".
    if (f != 1.0)
    {
      calc.update(Float.toString(f));
    }

    s = getCharacterSet();

    if (s != "")
    {
      calc.update(s);
    }

    boolean b = getIsDateTime();

    if (b)
    {
      calc.update("true");
    }

    // The component itself is fed after its properties.
    calc.update(this);
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  /**
   * This returns the name of the Data Type.
   * For Composite Data Types (i.e. one which consists of one or more fields),
   * this is the same as the DPT Name property. However, for Field Data Types,
   * the name is a composite value which consists of the parent BDataType's
   * DPT Name, a dot, and then the DPT Name property of the Field Data Type.
   *
   * @return  String
   */
  public String getDataValueTypeName()
  {
    // For a field, the name is the parent's DPT name, a dot, then the field's name. A parentless
    // definition throws from isAField.
    String s = getDPT_Name();

    if (isAField())
    {
      BDataValueTypeDef parentDataValueType = getParentDataValueType();
      s = parentDataValueType.getDPT_Name() + "." + s;
    }

    return s;
  }

  /**
   * Returns the value of the isDateTime property.
   *
   * @return boolean
   */
  public boolean isDateTime()
  {
    return getIsDateTime();

  }

  /**
   * Does our specified Data Value Type consists of more
   * than one Field Data Value Type?
   *
   * @return boolean
   */
  public boolean isCompositeDataValueType()
  {
    // Slots are loaded first so the children of an unloaded component are counted. With zero or
    // one child definition the result is false.
    loadSlots();
    BDataValueTypeDef[] subDataValueTypes = (BDataValueTypeDef[])getChildren(BDataValueTypeDef.class);

    if (subDataValueTypes.length > 1)
    {
      return true;
    }

    return false;
  }

  /**
   * Is this a (non-Composite) Data Value Type Field?
   *
   * @return boolean
   * @throws IllegalStateException
   */
  public boolean isAField()
    throws IllegalStateException
  {
    // Throws for a parentless definition, so every method that calls this one requires the
    // definition to be mounted.
    if (getParent() == null)
    {
      throw new IllegalStateException(BDataValueTypeDef.TYPE.getTypeName() + " must have a parent.");
    }

    return getParent() instanceof BDataValueTypeDef;
  }

  /**
   * Checks and throws an exception if the bytes specified
   * represent a value in any Reserved bits.
   *
   * @param bytes
   * @throws IllegalArgumentException
   */
  public void checkReservedBitsAreZero(byte bytes[])
    throws IllegalArgumentException
  {
    // Only composite definitions are checked. bytes must be at least the mask length. With mask
    // 0x1F, a byte of 0x20 throws.
    if (!isCompositeDataValueType()) return;

    byte mask[] = getMask();

    for (int i = 0; i < mask.length; i++)
    {
      if ((bytes[ i ] & ~mask[ i ]) != 0)
      {
        throw new IllegalArgumentException("Reserved bits are not zero.");
      }
    }

  }

  /**
   * Gets a byte Array which represents a bit Mask for this field type.
   * <ul>
   * <li>A '1' bit indicates that the corresponding data bit belongs to a value.
   * <li>A '0' bit indicates that the corresponding data bit is reserved or unused.
   * </ul>
   *
   * @return byte[]
   */
  protected final byte[] getMask()
  {
    // The mask is the packet size, which is the parent's size for a field. A composite's mask is
    // the OR of its fields' masks, all of the same length.
    int iPacketBytes = getByteSizeInPacket();
    byte mask[] = new byte[iPacketBytes];

    if (isCompositeDataValueType())
    {
      BDataValueTypeDef[] fields = getDataValueTypeFieldDefs();

      for (int i = 0; i < fields.length; i++)
      {
        BDataValueTypeDef fieldDef = fields[ i ];
        fieldDef.loadSlots();

        byte fieldMask[] = fieldDef.getMask();

        for (int j = 0; j < iPacketBytes; j++)
        {
          mask[ j ] |= fieldMask[ j ];
        }

      }

    }
    else
    {
      // For a 3-bit field at MSB offset 1 in an 8-bit parent with a one-byte size: lngMask is 0x07
      // and lands in mask[0]. The LSB offset is 8 - (1 + 3) = 4, and the shift below turns it into
      // 0x70, which covers exactly bits 1 to 3 counted from the MSB.
      int iMSBitOffset = getBitOffsetFromMSB();
      int iMSByteOffset = iMSBitOffset / 8;
      int iSizeInBytes = getSizeInBytes();

      if (iPacketBytes * Constants.BITS_IN_A_BYTE == getSizeInBits())
      {
        // The value fills the whole packet.
        ByteArrayUtil.memset(mask, (byte)0xFF);
      }
      else
      {
        int iLSBitOffset = getBitOffsetFromLSB();
        int iShift = iLSBitOffset % 8;

        if (iSizeInBytes > 8)
        {
          throw new RuntimeException("TODO - implement getMask() for fields greater than 8 bytes in length !!!");
        }

        int iSizeInBits = getSizeInBits();
        // A 64-bit size is special-cased because Java masks the shift count to 6 bits, so 1L << 64
        // is 1 and would give a mask of 0.
        long lngMask = (iSizeInBits == 64 ? -1 : ((1L << iSizeInBits) - 1));
        byte tempMask[] = new byte[8];
        ByteArrayUtil.writeLong(tempMask, 0, lngMask);
        // The low-order iSizeInBytes bytes of lngMask sit at the end of tempMask. They are copied
        // into the packet starting at the byte that holds the field's MSB.
        int iMaskByteOffset = 8 - iSizeInBytes;

        for (int i = 0; i < iSizeInBytes; i++)
        {
          mask[ i + iMSByteOffset ] = tempMask[ i + iMaskByteOffset ];

        }

        if (iShift != 0)
        {
          byte previous = 0;

          // Shifts the copied mask left by the LSB offset's bit remainder, carrying overflow into
          // the preceding byte. Bytes before the field are zero and only receive the carry.
          for (int i = iSizeInBytes - 1 + iMSByteOffset; i >= 0; i--)
          {
            int val = mask[ i ] & 0xFF;
            val <<= iShift;
            mask[ i ] = (byte)((val & 0xFF) | previous);
            previous = (byte)((val >> Constants.BITS_IN_A_BYTE) & 0xFF);
          }

        }

      }

    }

    return mask;
  }

// Functions of a Data Value Type Definition (used for processing the message data).

  /**
   * Gets the size (number of bits) for this Data Value Type,
   * as given by the ComObjectSize.
   *
   * @return int
   */
  public int getSizeInBits()
  {
    int i = getComObjectSize().getSizeInBits();

    return i;
  }

  /**
   * Returns the bit offset of this value from the most significant bit
   * of the packet, where 0 represents the most significant bit.
   *
   * @return int
   */
  public int getBitOffsetFromMSB()
  {
    int iOffset = getMSBitOffset();

    return iOffset;
  }

  /**
   * Returns the bit offset of this value from the least significant bit
   * of the packet, where 0 represents the least significant bit.
   * For a Data Value Type that is not a field, the returned value is always 0.
   *
   * @return int
   */
  public int getBitOffsetFromLSB()
  {
    // Bits below the value in the parent packet: an 8-bit parent with a 3-bit field at MSB offset
    // 1 gives 4. A non-field always gives 0.
    int iOffset = 0;

    if (isAField())
    {
      int iTotalBits = getByteSizeInPacket() * Constants.BITS_IN_A_BYTE;
      iOffset = iTotalBits - (getBitOffsetFromMSB() + getSizeInBits());
    }

    return iOffset;
  }

  /**
   * Gets the size (in bytes) of this Data Value Type.
   *
   * @return int
   */
  public int getSizeInBytes()
  {
    int i = getComObjectSize().getSizeInBytes();

    return i;
  }

  /**
   * Gets the size (in bytes) required for packing this
   * DPT or Field Data Type in a KNX transport packet.
   * <p>
   * For a field, the size of the parent Data Value Type is used.
   * <p>
   * The calculation is rounded up to the next byte, so,
   * if the size is 17-bits, this will return 3 bytes.
   *
   * @return int
   */
  public int getByteSizeInPacket()
  {
    // (i + 7) / 8 rounds up: 17 bits give 3 bytes, 1 bit gives 1, and 0 gives 0.
    int i = getSizeInBits();

    if (isAField())
    {
      BDataValueTypeDef parentDataValueType = getParentDataValueType();
      i = parentDataValueType.getSizeInBits();
    }

    return (i + 7) / 8;
  }

  /**
   * Gets the number of bits required for packing this
   * DPT or Field Data Type in a KNX transport packet.
   * <p>
   * For a field, the size (in bits) of the parent Data Value Type is used.
   *
   * @return int
   */
  public int getBitSizeInPacket()
  {
    int i = getSizeInBits();

    if (isAField())
    {
      BDataValueTypeDef parentDataValueType = getParentDataValueType();
      i = parentDataValueType.getSizeInBits();
    }

    return i;
  }

  // Returns null unless the parent is a definition. Callers use it only after isAField is true.
  private BDataValueTypeDef getParentDataValueType()
  {
    BComplex parent = getParent();

    if (parent instanceof BDataValueTypeDef)
    {
      return (BDataValueTypeDef)parent;
    }

    return null;
  }

  /**
   * Extract the 'main-number' from the KNX ID ('x-y-z') and returns it.
   *
   * @return int
   */
  public int getDatapointType()
  {
    // The second dash-separated part of the KNX ID: "a-9-1" gives 9. A non-numeric part throws
    // NumberFormatException.
    String[] parts = TextUtil.split(getKNX_ID(), '-');
    int iType = new Integer(parts[ 1 ]).intValue();

    return iType;
  }

  /**
   * Extract the 'sub-number' from the KNX ID ('x-y-z') and returns it.
   *
   * @return int
   */
  public int getDatapointSubtype()
  {
    String[] parts = TextUtil.split(getKNX_ID(), '-');
    int iSubtype = new Integer(parts[ 2 ]).intValue();

    return iSubtype;
  }

  /**
   * Returns true if the Com Object (Datapoint) size will be optimized in the outbound KNXNet/IP packet.
   *
   * @return boolean
   */
  public boolean shouldOptimize()
  {
    // A field follows its parent's size, because the parent defines the packet.
    BKnxComObjectSizeEnum comObjectSize = getComObjectSize();

    if (isAField())
    {
      BDataValueTypeDef parentDataValueType = getParentDataValueType();
      comObjectSize = parentDataValueType.getComObjectSize();
    }

    return comObjectSize.shouldOptimize();
  }

  /**
   * Creates an BFacets object that matches the encoding
   * format and size in bits (total in the case of Composite Values)
   * via the <code>Source</code> object passed to this method.
   *
   * @param source
   * @return BFacets
   */
  public BFacets getDefinedFacets(Object source)
  {
    // The source's interface picks the facet keys: boolean gives true and false text, numeric
    // gives units, precision, min and max, and enum gives range. Anything else gives BFacets.NULL.
    loadSlots();

    if (isCompositeDataValueType() || isAField())
    {
      if (source instanceof BIBoolean)
      {
        return getBooleanDefinedFacets();
      }
      else if (source instanceof BINumeric)
      {
        return getNumericDefinedFacets();
      }
      else if (source instanceof BIEnum)
      {
        return getEnumDefinedFacets();
      }
      else
      {
        return BFacets.NULL;
      }

    }
    else
    {
      BDataValueTypeDef[] fieldDefs = getDataValueTypeFieldDefs();

      // Delegation requires a child definition to exist.
      return fieldDefs[ 0 ].getDefinedFacets(source);
    }

  }

  private BFacets getBooleanDefinedFacets()
  {
    return getDefinedFacets(new String[] {
      BFacets.TRUE_TEXT, BFacets.FALSE_TEXT
    });
  }

  private BFacets getEnumDefinedFacets()
  {
    return getDefinedFacets(new String[] { BFacets.RANGE });
  }

  private BFacets getNumericDefinedFacets()
  {
    return getDefinedFacets(new String[] { BFacets.UNITS, BFacets.PRECISION, BFacets.MIN, BFacets.MAX });
  }

  /**
   * Creates an Facets of all known types that matches the encoding
   * format and size (total in the case of Composite Values).
   *
   * @return BFacets
   */
  public BFacets getDefinedFacets()
  {
    loadSlots();

    if (isCompositeDataValueType() || isAField())
    {
      // An empty key array means every key.
      return getDefinedFacets(new String[] {
      });

    }
    else
    {
      BDataValueTypeDef[] fieldDefs = getDataValueTypeFieldDefs();

      return fieldDefs[ 0 ].getDefinedFacets();
    }

  }

  private BFacets getDefinedFacets(String[] keys)
  {
    Array<String> array = new Array(keys);

    BFacets facets = BFacets.NULL;

    switch (getEncodingFormat().getOrdinal())
    {
      // No break at the end of this case: a multi-bit 'B' value falls into the integer case and
      // gets precision 0.
      case 3 :   // 'B' (Bit)
      {
        // Ignore this is it's a 1-bit binary value.
        if (getSizeInBits() == 1)
        {
          break;
        }
      }
      case 8 :   // 'N' (Enumeration)
      case 11 :  // 'U' (Unsigned integer)
      case 12 :  // 'V' (Signed integer)
      {
        if (keys.length == 0 || array.contains(BFacets.PRECISION))
        {
          facets = BFacets.make(facets, BFacets.make(BFacets.PRECISION, 0));
        }

        break;
      }
      case 6 :   // 'F' (Floating point number)
      {
        if (getSizeInBytes() == 2 && (keys.length == 0 || array.contains(BFacets.PRECISION)))
        {
          facets = BFacets.make(facets, BFacets.make(BFacets.PRECISION, 2));
        }

        break;
      }
    }

    // Outputs
    BFacetDef[] facetDefs = (BFacetDef[])getChildren(BFacetDef.class);

    for (int i = 0; i < facetDefs.length; i++)
    {
      BFacetDef facetSpec = facetDefs[ i ];
      facetSpec.loadSlots();

      if (keys.length == 0 || array.contains(facetSpec.getFacetName()))
      {
        // The facet type is read from its second character on, as a type name in the baja module.
        // The instance is used only to choose the parser.
        BTypeSpec oTS = BTypeSpec.make("baja", facetSpec.getFacetType().substring(1));
        BObject obj = oTS.getInstance();

        if (obj instanceof BIDataValue)
        {
          try
          {
            BUnit unit;
            BInteger oInteger;
            BLong oLong;
            BFloat fFloat;
            BDouble dblDouble;
            BString strString;

            Object dv;

            if (obj instanceof BUnit)
            {
              try
              {
                unit = BUnit.getUnit(facetSpec.getDefaultValue());
              }
              catch (UnitException ex)
              {
                // A unit name that is not found becomes a unit with that name as both name and
                // symbol, and the default dimension.
                unit = BUnit.make(facetSpec.getDefaultValue(), facetSpec.getDefaultValue(), BDimension.DEFAULT);
              }

              dv = unit;
            }
            else if (obj instanceof BInteger)
            {
              oInteger = BInteger.make(facetSpec.getDefaultValue());
              dv = oInteger;
            }
            else if (obj instanceof BLong)
            {
              oLong = BLong.make(facetSpec.getDefaultValue());
              dv = oLong;
            }
            else if (obj instanceof BFloat)
            {
              fFloat = BFloat.make(facetSpec.getDefaultValue());
              dv = fFloat;
            }
            else if (obj instanceof BDouble)
            {
              dblDouble = BDouble.make(facetSpec.getDefaultValue());
              dv = dblDouble;
            }
            else if (obj instanceof BString)
            {
              strString = BString.make(facetSpec.getDefaultValue());
              dv = strString;
            }
            else
            {
              // do nothing
              dv = null;
            }

            // check for null to avoid facet exceptions on Map
            if (dv != null)
            {
              facets = BFacets.make(facets, facetSpec.getFacetName(), (BIDataValue)dv);
            }

          }
          catch (Exception e)
          {
            // A default value that fails to parse skips only that facet.
            e.printStackTrace();
          }

        }

      }

    }

    // The range is added whenever asked for, even with no enumeration data, in which case it is
    // empty.
    if (keys.length == 0 || array.contains(BFacets.RANGE))
    {
      facets = BFacets.make(facets, BFacets.RANGE, getEnumRange());
    }

    return facets;
  }

  /**
   * Gets a reference to this Data Value Type's parent BKnxDataDefs.
   *
   * @return BKnxDataDefs
   */
  private BKnxDataDefs getKnxDataDefs()
  {
    // A field reaches the container through its parent definition. Anything else gives null.
    BComplex parent = getParent();

    if (parent instanceof BDataValueTypeDef)
    {
      // parent object
      parent = parent.getParent();
    }

    if ((parent instanceof BKnxDataDefs) == false)
    {
      return null;
    }

    return (BKnxDataDefs)parent;
  }

  /**
   * Gets the Enumeration Definition object referenced by the
   * DataEncodingEnum_ID property, or null if no ID is set.
   *
   * @return BEnumDef
   */
  private final BEnumDef getEnumDef()
  {
    // An ID of 0 or less means none. A positive ID requires the definition to sit under
    // BKnxDataDefs, directly or through one parent definition.
    if (getDataEncodingEnum_ID() > 0)
    {
      BKnxDataDefs kdds = getKnxDataDefs();

      return kdds.getEnumDef(getDataEncodingEnum_ID());
    }

    return null;
  }

  /**
   * Gets the Enumeration Range - If the Data Value Type references an
   * Enumeration Definition, its range is returned. Otherwise the range
   * is built from the child Enumeration Value Definitions.
   *
   * @return BEnumRange
   */
  public final BEnumRange getEnumRange()
  {
    // A referenced enumeration definition wins over child values.
    BEnumDef enumDef = getEnumDef();

    if (enumDef != null)
    {
      return enumDef.getEnumRange();
    }

    BEnumValueDef[] enumValues = (BEnumValueDef[])getChildren(BEnumValueDef.class);
    int[] ordinals = new int[ enumValues.length ];
    String[] tags = new String[ enumValues.length ];

    for (int i = 0; i < enumValues.length; i++)
    {
      BEnumValueDef enumValue = enumValues[ i ];
      enumValue.loadSlots();
      ordinals[ i ] = enumValue.getOrdinal();
      // Tags are slot-path escaped so they are legal names in the range.
      tags[ i ] = SlotPath.escape(enumValue.getTag());
    }

    return BEnumRange.make(ordinals, tags);
  }

  /**
   * Gets the field Definition objects (the child BDataValueTypeDefs)
   * of this Data Value Type.
   *
   * @return BDataValueTypeDef[]
   */
  public BDataValueTypeDef[] getDataValueTypeFieldDefs()
  {
    loadSlots();
    BDataValueTypeDef[] aFieldDefs = (BDataValueTypeDef[])getChildren(BDataValueTypeDef.class);

    return aFieldDefs;
  }

  /**
   * This gets the ID of the Data Value Type (aka Datapoint Type),
   * i.e. its KNX_ID property.
   *
   * @return String
   */
  private String getDataValueTypeId()
  {
    return getKNX_ID();
  }

  /**
   * This converts the message data (i.e. byte array of values)
   * to a Baja BValue Type that represents the specified Data Value Type (ID) - if we support it.
   *
   * @param msgData
   * @return BValue
   * @throws IllegalStateException
   * @throws IllegalArgumentException
   */
  public BValue bytesToBValue(CemiMessageData msgData)
    throws
      IllegalStateException,
      IllegalArgumentException
  {
    BDataValueTypeDef def = this;

    def.loadSlots();   // Always load the slots of the Data Value Type Definitition first.

    if (def.getKNX_ID().equals(""))
    {
      throw new IllegalStateException("KNX_ID not set");
    }

    if (def.getDPT_Name().equals(""))
    {
      throw new IllegalStateException("DPT_Name not set");
    }

    // An ordinal of 0 counts as unset.
    if (def.getComObjectSize().getOrdinal() <= 0)
    {
      throw new IllegalStateException("ComObjectSize not set");
    }

    if (def.isCompositeDataValueType() || def.isAField())
    {
      if (def.getEncodingFormat().getOrdinal() <= 0)
      {
        throw new IllegalStateException("EncodingFormat not set");
      }

      // The data must be exactly the packet size, which for a field is the parent's size: a 17-bit
      // parent needs 3 bytes.
      if (def.getByteSizeInPacket() != msgData.data.length)
      {
        throw new IllegalArgumentException("data length (msgData.data[].length = '" + msgData.data.length + "') incorrect for " + def.getDPT_Name() + " (expecting '" + def.getByteSizeInPacket() + "' bytes):" + ByteArrayUtil.toHexString(msgData.data, " "));
      }

      // A single byte may carry fewer than 8 bits (an optimized value) but never fewer than the
      // definition's packet bits. A 1-bit type with sizeInBits 6 passes; a 7-bit type with 6
      // fails.
      if (msgData.data.length == 1)
      {
        if (msgData.sizeInBits < def.getBitSizeInPacket())
        {
          // Fewer bits received than the data type definition requires.
          throw new IllegalArgumentException("data length ('" + msgData.sizeInBits + "' bits) too small for " + def.getDPT_Name() + " (expecting '" + def.getBitSizeInPacket() + "' bits): " + ByteArrayUtil.toHexString(msgData.data, " "));
        }
        else if (msgData.sizeInBits > Constants.BITS_IN_A_BYTE)
        {
          throw new IllegalArgumentException("data length ('" + msgData.sizeInBits + "' bits) too big for " + def.getDPT_Name() + " (expecting upto " + Constants.BITS_IN_A_BYTE + " bits): " + ByteArrayUtil.toHexString(msgData.data, " "));
        }

      }
      else if (msgData.data.length * Constants.BITS_IN_A_BYTE != msgData.sizeInBits)
      {
        // Multi-byte data must use every bit of its bytes.
        throw new IllegalArgumentException("data length ('" + msgData.sizeInBits + "' bits) wrong for " + def.getDPT_Name() + " (expecting '" + def.getBitSizeInPacket() + "' bits): " + ByteArrayUtil.toHexString(msgData.data, " "));
      }

      int iMSBitOffset = def.getBitOffsetFromMSB();
      int iSizeInBits = def.getSizeInBits();

      // With sizeInBits 6, the top 2 bits of the byte are unused, so the value's MSB offset must
      // be 2 or more.
      if (msgData.sizeInBits < Constants.BITS_IN_A_BYTE && iMSBitOffset < (Constants.BITS_IN_A_BYTE - msgData.sizeInBits))
      {
        // The offset would point into the unused high bits of a short (optimized) value.
        throw new IllegalArgumentException("iMSBitOffset (" + iMSBitOffset + ") < Constants.BITS_IN_A_BYTE (" + Constants.BITS_IN_A_BYTE + ") - msgData.sizeInBits (" + msgData.sizeInBits + ")");
      }
      else if (iMSBitOffset + iSizeInBits > msgData.sizeInBits + ((Constants.BITS_IN_A_BYTE - (msgData.sizeInBits % Constants.BITS_IN_A_BYTE)) % Constants.BITS_IN_A_BYTE))
      {
        // Don't try to take 8 bits when there are only 2 left after taking away the offset !
        throw new IllegalArgumentException("iMSBitOffset (" + iMSBitOffset + ") + iSizeInBits (" + iSizeInBits + ") > max. MSBit offset (" + (msgData.sizeInBits + ((Constants.BITS_IN_A_BYTE - (msgData.sizeInBits % Constants.BITS_IN_A_BYTE)) % Constants.BITS_IN_A_BYTE)) + ")");
      }

      // Byte holding the value's MSB: an MSB offset of 12 gives byte 1.
      int iSizeInBytes = def.getSizeInBytes();
      int iByteOffset = iMSBitOffset / 8;
      byte b[] = msgData.data;
      long lngVal;
      int intVal;
      double dblVal;
      String charSet;
      int byteLen;

      switch (def.getEncodingFormat().getOrdinal())
      {
        // An empty character set means us-ascii. Only us-ascii restricts bytes to 127 or below;
        // any other set accepts every byte value. The scan covers the value's bytes, and the first
        // zero byte ends the string, so { 0x41, 0x42, 0x00 } decodes to "AB". With no zero byte
        // the full size is decoded.
        case 1 :   // 'A' (Character)
        {
          charSet = def.getCharacterSet();

          if (charSet.equals(""))
          {
            charSet = US_ASCII;
          }

          byteLen = iSizeInBytes;

          int max = (charSet.equals(US_ASCII)) ? 127 : 255;

          // The string ends at the first zero valued byte.

          for (int i = iByteOffset; i < iByteOffset + iSizeInBytes; i++)
          {
            if (max < 255 && (b[ i ] & 0xFF) > max)
            {
              throw new IllegalArgumentException("b[" + i + "] (" + (b[ i ] & 0xFF) + ") is not valid for character set '" + charSet + "'");
            }
            else if (b[ i ] == 0)
            {
              byteLen = i - iByteOffset;
              break;
            }

          }

          try
          {
            String sData = new String(b, iByteOffset, byteLen, charSet);

            return BString.make(sData);
          }
          catch (Exception ex)
          {
            // An unknown character set name ends up here too, and is reported with a hex dump of
            // the data.
            ex.printStackTrace();
            throw new IllegalArgumentException("data cannot be converted to a String (using '" + charSet + "' encoding) : " + ByteArrayUtil.toHexString(b));
          }

        }
        case 3 :   // 'B' (Bit)
        {
          if (iSizeInBits == 1)
          {
            // The mask picks the value's bit within its byte: an offset of 3 gives 0x10. The
            // result is true only when that bit is set.
            byte bVal = b[ iByteOffset ];
            byte mask = (byte)(0x80 >>> (iMSBitOffset % Constants.BITS_IN_A_BYTE));
            bVal &= mask;

            return BBoolean.make(bVal == mask);
          }
          else
          {
            // Multi-bit 'B' values are returned raw as a BLong with no range check.
            lngVal = KnxCodecFuncs.getLongFromBytes(b, iMSBitOffset, iSizeInBits);

            return BLong.make(lngVal);
          }

        }
        case 6 :   // 'F' (Floating point number)
        {
          // Floats must be 16 or 32 bits and start on a byte boundary, because the float decoders
          // read whole bytes from iByteOffset.
          if (iSizeInBits != 16 && iSizeInBits != 32)
          {
            throw new IllegalArgumentException("Floating Point values of " + iSizeInBits + " bits are not supported. Only 16 bits and 32 bits are valid.");
          }
          else if (iMSBitOffset % Constants.BITS_IN_A_BYTE != 0)
          {
            throw new IllegalArgumentException("Floating Point values must be byte aligned.");
          }

          if (iSizeInBytes == 2)
          {
            // The decoded float is scaled by the coefficient; the default coefficient is 1.0.
            return BDouble.make(KnxCodecFuncs.decodeFloat16FromBytes(b, iByteOffset) * def.getCoefficient());
          }
          else
          {
            return BDouble.make(KnxCodecFuncs.decodeFloat32FromBytes(b, iByteOffset) * def.getCoefficient());
          }

        }
        case 12 :  // 'V' (Signed integer)
        {
          if (iSizeInBits != 8 && iSizeInBits != 16 && iSizeInBits != 32 && iSizeInBits != 64)
          {
            throw new IllegalArgumentException("Signed Intger (2's compliment) values of " + iSizeInBits + " bits are not supported. Only 8, 16, 32 and 64 bits are valid.");
          }
          else if (iMSBitOffset % Constants.BITS_IN_A_BYTE != 0)
          {
            throw new IllegalArgumentException("Signed Integer (2's compliment) values must be byte aligned.");
          }

          // Integers wider than 32 bits are read into a long. Only 8, 16, 32 and 64 pass the size
          // check above.
          if (iSizeInBits > 32)
          {
            lngVal = KnxCodecFuncs.getLongFromBytes(b, iMSBitOffset, iSizeInBits);

            if (iSizeInBits < 64 && (b[ iByteOffset ] & (byte)(0x80 >>> (iMSBitOffset % Constants.BITS_IN_A_BYTE))) != 0)   // value.msb = 1 ?
            {
              // sign extend
              long mask = (1L << iSizeInBits) - 1L;
              lngVal |= ~mask;
            }

            // With a coefficient other than 1, the result is a scaled BDouble. The range is
            // checked after scaling, against facet min and max, defaulting to the raw signed
            // range.
            if (def.getCoefficient() != 1.0f)
            {
              dblVal = lngVal * def.getCoefficient();

              double defaultMax = getSignedIntegerMaximum(iSizeInBits);
              double defaultMin = getSignedIntegerMinimum(iSizeInBits);
              // getDefinedFacets() rebuilds the facets, including child facet definitions, on
              // every call.
              double dblMax = def.getDefinedFacets().getd("max", defaultMax);
              double dblMin = def.getDefinedFacets().getd("min", defaultMin);

              if (dblVal > dblMax || dblVal < dblMin)
              {
                throw new IllegalArgumentException("value ('" + dblVal + "') is out of range ('" + dblMin + "' to '" + dblMax + "') for data type " + getDataValueTypeId() + ".");
              }

              return BDouble.make(dblVal);
            }
            else
            {
              long defaultMax = getSignedIntegerMaximum(iSizeInBits);
              long defaultMin = getSignedIntegerMinimum(iSizeInBits);
              long lngMax = def.getDefinedFacets().getl("max", defaultMax);
              long lngMin = def.getDefinedFacets().getl("min", defaultMin);

              if (lngVal > lngMax || lngVal < lngMin)
              {
                throw new IllegalArgumentException("value ('" + lngVal + "') is out of range ('" + lngMin + "' to '" + lngMax + "') for data type " + getDataValueTypeId() + ".");
              }

              return BLong.make(lngVal);
            }

          }
          else
          {
            intVal = KnxCodecFuncs.getIntFromBytes(b, iMSBitOffset, iSizeInBits);

            // Tests the value's own top bit in the byte at its offset. 32-bit values already carry
            // their sign in the int, so they skip extension.
            if (iSizeInBits < 32 && (b[ iByteOffset ] & (byte)(0x80 >>> (iMSBitOffset % Constants.BITS_IN_A_BYTE))) != 0)   // value.msb = 1 ?
            {
              // sign extend
              int mask = (1 << iSizeInBits) - 1;
              // Sign extension sets every bit above the value's width. An 8-bit 0xFE becomes
              // 0xFFFFFFFE, which is -2.
              intVal |= ~mask;
            }

            if (def.getCoefficient() != 1.0f)
            {
              dblVal = intVal * def.getCoefficient();

              double defaultMax = getSignedIntegerMaximum(iSizeInBits);
              double defaultMin = getSignedIntegerMinimum(iSizeInBits);
              double dblMax = def.getDefinedFacets().getd("max", defaultMax);
              double dblMin = def.getDefinedFacets().getd("min", defaultMin);

              if (dblVal > dblMax || dblVal < dblMin)
              {
                throw new IllegalArgumentException("value ('" + dblVal + "') is out of range ('" + dblMin + "' to '" + dblMax + "') for data type " + getDataValueTypeId() + ".");
              }

              return BDouble.make(dblVal);
            }
            else
            {
              long defaultMax = getSignedIntegerMaximum(iSizeInBits);
              long defaultMin = getSignedIntegerMinimum(iSizeInBits);

              long lngMax = def.getDefinedFacets().getl("max", defaultMax);
              long lngMin = def.getDefinedFacets().getl("min", defaultMin);

              if (intVal > lngMax || intVal < lngMin)
              {
                throw new IllegalArgumentException("value ('" + intVal + "') is out of range ('" + lngMin + "' to '" + lngMax + "') for data type " + getDataValueTypeId() + ".");
              }

              return BInteger.make(intVal);
            }

          }

        }
        case 11 :  // 'U' (Unsigned integer)
        {
          // Unsigned widths stop at 63 bits because values are held in a signed long, and 1L << 64
          // cannot form a maximum.
          if (iSizeInBits < 1 || iSizeInBits >= 64)
          {
            throw new IllegalArgumentException("Unsigned Integer values of " + iSizeInBits + " bits are not supported. Only 1 bit to 63 bits are valid.");
          }
          else
          {
            if (iSizeInBits >= 32)
            {
              lngVal = KnxCodecFuncs.getLongFromBytes(b, iMSBitOffset, iSizeInBits);

              if (def.getCoefficient() != 1.0f)
              {
                dblVal = lngVal * def.getCoefficient();

                // Default maximum is 2^n - 1: 8 bits gives 255.
                double defaultMax = (1L << iSizeInBits) - 1L;
                double defaultMin = 0;

                double dblMax = def.getDefinedFacets().getd("max", defaultMax);
                double dblMin = def.getDefinedFacets().getd("min", defaultMin);

                if ((dblVal > dblMax) || (dblVal < dblMin))
                {
                  throw new IllegalArgumentException("value ('" + dblVal + "') is out of range ('" + dblMin + "' to '" + dblMax + "') for data type " + getDataValueTypeId() + ".");
                }

                return BDouble.make(dblVal);
              }
              else
              {
                long defaultMax = (1L << iSizeInBits) - 1L;
                long defaultMin = 0;

                long lngMax = def.getDefinedFacets().getl("max", defaultMax);
                long lngMin = def.getDefinedFacets().getl("min", defaultMin);

                if (lngVal > lngMax || lngVal < lngMin)
                {
                  throw new IllegalArgumentException("value ('" + lngVal + "') is out of range ('" + lngMin + "' to '" + lngMax + "') for data type " + getDataValueTypeId() + ".");
                }

                return BLong.make(lngVal);
              }

            }
            else
            {
              intVal = KnxCodecFuncs.getIntFromBytes(b, iMSBitOffset, iSizeInBits);

              if (def.getCoefficient() != 1.0f)
              {
                dblVal = intVal * def.getCoefficient();

                double defaultMax = (1L << iSizeInBits) - 1L;
                double defaultMin = 0;

                double dblMax = def.getDefinedFacets().getd("max", defaultMax);
                double dblMin = def.getDefinedFacets().getd("min", defaultMin);

                if (dblVal > dblMax || dblVal < dblMin)
                {
                  throw new IllegalArgumentException("value ('" + dblVal + "') is out of range ('" + dblMin + "' to '" + dblMax + "') for data type " + getDataValueTypeId() + ".");
                }

                return BDouble.make(dblVal);
              }
              else
              {
                long defaultMax = (1L << iSizeInBits) - 1L;
                long defaultMin = 0;

                long lngMax = def.getDefinedFacets().getl("max", defaultMax);
                long lngMin = def.getDefinedFacets().getl("min", defaultMin);

                if (intVal > lngMax || intVal < lngMin)
                {
                  throw new IllegalArgumentException("value ('" + intVal + "') is out of range ('" + lngMin + "' to '" + lngMax + "') for data type " + getDataValueTypeId() + ".");
                }
                else
                {
                  // Convert date or time fields to a more familiar representation.

                  int field = getDateTimeField_ID().getOrdinal();

                  // Date and time conversion happens only for unsigned values under 32 bits with
                  // coefficient 1, after the raw range check. For years, raw values under 90 land
                  // 100 years later than raw values of 90 and above. Months go from 1-based to
                  // 0-based.
                  switch (field)
                  {
                    case 1 :   // year
                    {
                      intVal += 1900;

                      if (intVal < 1990)
                      {
                        intVal += 100;
                      }

                      break;
                    }
                    case 2 :   // month
                    {
                      intVal -= 1;

                      break;
                    }
                    case 7 :   // years from 1900
                    {
                      intVal += 1900;

                      break;
                    }
                    default :
                    {
                      // do nothing
                    }
                  }

                  return BInteger.make(intVal);
                }

              }

            }

          }

        }
        // Enumeration values are returned without a range check. Widths of 32 bits or more are
        // refused so the value fits a non-negative int.
        case 8 :   // 'N' (Enumeration)
        {
          if (iSizeInBits >= 32)
          {
            throw new IllegalArgumentException("Enumeration values of " + iSizeInBits + " bits are not supported. Only 1 bit to 31 bits are valid.");
          }

          intVal = KnxCodecFuncs.getIntFromBytes(b, iMSBitOffset, iSizeInBits);

          return BInteger.make(intVal);
        }
        case 13 :  // 'Z' (General Status)
        {
          if (iSizeInBits != Constants.BITS_IN_A_BYTE)
          {
            throw new IllegalArgumentException("'General Status' values of " + iSizeInBits + " bits are not supported. Only 8 bits are valid.");
          }

          // Starts from the ok status and sets one BStatus bit for each of the five low bits of
          // the byte. The top three bits of the byte are ignored. bytesFromBValue applies the
          // reverse mapping, so these five flags survive a round trip.
          int bits = BStatus.ok.getBits();

          byte val = b[ iByteOffset ];

          if ((val & 0x01) != 0)
          {
            bits |= 0x04;
          }

          if ((val & 0x02) != 0)
          {
            bits |= 0x02;
          }

          if ((val & 0x04) != 0)
          {
            bits |= 0x20;
          }

          if ((val & 0x08) != 0)
          {
            bits |= 0x08;
          }

          if ((val & 0x10) != 0)
          {
            bits |= 0x80;
          }

          return BStatus.make(bits);
        }
        // The whole packet is returned as hex, not just this field's bytes.
        case 15 :  // 'H' (Hex string)
        {
          String s = ByteArrayUtil.toHexString(b);

          return BString.make(s);
        }
        default :
        {
          throw new IllegalArgumentException("unknown Format Encoding in bytesToBValue() - Ordinal = " + def.getEncodingFormat().getOrdinal());   // should never get here!
        }
      }

    }
    else
    {
      // Reaching here means the definition has at most one child definition; two or more would
      // make it composite. Exactly one is delegated to, and none throws.
      BDataValueTypeDef fieldDefs[] = def.getDataValueTypeFieldDefs();

      if (fieldDefs.length == 1)
      {
        return fieldDefs[ 0 ].bytesToBValue(msgData);
      }
      else
      {
        throw new IllegalStateException("field definition missing.");
      }

    }

  }

  /**
   * This converts a Baja BValue to message data (i.e. data bytes and mask bytes).
   *
   * @param value
   * @param status
   * @return CemiMessageData
   * @throws IllegalStateException
   * @throws IllegalArgumentException
   */
  public CemiMessageData bytesFromBValue(BValue value, BStatus status)
    throws
      IllegalStateException,
      IllegalArgumentException
  {
    BDataValueTypeDef def = this;

    def.loadSlots();

    if (def.getKNX_ID().equals(""))
    {
      throw new IllegalStateException("KNX_ID not set");
    }

    if (def.getDPT_Name().equals(""))
    {
      throw new IllegalStateException("DPT_Name not set");
    }

    if (def.getComObjectSize().getOrdinal() <= 0)
    {
      throw new IllegalStateException("ComObjectSize not set");
    }

    if (isTestTraceOn())
    {
      System.out.println("bytesFromBValue()def = " + Dump.dump(def));
    }

    if (def.isCompositeDataValueType() || def.isAField())
    {
      if (def.getEncodingFormat().getOrdinal() <= 0)
      {
        throw new IllegalStateException("EncodingFormat not set");
      }

      int iBytesInPacket = def.getByteSizeInPacket();
      int iMSBitOffset = def.getBitOffsetFromMSB();
      int iSizeInBits = def.getSizeInBits();
      int iSizeInBytes = def.getSizeInBytes();

      // The field must fit in the packet. An MSB offset of 4 plus 8 bits needs 12 bits, which is
      // more than a 1-byte packet holds, so it throws.
      if (iMSBitOffset + iSizeInBits > (iBytesInPacket * Constants.BITS_IN_A_BYTE))
      {
        throw new IllegalStateException("Invalid DataDef - (iMSBitOffset{" + iMSBitOffset + "} + iSizeInBits{" + iSizeInBits + "}) > (iBytesInPacket{" + iBytesInPacket + "} * Constants.BITS_IN_A_BYTE{" + Constants.BITS_IN_A_BYTE + "})");
      }

      long lngVal;
      int intVal;
      double dblVal;
      String charSet;

      int max;

      byte b[] = null;

      switch (def.getEncodingFormat().getOrdinal())
      {
        case 1 :   // 'A' (Character)
        {
          if (value instanceof BString)
          {
            charSet = def.getCharacterSet();

            if (charSet.equals(""))
            {
              charSet = US_ASCII;
            }

            max = (charSet.equals(US_ASCII)) ? 127 : 255;

            if (max < 255)
            {
              String s = ((BString)value).getString();

              // Only characters that survive the truncation to iSizeInBytes are checked.
              for (int i = 0; i < s.length() && i < iSizeInBytes; i++)
              {
                if (s.charAt(i) > max)
                {
                  throw new IllegalArgumentException("s.charAt(" + i + ") (" + s.charAt(i) + ") is not valid for character set '" + charSet + "'");
                }

              }

            }

            String s = ((BString)value).getString();

            try
            {
              b = s.getBytes(charSet);

              if (b.length > iSizeInBytes)
              {
                // Longer encodings are cut to iSizeInBytes bytes by hex round-trip: each byte is
                // two hex digits, so the substring length is iSizeInBytes * 2.
                b = ByteArrayUtil.hexStringToBytes(ByteArrayUtil.toHexString(b).substring(0, iSizeInBytes * 2));
              }

              // Shorter strings are zero-padded. The decoder stops at the first zero byte, so the
              // padding does not come back as text.
              if (b.length < iSizeInBytes)
              {
                byte[] bNew = new byte[iSizeInBytes];
                ByteArrayUtil.memset(bNew, (byte)0);

                for (int i = 0; i < b.length; i++)
                {
                  bNew[ i ] = b[ i ];
                }

                b = bNew;
              }

            }
            catch (UnsupportedEncodingException e)
            {
              // b stays null here, which skips packing and ends in the exception at the bottom of
              // the method.
              e.printStackTrace();
            }

          }
          else
          {
            throw new IllegalArgumentException("unsupported data type (" + value.getTypeDisplayName(null) + ") for conversion to KNX 'A' (Character) type data: " + value.toString());
          }

          break;
        }
        case 3 :   // 'B' (Bit)
        {
          if (iSizeInBits == 1)
          {
            if (!(value instanceof BBoolean))
            {
              throw new IllegalArgumentException("unsupported data type (" + value.getTypeDisplayName(null) + ") for conversion to KNX 'B' (Bit) type data: " + value.toString());
            }

            boolean bVal = ((BBoolean)value).getBoolean();

            if (bVal)
            {
              // The bit is placed in the lowest bit of the byte. The shift below moves it to the
              // field's position.
              b = new byte[] { 0x01 };
            }
            else
            {
              b = new byte[] { 0x00 };
            }

          }
          else
          {
            if (!(value instanceof BLong))
            {
              throw new IllegalArgumentException("unsupported data type (" + value.getTypeDisplayName(null) + ") for conversion to KNX 'B' (Bit) type data: " + value.toString());
            }

            lngVal = ((BLong)value).getLong();

            long defaultMax = (1L << iSizeInBits) - 1L;
            long defaultMin = 0;

            long lngMax = def.getDefinedFacets().getl("max", defaultMax);
            long lngMin = def.getDefinedFacets().getl("min", defaultMin);

            if (lngVal > lngMax || lngVal < lngMin)
            {
              throw new IllegalArgumentException("value ('" + lngVal + "') is out of range ('" + lngMin + "' to '" + lngMax + "') for data type " + getDataValueTypeId() + ".");
            }

            // Packed big-endian: the lowest byte goes last.
            b = new byte[iSizeInBytes];

            for (int i = iSizeInBytes - 1; i >= 0; i--)
            {
              b[ i ] = (byte)(lngVal & 0xFF);
              lngVal >>>= 8;
            }

          }

          break;
        }
        case 6 :   // 'F' (Floating point number)
        {
          if (iSizeInBits != 16 && iSizeInBits != 32)
          {
            throw new IllegalArgumentException("Floating Point values of " + iSizeInBits + " bits are not supported. Only 16 bits and 32 bits are valid.");
          }
          else if (iMSBitOffset % Constants.BITS_IN_A_BYTE != 0)
          {
            throw new IllegalArgumentException("Floating Point values must be byte aligned.");
          }

          if (!(value instanceof BDouble))
          {
            throw new IllegalArgumentException("unsupported data type (" + value.getTypeDisplayName(null) + ") for conversion to KNX 'F' (Floating point number) type data: " + value.toString());
          }

          double fMax, fMin, fVal;

          fVal = ((BDouble)value).getDouble();

          // Let's deal with max and mins up front.

          double defaultMax = Double.MAX_VALUE;
          double defaultMin = -Double.MAX_VALUE;

          if (iSizeInBytes == 2)
          {
            // Default bounds for 2-byte floats. Facet min and max, when defined, replace them.
            defaultMax = 670433.28;
            defaultMin = -671088.64;
          }

          fMax = def.getDefinedFacets().getd("max", defaultMax);
          fMin = def.getDefinedFacets().getd("min", defaultMin);

          // Infinity is passed to the encoder only for 4-byte floats. Because the range test uses
          // negated comparisons, NaN also reaches the encoder.
          if ((Math.abs(fVal) == Double.POSITIVE_INFINITY && iSizeInBytes != 2) || (!(fVal > fMax) && !(fVal < fMin)))
          {
            if (iSizeInBytes == 2)
            {
              // Encoding divides by the coefficient, mirroring the multiplication on decode.
              b = KnxCodecFuncs.encodeFloat16ToBytes(fVal / def.getCoefficient());
            }
            else
            {
              b = KnxCodecFuncs.encodeFloat32ToBytes(fVal / def.getCoefficient());
            }

          }
          else
          {
            throw new IllegalArgumentException("value ('" + fVal + "') is out of range ('" + fMin + "' to '" + fMax + "') for data type " + getDataValueTypeId() + ".");
          }

          break;
        }
        case 12 :  // 'V' (Signed integer)
        {
          if (iSizeInBits != 8 && iSizeInBits != 16 && iSizeInBits != 32 && iSizeInBits != 64)
          {
            throw new IllegalArgumentException("Signed Intger (2's compliment) values of " + iSizeInBits + " bits are not supported. Only 8, 16, 32 and 64 bits are valid.");
          }
          else if (iMSBitOffset % Constants.BITS_IN_A_BYTE != 0)
          {
            throw new IllegalArgumentException("Signed Integer (2's compliment) values must be byte aligned.");
          }

          if (!(value instanceof BNumber))
          {
            throw new IllegalArgumentException("unsupported data type (" + value.getTypeDisplayName(null) + ") for conversion to KNX 'V' (Signed integer) type data: " + value.toString());
          }

          lngVal = 0;

          if (def.getCoefficient() != 1.0f)
          {
            dblVal = ((BNumber)value).getDouble();

            double defaultMax = getSignedIntegerMaximum(iSizeInBits);
            double defaultMin = getSignedIntegerMinimum(iSizeInBits);

            double dblMax = def.getDefinedFacets().getd("max", defaultMax);
            double dblMin = def.getDefinedFacets().getd("min", defaultMin);

            if (dblVal > dblMax || dblVal < dblMin)
            {
              throw new IllegalArgumentException("value ('" + dblVal + "') is out of range ('" + dblMin + "' to '" + dblMax + "') for data type " + getDataValueTypeId() + ".");
            }

            if (def.getCoefficient() != 1.0f)
            {
              dblVal /= def.getCoefficient();
            }

            // Rounded to the nearest whole number, so that a value decoded with the coefficient
            // encodes back to its raw bytes.
            lngVal = Math.round(dblVal);
          }
          else
          {
            lngVal = ((BNumber)value).getLong();

            long defaultMax = getSignedIntegerMaximum(iSizeInBits);
            long defaultMin = getSignedIntegerMinimum(iSizeInBits);

            long lngMax = def.getDefinedFacets().getl("max", defaultMax);
            long lngMin = def.getDefinedFacets().getl("min", defaultMin);

            if (lngVal > lngMax || lngVal < lngMin)
            {
              throw new IllegalArgumentException("value ('" + lngVal + "') is out of range ('" + lngMin + "' to '" + lngMax + "') for data type " + getDataValueTypeId() + ".");
            }

          }

          b = new byte[iSizeInBytes];

          for (int i = iSizeInBytes - 1; i >= 0; i--)
          {
            b[ i ] = (byte)(lngVal & 0xFF);
            lngVal >>>= 8;
          }

          if (iSizeInBits % Constants.BITS_IN_A_BYTE != 0)
          {
            // clear out any bits that are not significant.
            byte mask = (byte)((1 << (iSizeInBits % Constants.BITS_IN_A_BYTE)) - 1);
            b[ 0 ] &= mask;
          }

          break;
        }
        case 11 :  // 'U' (Unsigned integer)
        {
          if (iSizeInBits < 1 || iSizeInBits >= 64)
          {
            throw new IllegalArgumentException("Unsigned Integer values of " + iSizeInBits + " bits are not supported. Only 1 bit to 63 bits are valid.");
          }

          if (!(value instanceof BNumber))
          {
            throw new IllegalArgumentException("unsupported data type (" + value.getTypeDisplayName(null) + ") for conversion to KNX 'U' (Unsigned integer) type data: " + value.toString());
          }

          if (isTestTraceOn())
          {
            System.out.println("value = " + value);
          }

          lngVal = 0;

          if (def.getCoefficient() != 1.0f)
          {
            dblVal = ((BNumber)value).getDouble();

            double defaultMax = (1L << iSizeInBits) - 1L;
            double defaultMin = 0;

            double dblMax = def.getDefinedFacets().getd("max", defaultMax);
            double dblMin = def.getDefinedFacets().getd("min", 0.0);

            if (dblVal > dblMax || dblVal < dblMin)
            {
              throw new IllegalArgumentException("value ('" + dblVal + "') is out of range ('" + dblMin + "' to '" + dblMax + "') for data type " + getDataValueTypeId() + ".");
            }

            if (def.getCoefficient() != 1.0f)
            {
              dblVal /= def.getCoefficient();
            }

            // Rounded to the nearest whole number, so that a value decoded with the coefficient
            // encodes back to its raw bytes (100% of DPT 5.001 is 255, not 254).
            lngVal = Math.round(dblVal);

            if (isTestTraceOn())
            {
              System.out.println("dblVal = " + dblVal);
              System.out.println("lngVal = " + lngVal);
            }

          }
          else
          {
            lngVal = ((BNumber)value).getLong();

            long defaultMax = (1L << iSizeInBits) - 1L;
            long defaultMin = 0;

            long lngMax = def.getDefinedFacets().getl("max", defaultMax);
            long lngMin = def.getDefinedFacets().getl("min", defaultMin);

            // Convert date or time fields from their more familiar representation.

            int field = getDateTimeField_ID().getOrdinal();

            // Reverses the decode conversion before the range check, so a decoded value encodes
            // back to its raw form. A year of 2000 or above loses 2000 in total, a lower year
            // loses 1900, and a 0-based month gains 1.
            switch (field)
            {
              case 2 :   // month
              {
                lngVal += 1;

                break;
              }
              case 1 :   // year
              {
                if (lngVal >= 2000)
                {
                  lngVal -= 100;
                }

                lngVal -= 1900;

                break;
              }
              case 7 :   // years from 1900
              {
                lngVal -= 1900;

                break;
              }
            }

            // The range check applies to the raw value, after date and time conversion.
            if (lngVal > lngMax || lngVal < lngMin)
            {
              throw new IllegalArgumentException("value ('" + lngVal + "') is out of range ('" + lngMin + "' to '" + lngMax + "') for data type " + getDataValueTypeId() + ".");
            }

          }

          // Pack the value Big-Endian in the byte array
          b = new byte[iSizeInBytes];

          // Big-endian packing, like the other integer formats.
          for (int i = iSizeInBytes - 1; i >= 0; i--)
          {
            b[ i ] = (byte)(lngVal & 0xFF);
            lngVal >>>= 8;
          }

          break;
        }
        case 8 :   // 'N' (Enumeration)
        {
          if (iSizeInBits >= 32)
          {
            throw new IllegalArgumentException("Enumeration values of " + iSizeInBits + " bits are not supported. Only 1 bit to 31 bits are valid.");
          }

          if (!(value instanceof BInteger))
          {
            throw new IllegalArgumentException("unsupported data type (" + value.getTypeDisplayName(null) + ") for conversion to KNX 'N' (Enumeration) type data: " + value.toString());
          }

          intVal = ((BInteger)value).getInt();

          int defaultMax = (1 << iSizeInBits) - 1;
          int defaultMin = 0;

          int intMax = def.getDefinedFacets().geti("max", defaultMax);
          int intMin = def.getDefinedFacets().geti("min", 0);

          if (intVal > intMax || intVal < intMin)
          {
            throw new IllegalArgumentException("value ('" + intVal + "') is out of range ('" + intMin + "' to '" + intMax + "') for data type " + getDataValueTypeId() + ".");
          }

          b = new byte[iSizeInBytes];

          for (int i = iSizeInBytes - 1; i >= 0; i--)
          {
            b[ i ] = (byte)(intVal & 0xFF);
            intVal >>>= 8;
          }

          break;
        }
        case 13 :  // 'Z' (General Status)
        {
          if (!(value instanceof BStatus))
          {
            throw new IllegalArgumentException("unsupported data type (" + value.getTypeDisplayName(null) + ") for conversion to KNX 'Z' ('General Status') type data: " + value.toString());
          }

          // Reverse of the mapping in bytesToBValue. Status bits other than these five are
          // dropped.
          int bits = ((BStatus)value).getBits();
          byte byteVal = 0;

          if ((bits & 0x04) != 0)
          {
            byteVal |= 0x01;
          }

          if ((bits & 0x02) != 0)
          {
            byteVal |= 0x02;
          }

          if ((bits & 0x20) != 0)
          {
            byteVal |= 0x04;
          }

          if ((bits & 0x08) != 0)
          {
            byteVal |= 0x08;
          }

          if ((bits & 0x80) != 0)
          {
            byteVal |= 0x10;
          }

          b = new byte[] { byteVal };

          break;
        }
        case 15 :  // 'H' (Hex string)
        {
          if (!(value instanceof BString))
          {
            throw new IllegalArgumentException("unsupported data type (" + value.getTypeDisplayName(null) + ") for conversion to KNX 'H' (Hex string) type data: " + value.toString());
          }

          try
          {
            // The hex string must decode to exactly the value's size in bytes.
            b = ByteArrayUtil.hexStringToBytes(((BString)value).getString());
          }
          catch (NumberFormatException ex)
          {
            throw new IllegalArgumentException("value ('" + ((BString)value).getString() + "') is not a valid 'Hex String'.");
          }

          if (b.length != iSizeInBytes)
          {
            throw new IllegalArgumentException("value ('" + ((BString)value).getString() + "') is the wrong length.");
          }

          break;
        }
        default :
        {
          throw new IllegalArgumentException("unknown Format Encoding in bytesFromBValue() - Ordinal = " + def.getEncodingFormat().getOrdinal());   // should never get here!
        }
      }

      // b is null only after a failed character set conversion.
      if (b != null)
      {
        if (isTestTraceOn())
        {
          System.out.println("Shifting bits into place");
          System.out.println("iBytesInPacket = " + iBytesInPacket);
        }

        byte bytes[] = new byte[iBytesInPacket];

        if (isTestTraceOn())
        {
          System.out.println("iMSBitOffset = " + iMSBitOffset);
        }

        int iLSBitOffset = def.getBitOffsetFromLSB();

        if (isTestTraceOn())
        {
          System.out.println("iLSBitOffset = " + iLSBitOffset);
        }

        // Packet index of the value's first byte: packet bytes, minus value bytes, minus whole
        // bytes of the LSB offset. For a 3-bit field at MSB offset 1 in a 16-bit parent, the LSB
        // offset is 12, so the index is 2 - 1 - 1 = 0 and the shift below is 12 % 8 = 4.
        int iMSByteOffset = bytes.length - b.length - (iLSBitOffset / Constants.BITS_IN_A_BYTE);

        if (isTestTraceOn())
        {
          System.out.println("iMSByteOffset = " + iMSByteOffset);
        }

        if (isTestTraceOn())
        {
          System.out.println("iSizeInBytes = " + iSizeInBytes);
        }

        // Copy bytes into Big-Endian array of bytes so that we can do a shift

        if (isTestTraceOn())
        {
          System.out.println("Copying bytes");
        }

        for (int i = 0; i < iSizeInBytes; i++)
        {

          if (isTestTraceOn())
          {
            System.out.println("b = [ " + ByteArrayUtil.toHexString(b, " ") + " ]");
            System.out.println("bytes = [ " + ByteArrayUtil.toHexString(bytes, " ") + " ]");
            System.out.println("i = " + i);
            System.out.println("bytes[" + (i + iMSByteOffset) + "] = b[" + i + "]");

          }

          bytes[i + (bytes.length-b.length-(iLSBitOffset / Constants.BITS_IN_A_BYTE))] = b[i];

        }

        if (isTestTraceOn())
        {
          System.out.println("Bytes Copied");
          System.out.println("b = [ " + ByteArrayUtil.toHexString(b, " ") + " ]");
          System.out.println("bytes = [ " + ByteArrayUtil.toHexString(bytes, " ") + " ]");
        }

        // Now shift the bits so that the value is packed into the array where the value needs to go in the message!

        int iShift = iLSBitOffset % Constants.BITS_IN_A_BYTE;

        if (isTestTraceOn())
        {
          System.out.println("iShift = " + iShift);
        }

        // The loop walks from the value's last byte back to byte 0. Bits pushed out of the top of
        // each byte are carried into the byte before it, so values crossing a byte boundary stay
        // contiguous. In the example above, b = { 0x05 } becomes 0x50 in byte 0, inside that
        // field's mask 0x70.
        if (iShift != 0)
        {
          byte previous = 0;

          for (int i = iSizeInBytes - 1 + iMSByteOffset; i >= 0; i--)
          {

            if (isTestTraceOn())
            {
              System.out.println("i = " + i);
              System.out.println("bytes = [ " + ByteArrayUtil.toHexString(bytes, " ") + " ]");
            }

            int val = (bytes[ i ] & 0xFF);

            if (isTestTraceOn())
            {
              System.out.println("val = " + Integer.toHexString(val));
            }

            val <<= iShift;

            if (isTestTraceOn())
            {
              System.out.println("val = " + Integer.toHexString(val));
              System.out.println("previous = " + Integer.toHexString(previous));
            }

            bytes[ i ] = (byte)((val & 0xFF) | previous);

            if (isTestTraceOn())
            {
              System.out.println("bytes[i] = " + bytes[ i ]);
            }

            previous = (byte)((val >> Constants.BITS_IN_A_BYTE) & 0xFF);

            if (isTestTraceOn())
            {
              System.out.println("previous = " + Integer.toHexString(previous));
            }

          }

        }

        if (isTestTraceOn())
        {
          System.out.println("Bytes Shifted");
          System.out.println("bytes = [ " + ByteArrayUtil.toHexString(bytes, " ") + " ]");
        }

        CemiMessageData msgData = new CemiMessageData();
        msgData.data = bytes;
        // The mask marks which bits of the packet belong to this field.
        msgData.mask = def.getMask();

        // Optimized values are sent in 6 bits.

        if (def.shouldOptimize())
        {
          // An optimized value is sent in 6 bits of its single byte; every other value uses all
          // bits of every byte.
          msgData.sizeInBits = 6;
        }
        else
        {
          msgData.sizeInBits = bytes.length * 8;
        }

        return msgData;
      }

    }
    else
    {
      // Same delegation rule as in bytesToBValue: exactly one child definition is required.
      BDataValueTypeDef fieldDefs[] = def.getDataValueTypeFieldDefs();

      if (fieldDefs.length == 1)
      {

        if (isTestTraceOn())
        {
          System.out.println("def.isCompositeDataValueType() == false && def.isAField() == false - DELEGATING to first & only Field Definition");
        }

        return fieldDefs[ 0 ].bytesFromBValue(value, status);

      }
      else
      {
        throw new IllegalStateException("field definition missing.");
      }

    }

    // Reached only when the packing block was skipped because b is null.
    throw new IllegalArgumentException("unknown DataValueType in bytesFromBValue(...) (ID = '" + getDataValueTypeId() + "') is not supported: " + value.toString());
  }

  /**
   * Returns the minimum value of a signed integer type based on the field's bit width.
   * This allows for an overflow check to be done on DPTs that declare fields of odd bit widths.
   */
  private static long getSignedIntegerMinimum(int fieldWidth)
    throws
      IllegalArgumentException
  {
    if (fieldWidth <= 0 || fieldWidth > 64)
    {
      throw new IllegalArgumentException("Unsupported 'Signed Integer' size - '" + fieldWidth + "' bits.  Only 1 through 64 are valid field widths for 'Signed Integer' type Datapoint Fields.");
    }

    // Minimum is -(max + 1): 8 bits gives -128. For 64 bits, max + 1 wraps to Long.MIN_VALUE, and
    // negating that wraps back to Long.MIN_VALUE, so the result is still correct.
    return (getSignedIntegerMaximum(fieldWidth) + 1) * -1;
  }

  /**
   * Returns the maximum value of a signed integer type based on the field's bit width.
   * This allows for an overflow check to be done on DPTs that declare fields of odd bit widths.
   */
  private static long getSignedIntegerMaximum(int fieldWidth)
    throws
      IllegalArgumentException
  {
    if (fieldWidth <= 0 || fieldWidth > 64)
    {
      throw new IllegalArgumentException("Unsupported 'Signed Integer' size - '" + fieldWidth + "' bits.  Only 1 through 64 are valid field widths for 'Signed Integer' type Datapoint Fields.");
    }

    // 8 bits gives 127, and 1 bit gives 0 (with a minimum of -1). Widths outside 1 to 64 throw
    // before the shift.
    return (1L << (fieldWidth - 1)) - 1;
  }

  /**
   * Is there a test logger enabled ? This is used to
   * print conditional development (test) traces ONLY
   *
   * @return boolean
   */
  public static boolean isTestTraceOn()
  {
    // Tracing is on when the "<module>.test" logger is loggable at FINE.
    final Logger testLog = Logger.getLogger(BDataValueTypeDef.TYPE.getModule().getModuleName() + ".test");

    if (testLog != null)
    {
      return testLog.isLoggable(Level.FINE);
    }
    else
    {
      return false;
    }

  }

}
