/*
 * Connects enum control points to KNX group data, using the 'range' device facet to link KNX
 * values to enum entries. decodeFromBytes checks the reserved bits and the encoding format, lets
 * the acting BDataValueTypeDef parse the payload, and then looks numbers up in the range by
 * ordinal and strings by tag first, then by ordinal. encodeToBytes passes to the static
 * encodeToCemiMessageData, which sends the enum's tag as text or its ordinal in the numeric form
 * the encoding format needs.
 */
package com.nordeRio.knxnetIp.point;

import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.util.CatchAll;

import javax.baja.control.BEnumPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * KNX Enum Proxy Extension
 *
 *
 */
@NiagaraType
public final class BKnxEnumProxyExt
    extends BKnxProxyExt
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
   
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxEnumProxyExt.class);
  
////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  /**
   * Only Enum Points are legal parents.
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    if (parent instanceof BEnumPoint)
      return true;
    
    return false;
  }

////////////////////////////////////////////////////////////////
// KnxProxyExt
////////////////////////////////////////////////////////////////

  @Override
  public BStatusValue decodeFromBytes(CemiMessageData msgData)
  {
    // The range facet is needed before any bytes are examined, so without it every decode fails,
    // even for valid data.
    BEnumRange range = (BEnumRange)getDeviceFacets().get("range");
    if( range == null )
      throw new IllegalStateException("missing 'Device Facets' 'range'.");

    byte[] bytes = msgData.data;

    // With no acting definition, the whole branch is skipped and the final exception is thrown.
    BDataValueTypeDef dvt = getActingDataValueTypeDef();
    if( dvt != null )
    {
      //--- checkReservedBitsAreZero() ---
      
      dvt.checkReservedBitsAreZero( bytes );

      //--- Unsupported parse ---
    
      if( !isEncodingFormatValid(dvt) )
        throw new IllegalArgumentException("decodeFromBytes() of DataValueType '" + dvt.getKNX_ID() +"' to '"+getParentPoint().getTypeDisplayName(null)+"' is not supported.");
      
      // Boolean results map to ordinal 0 or 1, and numeric results use getInt() as the ordinal.
      // Example: a BLong of 3 selects range entry 3.
      BValue bValue = dvt.bytesToBValue(msgData);
      
      //--- Normal parse ---
      
      if( bValue instanceof BBoolean )
        return new BStatusEnum( range.get( ((BBoolean)bValue).getOrdinal() ) );
  
      else if( bValue instanceof BDouble )
        return new BStatusEnum( range.get( ((BDouble)bValue).getInt() ) ); 
  
      else if( bValue instanceof BInteger )
        return new BStatusEnum( range.get( ((BInteger)bValue).getInt() ) ); 
  
      else if( bValue instanceof BLong )
        return new BStatusEnum( range.get( ((BLong)bValue).getInt() ) ); 
  
      else if( bValue instanceof BString )
      {
        //--- first try by TAG ---
        try {
          // If the string is not a tag of the range, InvalidEnumException sends control on to the
          // ordinal attempt below.
          String sTag = ((BString)bValue).getString();
          BEnum e = range.get(sTag); 
          return new BStatusEnum(e);
        } 
        catch (InvalidEnumException e) 
        { /* OK, not Enum Tag */ }
        catch( Throwable t) 
        { CatchAll.throwable(t); } // Rare!
  
          
        //---- then try by Ordinal ---
        try {
          String sOrdinal = ((BString)bValue).getString();
          // The radix comes from the definition's facets and defaults to 10. Example: "ff" with
          // radix 16 gives ordinal 255, and "2" with the default radix gives 2.
          int radix = dvt.getDefinedFacets().geti("radix",10);
          int iOrdinal = Integer.parseInt(sOrdinal,radix);
          return new BStatusEnum( range.get(iOrdinal) );
        }
        catch( NumberFormatException e1) { /* OK, not ordinal */ }
        catch( Throwable t) 
        { CatchAll.throwable(t); } // Rare!


        // Reached when the string is neither a tag in the range nor a number in the given radix.
        throw new IllegalArgumentException("data cannot be converted to an Enumeration, value '"+((BString)bValue).getString() +"' is neither a valid Enum Tag nor Ordinal.: " + ByteArrayUtil.toHexString(bytes," "));
      }
      else 
        throw new IllegalArgumentException("BKnxProxyExt.bytesToBValue() returned an un-expected BValue Type ('"+bValue.getTypeDisplayName(null)+"') not supported:" + ByteArrayUtil.toHexString(bytes," "));
    }
    // Only reached when getActingDataValueTypeDef returned null.
    throw new IllegalArgumentException("unknown DataValueType in bytesToEnum(...) (ID = '" +  getDataValueTypeId()  + "') not supported:" + ByteArrayUtil.toHexString(bytes," "));
  }

  @Override
  public CemiMessageData encodeToBytes(BStatusValue statVal)
    throws IllegalArgumentException
  {
    // Delegates to the static form so that a definition other than this extension's own can also
    // be used.
    return BKnxEnumProxyExt.encodeToCemiMessageData(getActingDataValueTypeDef(), statVal);
  }

  public static final CemiMessageData encodeToCemiMessageData(BDataValueTypeDef dvt, BStatusValue statVal)
    throws IllegalArgumentException
  {
    // The status type is checked first, so a wrong type reports "unsupported data type" even when
    // dvt is also null.
    if (!(statVal instanceof BStatusEnum))
      throw new IllegalArgumentException("unsupported data type");

    if(dvt == null)
      throw new NullPointerException("no DataValueType provided");
 

    BEnum in = ((BStatusEnum)statVal).getEnum();

    BStatus s = statVal.getStatus();
    
    // Only format 3 uses the size, to choose between a boolean and a long.
    final int iSizeInBits = dvt.getSizeInBits();

    switch( dvt.getEncodingFormat().getOrdinal() )
    {
      case 1 :
      {
        // Sends the tag text, not the ordinal; decodeFromBytes tries the tag first, so the round
        // trip keeps the entry.
        BString sVal = BString.make(in.getTag());
        return dvt.bytesFromBValue(sVal, s);
      }

      case 3 :
      {
        if( iSizeInBits == 1 )
        {
          // A 1-bit value is true for any ordinal other than BInteger.DEFAULT's value. Example:
          // ordinals 1 and 2 both encode as true, so they cannot be told apart again when decoded.
          BBoolean bVal = BBoolean.make(in.getOrdinal() != BInteger.DEFAULT.getInt());
          return dvt.bytesFromBValue(bVal, s);
        }

        // Wider sizes get the plain ordinal, with no control bit such as the boolean extension
        // adds.
        BLong lngVal = BLong.make(in.getOrdinal());
        return dvt.bytesFromBValue(lngVal, s);
      }

      case 6 :
      {
        // The ordinal is sent as a double, for example ordinal 3 as 3.0.
        BDouble dVal = BDouble.make(in.getOrdinal());
        return dvt.bytesFromBValue(dVal, s);
      }

      case 8 :
      {
        // The ordinal is sent unchanged as a BInteger.
        BInteger intVal = BInteger.make(in.getOrdinal());
        return dvt.bytesFromBValue(intVal, s);
      }

      case 11 :
      {
        // Formats 11 and 12 both send the ordinal as a BLong.
        BLong lngVal = BLong.make(in.getOrdinal());
        return dvt.bytesFromBValue(lngVal, s);
      }

      case 12 :
      {
        BLong lngVal = BLong.make(in.getOrdinal());
        return dvt.bytesFromBValue(lngVal, s);
      }

      // Format 13 is refused here; isEncodingFormatValid also refuses it on decode.
      case 13 :
        throw new IllegalArgumentException("TODO - encodeToBytes() of 'Z8' Format Encoding in BKnxEnumProxyExt - NOT YET IMPLEMENTED!" );

      // Format 15 is refused here and also refused by decodeFromBytes.
      case 15 : 
        throw new IllegalArgumentException("TODO - encodeToBytes() of 'H' Format Encoding in BKnxEnumProxyExt - NOT YET IMPLEMENTED!" );

      default:
        throw new IllegalArgumentException("unknown Format Encoding in encodeToBytes() in BKnxEnumProxyExt - Ordinal = " + dvt.getEncodingFormat().getOrdinal() );
      
    }

  } 

  /**
   * Accepts the same formats as the boolean extension. False (13, 15) makes decodeFromBytes throw
   * "not supported", and any other ordinal throws right here.
   */
  private static boolean isEncodingFormatValid( BDataValueTypeDef dvt )
  {
    switch( dvt.getEncodingFormat().getOrdinal() )
    {
      case 1  : 
      case 3  : 
      case 6  : 
      case 8  : 
      case 11 : 
      case 12 : 
        return true;

      case 13 : 
      case 15 : 
        return false;        
        
      default:
        throw new IllegalArgumentException("unknown Format Encoding in encodeToBytes() in BKnxEnumProxyExt - Ordinal = " + dvt.getEncodingFormat().getOrdinal() );
    }
  }
}
