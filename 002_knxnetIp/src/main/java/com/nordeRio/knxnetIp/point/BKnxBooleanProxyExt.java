/*
 * Connects boolean control points to KNX group data. decodeFromBytes turns a received CEMI message
 * into a BStatusBoolean: it checks the reserved bits, rejects encoding formats that are not
 * handled, lets the acting BDataValueTypeDef parse the payload into a BValue, and then maps that
 * value by its type. encodeToBytes goes the other way through the static encodeToCemiMessageData,
 * which picks a BValue form from the encoding format ordinal and passes it to the definition's
 * bytesFromBValue. setWriteValueAndWrite converts the proxy value to its device form before the
 * superclass writes it.
 */
package com.nordeRio.knxnetIp.point;

import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.util.CatchAll;

import javax.baja.control.BBooleanPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * KNX Boolean Proxy Extension
 *
 *
 */
@NiagaraType
public final class BKnxBooleanProxyExt
    extends BKnxProxyExt
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxBooleanProxyExt.class);

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  /**
   * Only Boolean Points are legal parents.
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    if (parent instanceof BBooleanPoint)
      return true;
    
    return false; 
  }

////////////////////////////////////////////////////////////////
// KnxProxyExt
////////////////////////////////////////////////////////////////

  @Override
  public BStatusValue decodeFromBytes(CemiMessageData msgData)
  {
    // The raw bytes are used here only in error messages; the definition parses the whole msgData.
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
      
      // Only formats 1, 3, 6, 8, 11 and 12 get this far. Numeric results decode as true whenever
      // they differ from their type's DEFAULT, and strings are matched against the facets
      // afterwards.
      BValue bValue = dvt.bytesToBValue(msgData);
      
      //--- Normal parse ---
      
      if( bValue instanceof BBoolean )
        return new BStatusBoolean( ((BBoolean)bValue).getBoolean() );
  
      else if( bValue instanceof BDouble )
        return new BStatusBoolean( !bValue.equals(BDouble.DEFAULT) ); 
  
      else if( bValue instanceof BInteger )
        return new BStatusBoolean( !bValue.equals(BInteger.DEFAULT) ); 
  
      else if( bValue instanceof BLong )
        return new BStatusBoolean( !bValue.equals(BLong.DEFAULT) ); 
  
      else if( bValue instanceof BString )
      {
        BFacets f = dvt.getDefinedFacets();
    
        //---- first try TRUE/FALSE Facets ---
        try {
          // The texts must match exactly. False is tested first, so if both facets hold the same
          // text the result is false.
          String sFalseText = f.gets("falseText", "false");
          if( bValue.toString().equals( sFalseText ) )
            return new BStatusBoolean(false);

          String sTrueText = f.gets("trueText", "true");
          if( bValue.toString().equals( sTrueText ) )
            return new BStatusBoolean(true);
        } 
        catch( Throwable t) 
        { CatchAll.throwable(t); } // Rare!
  
          
        //---- then try "is non-zero" ---
        try {
          // Fallback: the string is read as a number in the facet's radix, which defaults to 10.
          // Example: "1A" with radix 16 gives 26, which is true; "0" gives false.
          int radix = f.geti("radix",10);
          int iVal = Integer.parseInt(((BString)bValue).getString(),radix);
          return new BStatusBoolean( iVal != 0 );
        }
        catch( NumberFormatException e1) { /* OK, not number */ }
        catch( Throwable t) 
        { CatchAll.throwable(t); } // Rare!

        // Reached when the string matches neither text facet and does not parse as a number.
        throw new IllegalArgumentException("The String '" + bValue + "' doesn't match the Facets 'trueText' or 'falseText' and is not numeric.");
      }
      else 
        throw new IllegalArgumentException("BDataValueTypeDef.bytesToBValue() returned an un-expected BValue Type ('"+bValue.getTypeDisplayName(null)+"') not supported:" + ByteArrayUtil.toHexString(bytes," "));
    }
    // Only reached when getActingDataValueTypeDef returned null.
    throw new IllegalArgumentException("unknown DataValueType in bytesToBoolean(...) (ID = '" +  getDataValueTypeId()  + "') not supported:" + ByteArrayUtil.toHexString(bytes," "));
  }

  @Override
  public final CemiMessageData encodeToBytes( BStatusValue statVal)
    throws IllegalArgumentException
  {
    // Delegates to the static form so that the encoding can also be used with a definition other
    // than this extension's own.
    return BKnxBooleanProxyExt.encodeToCemiMessageData(getActingDataValueTypeDef(), statVal);
  }
  
  public static final CemiMessageData encodeToCemiMessageData(BDataValueTypeDef dvt, BStatusValue statVal)
    throws IllegalArgumentException
  {
    // The status type is checked before the definition, so a wrong type reports "unsupported data
    // type" even when dvt is also null.
    if (!(statVal instanceof BStatusBoolean))
      throw new IllegalArgumentException("unsupported data type");

    if(dvt == null)
      throw new NullPointerException("no DataValueType provided");
 
    BBoolean in = (BBoolean)statVal.getValueValue();

    BStatus s = statVal.getStatus();
    
    // Only the format 3 branch uses the size.
    final int iSizeInBits = dvt.getSizeInBits();

    // Handles the same ordinals that isEncodingFormatValid accepts for decoding; 13 and 15 are
    // refused here too.
    switch( dvt.getEncodingFormat().getOrdinal() )
    {
      case 1 :
      {
        // text taken from the 'trueText' / 'falseText' Facets
        String sText = dvt.getDefinedFacets().gets(in.getBoolean() ? "trueText" : "falseText", in.getBoolean() ? "true" : "false");
        BString sVal = BString.make(sText);
        return dvt.bytesFromBValue(sVal, s);
      }

      case 3 :
      {
        // A 1-bit size takes the BBoolean directly. Wider sizes get the ordinal: false is 0 and
        // true is 1. A 2-bit value (switch control) also gets its control bit, 2, while the status
        // is overridden, as the switch control on and off actions write it.
        if( iSizeInBits == 1 )
          return dvt.bytesFromBValue(in, s);

        // Worked values for 2 bits: true and overridden gives 1|2 = 3, true alone gives 1, false
        // and overridden gives 2. Sizes other than 2 bits never get the control bit.
        BLong lngVal = BLong.make(in.getOrdinal() | (iSizeInBits == 2 && s.isOverridden() ? 2 : 0));
        return dvt.bytesFromBValue(lngVal, s);
      }

      case 6 :
      {
        // The ordinal gives 0.0 for false and 1.0 for true.
        BDouble dVal = BDouble.make(in.getOrdinal());
        return dvt.bytesFromBValue(dVal, s);
      }

      case 8 :
      {
        // The ordinal gives 0 for false and 1 for true, as a BInteger.
        BInteger intVal = BInteger.make(in.getOrdinal());
        return dvt.bytesFromBValue(intVal, s);
      }

      case 11 :
      {
        // Formats 11 and 12 both send the ordinal (0 or 1) as a BLong.
        BLong lngVal = BLong.make(in.getOrdinal());
        return dvt.bytesFromBValue(lngVal, s);
      }

      case 12 :
      {
        BLong lngVal = BLong.make(in.getOrdinal());
        return dvt.bytesFromBValue(lngVal, s);
      }

      // Format 13 cannot be encoded; isEncodingFormatValid also returns false for it, so decoding
      // is refused as well.
      case 13 : 
        throw new IllegalArgumentException("TODO - encodeToBytes() of 'Z8' Format Encoding in BKnxBooleanProxyExt - NOT YET IMPLEMENTED!" );        

      // Format 15 is refused here and also refused by decodeFromBytes.
      case 15 : 
        throw new IllegalArgumentException("encodeToBytes() of BKnxBooleanProxyExt to 'H' Format Encoding - NOT SUPPORTED.");

      default:
        throw new IllegalArgumentException("unknown Format Encoding in encodeToBytes() in BKnxBooleanProxyExt - Ordinal = " + dvt.getEncodingFormat().getOrdinal() );
      
    }

  } 
  
  //-------------------------------------------------------------------------

  private static boolean isEncodingFormatValid( BDataValueTypeDef dvt )
  {
    // True means decodeFromBytes can map the parsed value. False (13, 15) makes it throw "not
    // supported", and any other ordinal throws right here.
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
        throw new IllegalArgumentException("unknown Format Encoding in encodeToBytes() in BKnxBooleanProxyExt - Ordinal = " + dvt.getEncodingFormat().getOrdinal() );
    }
  }

  //-------------------------------------------------------------------------
       
  /**
   * Using {@link #convertProxyToDevice} to convert out value accordingly before writing it.
   */
  @Override
  public final boolean setWriteValueAndWrite( BStatusValue out )
  {
    // A new BStatusBoolean receives the converted value, and that object rather than out is what
    // gets written.
    BStatusBoolean knxVal = new BStatusBoolean();
    convertProxyToDevice( out, knxVal );

    return super.setWriteValueAndWrite( knxVal );    
  }
}
