/*
 * Converts between KNX message bytes and numeric point values for a proxy extension that may only
 * sit under a numeric point. Decoding uses the acting data value type definition. Date-time types
 * are built field by field into a BAbsTime, and its milliseconds become the number. Other types go
 * through bytesToBValue, and the returned boolean, double, integer, long or string is mapped to a
 * number. Encoding uses the static encodeToCemiMessageData, which follows the same split in
 * reverse. setWriteValueAndWrite converts a slot value to device units, clamps and rounds it, then
 * hands it to the superclass write.
 */
package com.nordeRio.knxnetIp.point;

import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxEncodingFormatEnum;
import com.nordeRio.knxnetIp.util.CatchAll;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BMonth;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BKnxNumericProxyExt
        extends BKnxProxyExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxNumericProxyExt.class);
  
  /**
   * Any parent that is not a BNumericPoint is refused, so getParentPoint() below always names a
   * numeric point type.
   */
  public boolean isParentLegal(BComponent c)
  {
    return c instanceof BNumericPoint;
  }

  
  /**
   * Every failure ends in an IllegalArgumentException: no definition, an unsupported encoding, or
   * a value that cannot be made numeric.
   */
  public final BStatusValue decodeFromBytes(CemiMessageData msgData)
  {
    // A NULL return from getActingDataValueTypeDef() is handled below
    // with a meaningful message.
    byte[] data = msgData.data;
    BDataValueTypeDef valueTypeDef_DPT = getActingDataValueTypeDef();
    BStatusValue retVal;
    
    if (valueTypeDef_DPT != null)
    {
      // The reserved-bit check runs on the raw bytes before either decode path.
      valueTypeDef_DPT.checkReservedBitsAreZero(data);
      
      if (valueTypeDef_DPT.isDateTime())
      {
        // Date-time values are decoded only when the encoding is hex bytes; any other format is
        // rejected.
        if (!valueTypeDef_DPT.getEncodingFormat().equals(BKnxEncodingFormatEnum.hHexBytes))
          throw new IllegalArgumentException(  "decodeFromBytes() of 'DateTime' DataValueType '"
                                             + valueTypeDef_DPT.getKNX_ID() + "' to '"
                                             + getParentPoint().getTypeDisplayName(null) + "' is not supported."
                                            );
        
        // These defaults reach BAbsTime.make for any field the definition lacks, or that decodes
        // to something other than a BInteger. For example, a type with only hour, minute and
        // second fields keeps year 1970, the default month and day 0.
        int year = 1970;
        BMonth month = BMonth.DEFAULT;
        int day = 0;
        int hour = 0;
        int min = 0;
        int sec = 0;
        
        // field IDs: 1 = year, 2 = month, 3 = day, 4 = hour, 5 = minute, 6 = second, 7 = year
        BDataValueTypeDef[] fieldDefs = valueTypeDef_DPT.getDataValueTypeFieldDefs();
        for (int i = 0; i < fieldDefs.length; i++)
        {
          BDataValueTypeDef fieldDef = fieldDefs[i];
          // Slots are loaded before the field ID is read, once for each field.
          fieldDef.loadSlots();
          
          switch (fieldDef.getDateTimeField_ID().getOrdinal())
          {
            case 1:
            // IDs 1 and 7 both set the year; if a definition has both, the later one in the array
            // wins.
            case 7:
              // Each field decodes from the whole message, not from a slice of it.
              BValue bValue_temp = fieldDef.bytesToBValue(msgData);
              if (bValue_temp instanceof BInteger)
                year = ((BInteger)bValue_temp).getInt();
              break;
            case 2:
              bValue_temp = fieldDef.bytesToBValue(msgData);
              if (bValue_temp instanceof BInteger)
                month = BMonth.make(((BInteger)bValue_temp).getInt());
              break;
            case 3:
              bValue_temp = fieldDef.bytesToBValue(msgData);
              if (bValue_temp instanceof BInteger)
                day = ((BInteger)bValue_temp).getInt();
              break;
            case 4:
              bValue_temp = fieldDef.bytesToBValue(msgData);
              if (bValue_temp instanceof BInteger)
                hour = ((BInteger)bValue_temp).getInt();
              break;
            case 5:
              bValue_temp = fieldDef.bytesToBValue(msgData);
              if (bValue_temp instanceof BInteger)
                min = ((BInteger)bValue_temp).getInt();
              break;
            case 6:
              bValue_temp = fieldDef.bytesToBValue(msgData);
              if (bValue_temp instanceof BInteger)
                sec = ((BInteger)bValue_temp).getInt();
              break;
          }
        }
        BAbsTime bAbsTime = BAbsTime.make(year, month, day, hour, min, sec, 0);  // uses default Timezone
        // The point therefore holds milliseconds since the epoch; encodeToCemiMessageData reads
        // the value back the same way.
        retVal = new BStatusNumeric(bAbsTime.getMillis());
      }
      else
      {
        // isEncodingFormatValid returns false for ordinal 15 and throws for unknown ordinals, so
        // both stop decoding here.
        if (!isEncodingFormatValid(valueTypeDef_DPT))
          throw new IllegalArgumentException(  "decodeFromBytes() of DataValueType '"
                                             + valueTypeDef_DPT.getKNX_ID() + "' to '"
                                             + getParentPoint().getTypeDisplayName(null) + "' is not supported."
                                            );
        BValue bValue = valueTypeDef_DPT.bytesToBValue(msgData);
        // A BBoolean maps through its ordinal, so false gives 0 and true gives 1.
        if (bValue instanceof BBoolean)
          retVal = new BStatusNumeric(((BBoolean)bValue).getOrdinal());
        else if (bValue instanceof BDouble)
          retVal = new BStatusNumeric(((BDouble)bValue).getDouble());
        else if (bValue instanceof BInteger)
          retVal = new BStatusNumeric(((BInteger)bValue).getDouble());
        else if (bValue instanceof BLong)
          retVal = new BStatusNumeric(((BLong)bValue).getDouble());
        else if (bValue instanceof BString)
        {
          try
          {
            // A string is first parsed as a long in the radix from the definition's facets,
            // default 10. For example, "FF" with radix 16 gives 255.
            return new BStatusNumeric(Long.parseLong(((BString)bValue).getString(), valueTypeDef_DPT.getDefinedFacets().geti("radix", 10)));
          }
          catch (NumberFormatException e) { /* try as double next */ }
          catch (Throwable t) { CatchAll.throwable(t); }

          try
          {
            // The fallback catches text the long parse rejected, such as "12.5", which gives 12.5.
            return new BStatusNumeric(Double.parseDouble(((BString)bValue).getString()));
          }
          catch (NumberFormatException e) { /* reported below */ }
          catch (Throwable t) { CatchAll.throwable(t); }
          
          // Reached when both parses fail; the message shows the value and the raw bytes as
          // space-separated hex.
          throw new IllegalArgumentException("data ('" + bValue + "') cannot be converted to numeric:" + ByteArrayUtil.toHexString(data, " "));
        }
        else
          throw new IllegalArgumentException(  "BKnxProxyExt.bytesToBValue() returned an un-expected BValue Type ('"
                                             + bValue.getTypeDisplayName(null) + "') not supported:" + ByteArrayUtil.toHexString(data, " ")
                                            );
      }
    }
    else
      throw new IllegalArgumentException(  "unknown DataValueType in bytesToNumeric(...) (ID = '" + getDataValueTypeId() 
                                         + "') not supported:" + ByteArrayUtil.toHexString(data, " "));
    
    // Only the non-string branches get here; the string branch returns directly or throws.
    return retVal;
  }
  
  
  // this is a finalized way of getting a set of data bytes from a BStatusValue
  public final CemiMessageData encodeToBytes(BStatusValue present) throws IllegalArgumentException
  {
    // A null acting definition makes the static method throw NullPointerException.
    return encodeToCemiMessageData(getActingDataValueTypeDef(), present);
  }
  
  
  /**
   * The value type is checked before the definition, so a non-numeric value with a null definition
   * gives IllegalArgumentException. A null definition alone gives NullPointerException.
   */
  public static final CemiMessageData encodeToCemiMessageData(BDataValueTypeDef dataValueTypeDef, BStatusValue present)
                                                        throws IllegalArgumentException
  {
    CemiMessageData retVal;
    
    if (!(present instanceof BStatusNumeric))
      throw new IllegalArgumentException("unsupported data type");
    
    if (dataValueTypeDef == null)
      throw new NullPointerException("no DataValueType provided");
    
    CemiMessageData data = null;
    // BStatusNumeric keeps its value as a BDouble, so the cast holds once the instanceof check has
    // passed.
    BDouble value = (BDouble)present.getValueValue();
    // The status is passed to every bytesFromBValue call, whether per field or for the whole
    // value.
    BStatus status = present.getStatus();

    if (dataValueTypeDef.isDateTime())
    {
      if (!dataValueTypeDef.getEncodingFormat().equals(BKnxEncodingFormatEnum.hHexBytes))
        throw new IllegalArgumentException(  "encodeToCemiMessageData() of 'DateTime' DataValueType '"
                                           + dataValueTypeDef.getKNX_ID() + "' from '"
                                           + present.getTypeDisplayName(null) + "' is not supported."
                                          );
      
      // The numeric value is read as epoch milliseconds and any fraction is truncated, mirroring
      // the decode path.
      BAbsTime absTime = BAbsTime.make(value.getLong());
      
      // go through each field and grab the appropriate value
      BDataValueTypeDef[] fieldDefs = dataValueTypeDef.getDataValueTypeFieldDefs();
      for (int i = 0; i < fieldDefs.length; i++)
      {
        BDataValueTypeDef fieldDef = fieldDefs[i];
        fieldDef.loadSlots();
        
        CemiMessageData fieldData = null;
        switch (fieldDef.getDateTimeField_ID().getOrdinal())
        {
          case 1:
          case 7:
            fieldData = fieldDef.bytesFromBValue(BInteger.make(absTime.getYear()), status);
            break;
          case 2:
            // The month is sent as its BMonth ordinal, the same integer that decode gives to
            // BMonth.make.
            fieldData = fieldDef.bytesFromBValue(BInteger.make(absTime.getMonth().getOrdinal()), status);
            break;
          case 3:
            fieldData = fieldDef.bytesFromBValue(BInteger.make(absTime.getDay()), status);
            break;
          case 4:
            fieldData = fieldDef.bytesFromBValue(BInteger.make(absTime.getHour()), status);
            break;
          case 5:
            fieldData = fieldDef.bytesFromBValue(BInteger.make(absTime.getMinute()), status);
            break;
          case 6:
            fieldData = fieldDef.bytesFromBValue(BInteger.make(absTime.getSecond()), status);
            break;
        }
        // Accumulate the value of the current field with the existing fields
        // (each field should cover different bits); fields of a different size are skipped.
        if (fieldData != null)
        {
          // The first field's message becomes the accumulator and is changed in place by later
          // fields.
          if (data == null)
            data = fieldData;
          else if (  (data.data.length == fieldData.data.length)
                  && (data.shouldOptimize() == fieldData.shouldOptimize()))
          {
            for (int j = 0; j < data.data.length; j++)
            {
              // The field's mask clears its bits and then its data is ORed in. For example,
              // existing byte 0x30 with mask 0x0F and field byte 0x05 gives (0x30 & ~0x0F) | 0x05
              // = 0x35, and the mask grows to cover the new bits.
              data.data[j] = (byte)((data.data[j] &~ fieldData.mask[j]) | fieldData.data[j]);
              data.mask[j] |= fieldData.mask[j];
            }
          }
        }
      }
      // Stays null when no field produced any data.
      retVal = data;
    }
    else
    {
      // The size is used only by the ordinal 3 branch.
      int iSizeInBits = dataValueTypeDef.getSizeInBits();
      
      BValue bVal;
      switch (dataValueTypeDef.getEncodingFormat().getOrdinal())
      {
        case 1:
          try
          {
            // The number is sent as the decimal text from Double.toString; for example, 21.5
            // becomes "21.5".
            bVal = BString.make(Double.toString(value.getDouble()));
            return dataValueTypeDef.bytesFromBValue(bVal, status);
          }
          catch (Throwable t)
          {
            CatchAll.throwable(t);
            // Any failure here is reported as IllegalArgumentException after it is passed to
            // CatchAll.
            throw new IllegalArgumentException("data cannot be converted from numeric: " + value);
          }

        case 3:
          if (iSizeInBits == 1)
          {
            // For a one-bit type, any value other than BDouble.DEFAULT becomes true; for example,
            // 0.3 gives true and 0.0 gives false.
            bVal = BBoolean.make(!value.equals(BDouble.DEFAULT));
            return dataValueTypeDef.bytesFromBValue(bVal, status);
          }
          // For wider types, getLong truncates the value, so 7.9 is sent as 7.
          bVal = BLong.make(value.getLong());
          return dataValueTypeDef.bytesFromBValue(bVal, status);

        case 6:
          // Ordinals 6, 11 and 12 hand the BDouble over unchanged.
          return dataValueTypeDef.bytesFromBValue(value, status);

        case 8:
          // getInt truncates the fraction before encoding.
          bVal = BInteger.make(value.getInt());
          return dataValueTypeDef.bytesFromBValue(bVal, status);

        case 11:
          return dataValueTypeDef.bytesFromBValue(value, status);

        case 12:
          return dataValueTypeDef.bytesFromBValue(value, status);

        case 13:
          throw new IllegalArgumentException("TODO - encodeToBytes() of 'Z8' Format Encoding in BKnxNumericProxyExt - NOT YET IMPLEMENTED!");

        case 15:
          throw new IllegalArgumentException("TODO - encodeToBytes() of 'H' Format Encoding in BKnxNumericProxyExt - NOT YET IMPLEMENTED!");

        default:
          // Any ordinal not listed is rejected, and the message includes the ordinal.
          throw new IllegalArgumentException("unknown Format Encoding in encodeToBytes() in BKnxNumericProxyExt - Ordinal = " + dataValueTypeDef.getEncodingFormat().getOrdinal());
      }
    }

    // Only the date-time branch reaches this return; every other branch returns or throws inside
    // the switch.
    return retVal;
  }
  
  
  /**
   * This is the decode-side gate: the listed ordinals pass, 15 fails, and anything else throws.
   */
  private static boolean isEncodingFormatValid(BDataValueTypeDef dataValueTypeDef)
  {
    switch (dataValueTypeDef.getEncodingFormat().getOrdinal())
    {
      case 1:
      case 3:
      case 6:
      case 8:
      case 11:
      case 12:
      case 13:
        return true;
      
      case 15:
        return false;

      default:
        throw new IllegalArgumentException("unknown Format Encoding in encodeToBytes() in BKnxNumericProxyExt - Ordinal = " + dataValueTypeDef.getEncodingFormat().getOrdinal());
    }
  }

  
  /**
   * With fromSlot, the value is converted to device units. Negatives are clamped to 0 unless the
   * type is floating point or signed, and the result is rounded to the nearest whole number unless
   * the type is floating point or has a coefficient. For example, on an unsigned type -3.2 writes
   * 0 and 7.5 writes 8. Without fromSlot, the value is written unchanged.
   */
  public final boolean setWriteValueAndWrite(BStatusValue statVal, boolean fromSlot)
  {
    if (fromSlot)
    {
      // write the converted value
      BStatusNumeric dVal = new BStatusNumeric();
      convertProxyToDevice(statVal, dVal);

      // bounds check
      BDataValueTypeDef def = getActingDataValueTypeDef();
      // With no definition the format counts as unknown, so negatives are clamped and values are
      // rounded.
      BKnxEncodingFormatEnum format = (def == null ? BKnxEncodingFormatEnum.unknown : def.getEncodingFormat());
      boolean bFloat = format.equals(BKnxEncodingFormatEnum.fFloatingPoint);
      if (dVal.getNumeric() < 0 && !bFloat && !format.equals(BKnxEncodingFormatEnum.vSignedInteger))
        dVal = new BStatusNumeric(0, dVal.getStatus());
      if (!bFloat && (def == null || def.getCoefficient() == 1.0f))
        dVal = new BStatusNumeric(Math.round(dVal.getNumeric()), dVal.getStatus());

      // The status from the converted value is kept on every replacement value passed here.
      return super.setWriteValueAndWrite(dVal);
    }
    else
      return super.setWriteValueAndWrite(statVal);
  }
}
