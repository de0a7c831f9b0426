package com.nordeRio.knxnetIp.point;

import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;

import javax.baja.control.BStringPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>
 * The BKnxStringProxyExt is the BKnxProxyExt that supports Niagara String-based points ({@code BStringPoint}). Logic for decoding and encoding the String-based points
 * is provided by this class.
 */
@NiagaraType
public final class BKnxStringProxyExt extends BKnxProxyExt
{
	@Override
	public Type getType() { return TYPE; }

	public static final Type TYPE = Sys.loadType(BKnxStringProxyExt.class);

	/* ***************************************************************/

	/**
	 * Only {@code BStringPoint} points are legal parents.
	 */
	public boolean isParentLegal(BComponent comp)	{return comp instanceof BStringPoint; }

	/* ***************************************************************/

	/**
	 * Performs the conversion from the KNX cEMI message to the {@code BStatusValue} for this Proxy Object (i.e. BKnxStringProxyExt).
	 * 
	 * @param msgData the CemiMessageData coming into this Proxy Object.
	 * @return BStatusValue for this Proxy Object (i.e. BKnxStringProxyExt) from the CemiMessageData.
	 */
	@Override
	public final BStatusValue decodeFromBytes(CemiMessageData msgData)
	{
		// The raw payload is passed to the reserved-bit check and is hex-dumped into the error
		// messages below.
		byte[] bytes       = msgData.data;
		// The acting definition decides how the bytes are read. Without one, decoding ends in the
		// IllegalArgumentException at the end of this method.
		BDataValueTypeDef dataValueTypeDef = getActingDataValueTypeDef();
		
		if (dataValueTypeDef != null)
		{
			// This runs on the raw payload before the format check and before any conversion.
			dataValueTypeDef.checkReservedBitsAreZero(bytes);
			
			// Ordinal 13 is rejected here. An ordinal not listed in isEncodingFormatValid throws
			// inside that method instead.
			if (!isEncodingFormatValid(dataValueTypeDef))
				throw new IllegalArgumentException("decodeFromBytes() of DataValueType '"+dataValueTypeDef.getKNX_ID()+"' to '"+getParentPoint().getTypeDisplayName(null)+"' is not supported.");
			
			BValue value = dataValueTypeDef.bytesToBValue(msgData);
			BStatusString sStatVal;

			// Booleans are shown as the facet labels trueText/falseText, falling back to "true" or
			// "false" when a facet is absent.
			if (value instanceof BBoolean)
				sStatVal = new BStatusString(dataValueTypeDef.getDefinedFacets().gets((!((BBoolean)value).getBoolean() ? "falseText" : "trueText"), (!((BBoolean)value).getBoolean() ? "false" : "true")));
			else if (value instanceof BDouble)
				sStatVal = new BStatusString(((BDouble)value).toString());
			else if (value instanceof BInteger)
			{
				// With an enum range, the tag for the ordinal is shown. Without one, the plain
				// decimal is shown, e.g. 5 becomes "5".
				BEnumRange enumRange = dataValueTypeDef.getEnumRange();
				
				if (enumRange != null)
					sStatVal = new BStatusString(enumRange.getTag(((BInteger)value).getInt()));
				else sStatVal = new BStatusString(((BInteger)value).toString());
			}
			else if (value instanceof BLong)
				sStatVal = new BStatusString(((BLong)value).toString());
			else if (value instanceof BString)
				sStatVal = new BStatusString(((BString)value).getString());
			else throw new IllegalArgumentException("BKnxProxyExt.bytesToBValue() returned an un-expected BValue Type ('"+value.getTypeDisplayName(null)+"') not supported:"+ByteArrayUtil.toHexString(bytes, " "));

			// The result is built from the decoded value only; no status from the message is
			// applied.
			return sStatVal;
		}
		else throw new IllegalArgumentException("unknown DataValueType in bytesToString(...) (ID = '"+getDataValueTypeId()+"') not supported:"+ByteArrayUtil.toHexString(bytes, " "));
	}

	/* ***************************************************************/
	
	/**
	 * Performs the conversion from the BStatusValue on this Proxy Object (i.e. BKnxStringProxyExt) to the KNX cEMI message.
	 * 
	 * @param	statVal	the {@code BStatusValue}.
	 * @return	the encoded CemiMessageData
	 */
	@Override
	public final CemiMessageData encodeToBytes(BStatusValue statVal) throws IllegalArgumentException
	{
		// This delegates to the static form, so a null acting definition ends in a
		// NullPointerException there.
		return encodeToCemiMessageData(getActingDataValueTypeDef(), statVal);
	}

	/* ************************************************************/
	
	/**
	 * Performs the conversion from the {@code BStatusValue} on this Proxy Object (i.e. BKnxStringProxyExt) to the KNX cEMI message.
	 * 
	 * @param	dataValueTypeDef	the BDataValueTypeDef.
	 * @param	statVal	the {@code BStatusValue}.
	 * @return	the encoded CemiMessageData
	 * @throws IllegalArgumentException if the type supplied ({@code statVal}) is anything but an {@code BStatusString}.
	 * @throws IllegalArgumentException if the data value conversion fails for the specified {@code statVal}, in the numeric/logical sense.
	 * @throws IllegalArgumentException if any data value {@code encodingFormat} is not handled.
	 * @throws NullPointerException if {@code dataValueTypeDef} is null.
	 */
	public static final CemiMessageData encodeToCemiMessageData(BDataValueTypeDef dataValueTypeDef, BStatusValue statVal) throws IllegalArgumentException
	{
		// The type is checked first, so a non-string value is rejected even when the definition is
		// null.
		if (!(statVal instanceof BStatusString))
			throw new IllegalArgumentException("unsupported data type");
		if (dataValueTypeDef == null)
			throw new NullPointerException("no DataValueType provided");
		
		// The cast holds because statVal was checked to be a BStatusString.
		BString value = (BString)statVal.getValueValue();
		String sValue = value.getString();
		BStatus status = statVal.getStatus();
		String sPointType = "a String";
		int iSizeInBits = dataValueTypeDef.getSizeInBits();
		// The ordinals handled here must match the ones that isEncodingFormatValid accepts, or
		// decoding and encoding disagree.
		int eOrdinal = dataValueTypeDef.getEncodingFormat().getOrdinal();
		
		switch (eOrdinal)
		{
		// Ordinals 1 and 15 hand the string to the definition unchanged.
		case 1 :
		{
			return dataValueTypeDef.bytesFromBValue(value, status);
		}
		case 3 :
		{
			// a single bit is treated as a boolean
			if (iSizeInBits == 1)
			{
				// The labels fall back to lexicon text when the definition's facets lack them.
				BFacets facets = dataValueTypeDef.getDefinedFacets();
				String trueText = facets.gets("trueText", lex.getText("true"));
				String falseText = facets.gets("falseText", lex.getText("false"));
				
				// The labels match ignoring case, but "1"/"0" must match exactly. With trueText
				// "On", "on" or "1" encode true, "0" or the falseText encode false, and anything
				// else throws.
				if (!(sValue.equalsIgnoreCase(trueText) || sValue.equals("1")))
				{
					if (!(sValue.equalsIgnoreCase(falseText) || sValue.equals("0")))
						throw new IllegalArgumentException("value ('"+value+"') is not the DeviceFacets.TRUE_TEXT, DeviceFacets.FALSE_TEXT, 'true', 'false', '0' or '1'.");
					else
					{
						BBoolean bVal = BBoolean.make(false);
						return dataValueTypeDef.bytesFromBValue(bVal, status);
					}
				}
				else
				{
					BBoolean bVal = BBoolean.make(true);
					return dataValueTypeDef.bytesFromBValue(bVal, status);
				}
			}

			// Wider sizes parse as a signed long, so "12.5" or "" throws as not a number.
			BLong lngVal = BLong.DEFAULT;
			
			try
			{
				lngVal = BLong.make(Long.parseLong(sValue));
				return dataValueTypeDef.bytesFromBValue(lngVal, status);
			}
			catch (NumberFormatException be)
			{
				throw new IllegalArgumentException("value ('"+value+"') is not a number.");
			}
		}
		case 6 :
		{
			BDouble dVal = BDouble.DEFAULT;
			
			try
			{
				// Any text that Double.parseDouble accepts is taken, such as "1e3" or "NaN".
				dVal = BDouble.make(Double.parseDouble(sValue));
				return dataValueTypeDef.bytesFromBValue(dVal, status);
			}
			catch (NumberFormatException be)
			{
				throw new IllegalArgumentException("value ('"+value+"') cannot be converted to a floating point number.");
			}
		}
		case 8 :
		{
			BInteger intVal = BInteger.DEFAULT;
			
			// A positive encoding enum ID means the text is a tag looked up in the enum range, and
			// its ordinal is what gets encoded.
			if (dataValueTypeDef.getDataEncodingEnum_ID() > 0)
			{
				
				try
				{
					BEnumRange er = dataValueTypeDef.getEnumRange();
					BEnum enumVal = er.get(sValue);
					
					if (enumVal != null)
					{
						intVal = BInteger.make(enumVal.getOrdinal());
						return dataValueTypeDef.bytesFromBValue(intVal, status);
					}
				}
				catch (Exception e)
				{
					// Any failure in the lookup or in bytesFromBValue is rethrown with its cause
					// attached.
					throw new IllegalArgumentException("data cannot be converted from a String: " + value + " - Cause: " + e.toString());
				}

				// This is reached when the tag is not found in the range.
				throw new IllegalArgumentException("data cannot be converted from a String: " + value);
			}
			else
			{
				
				try
				{
					// Values outside the int range, e.g. "3000000000", throw as not a number.
					intVal = BInteger.make(Integer.parseInt(sValue));
					return dataValueTypeDef.bytesFromBValue(intVal, status);
				}
				catch (NumberFormatException be)
				{
					throw new IllegalArgumentException("value ('"+value+"') is not a number.");
				}
			}
		}
		case 11 :
		{
			BLong lngVal = BLong.DEFAULT;
			
			try
			{
				lngVal = BLong.make(Long.parseLong(sValue));
				return dataValueTypeDef.bytesFromBValue(lngVal, status);
			}
			catch (NumberFormatException be)
			{
				throw new IllegalArgumentException("value ('"+value+"') is not a number.");
			}
		}
		case 12 :
		{
			BLong lngVal = BLong.DEFAULT;
			
			try
			{
				lngVal = BLong.make(Long.parseLong(sValue));
				return dataValueTypeDef.bytesFromBValue(lngVal, status);
			}
			catch (NumberFormatException be)
			{
				throw new IllegalArgumentException("value ('"+value+"') is not a number.");
			}
		}
		case 13 :	// Z8
		{
			throw new IllegalArgumentException("TODO - encodeToBytes() of 'Z8' Format Encoding in BKnxStringProxyExt - NOT YET IMPLEMENTED!");
		}
		case 15 :
		{
			return dataValueTypeDef.bytesFromBValue(value, status);
		}
		default : throw new IllegalArgumentException("unknown Format Encoding in encodeToBytes() in BKnxStringProxyExt - Ordinal = "+eOrdinal);
		}
	}

	/* *************************************************************/	
	
	/**
	 * Return the {@code boolean} validity of decoding/encoding of this DataValueTypeDef to this BStatusValue type.
	 * 
	 * @param dataValueTypeDef the BDataValueTypeDef.
	 * @return the {@code boolean} validity of decoding/encoding for this DataValueTypeDef.
	 */
	private static boolean isEncodingFormatValid(BDataValueTypeDef dataValueTypeDef) 
	{
		int eFormatOrd = dataValueTypeDef.getEncodingFormat().getOrdinal();
		
		// Ordinal 13 is known but returns false. Any ordinal not listed throws rather than
		// returning false.
		switch(eFormatOrd)
		{
		case 1 :
		{
			return true;
		}
		case 3 :
		{
			return true;
		}
		case 6 :
		{
			return true;
		}
		case 8 :
		{
			return true;
		}
		case 11 :
		{
			return true;
		}
		case 12 :
		{
			return true;
		}
		case 15 :
		{
			return true;
		}
		case 13 : // Z8 is not supported
		{
			return false;
		}
		default : throw new IllegalArgumentException("unknown Format Encoding in encodeToBytes() in BKnxStringProxyExt - Ordinal = "+eFormatOrd);
		}
	}
}
