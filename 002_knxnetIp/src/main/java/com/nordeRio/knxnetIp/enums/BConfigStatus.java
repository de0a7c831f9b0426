package com.nordeRio.knxnetIp.enums;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Base class for bit string status flags used to determine device config status
 */
@NiagaraType
public abstract class BConfigStatus extends BBitString
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BConfigStatus.class);

/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////
	
	protected int bits;

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
	
	// This constructor is protected so that only subclasses
	// can create instances.
	protected BConfigStatus(int bits)
	{ 
		this.bits= bits;
	}
	
	// Factory method used by getInstance() and decode() to return
	// an instance of the concrete subclass for the given bits.
	protected abstract BConfigStatus make(int bits);

	// Interning factory method for subclasses: bits inside the lookup table are cached there,
	// all other values are created and interned
	protected static final BConfigStatus make(int bits, BConfigStatus[] lookupTable, Class<? extends BConfigStatus> typeClass)
	{
		// Values below the table length get one cached instance each, created on first request.
		// Repeated calls for a small value return the same object. Larger values fall through to
		// the interning branch.
		if(bits<lookupTable.length){
			if(lookupTable[bits]==null){
				try {
					// The instance is built reflectively and its bits are assigned afterwards, so
					// whatever the constructor stored is overwritten here.
					BConfigStatus newConfigStatus = (BConfigStatus)typeClass.newInstance();
					newConfigStatus.bits = bits ;
					lookupTable[bits] = newConfigStatus;
				} catch (InstantiationException e) {
					// The table slot stays empty on failure, so a later call for the same bits
					// tries construction again.
					e.printStackTrace();
					return null;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return null;
				}
			} // else we already have this config status
			
			return (BConfigStatus)lookupTable[bits];
		} else { // bits beyond the lookup table
			// create object that needs interning
			try {
				Type subType = Sys.loadType(typeClass);
				// Values beyond the table are not cached here. intern() is what makes equal values
				// share one instance.
				BConfigStatus newConfigStatus = (BConfigStatus)((Class)subType.getTypeClass()).newInstance();
				newConfigStatus.bits = bits ;

				return (BConfigStatus)(BConfigStatus) newConfigStatus.intern();
				
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		// got here because creating the interned instance failed
		return null;
	}
	
	/**
	 * Returns whether this status indicates a configuration fault.
	 * 
	 * @return true if this status indicates a configuration fault
	 */
	public abstract boolean isConfigFault();
	
////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

	public final boolean getBit(int ordinal)
	{
		// The ordinal is a bit mask, not a bit position. For example, getBit(4) tests the third
		// bit, and getBit(5) is true if either bit 1 or bit 4 is set.
		return ( bits & ordinal ) != 0;
	}
	
	public final boolean getBit(String tag)
	{
		return getBit( tagToOrdinal(tag) );
	}
	
	public final int[] getOrdinals()
	{
		return getSupport().getOrdinals();
	}
	
	public final boolean isOrdinal(int ordinal)
	{
		return getSupport().isOrdinal(ordinal);
	}
	
	public final String getTag(int ordinal)
	{
		return getSupport().getTag(ordinal);
	}
	
	public final String getDisplayTag(int ordinal, Context cx)
	{
		return getSupport().getDisplayTag(ordinal, cx);
	}
	
	public final BBitString getInstance(int[] ordinals) {
		int mask=0;
		// Ordinals are ORed into one mask. For example, {1, 4} gives 5, and an empty array gives
		// 0, which is the empty status.
		for(int i=0;i< ordinals.length;i++) mask |= ordinals[i];
		return make(mask);
	}

	public final boolean isTag(String tag) {
		return getSupport().isTag(tag);
	}

	public final int tagToOrdinal(String tag) {
		return getSupport().tagToOrdinal(tag);
	}
	
	public final boolean isEmpty()
	{
	  // Zero bits means no flag is set. That state is shown with the "Status.ok" lexicon text.
	  return this.bits==0;
	}
	
	public final String getEmptyTag()
	{
		Lexicon lexicon = Lexicon.make( Sys.getBajaModule(), Locale.getDefault());
		return lexicon.getText("Status.ok");
	}

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

	@Override
	public final boolean equals(Object obj)
	{
		// Only the bits are compared, so instances of two different subclasses with the same bits
		// are equal.
		if (obj instanceof BConfigStatus)
		{
			BConfigStatus x = (BConfigStatus)obj;
			return x.bits == this.bits;
		}
		else
		{
			return false;
		}
	}
	
  /**
   * Encode to a data output.
   */
  public final void encode(DataOutput encoder)
    throws IOException
  {
    // The bits are written as one 4-byte int, which is the same width that decode() reads back.
    encoder.writeInt(this.bits);
  }

  /**
   * Decode from a data input stream.
   */
  public final BObject decode(DataInput decoder)
    throws IOException
  {
    return make(decoder.readInt());
  }

  /**
   * Encode the value as a String.
   */
  public final String encodeToString()
    throws IOException
  {
    // The value is written as lowercase hex with no prefix or padding. For example, 26 becomes
    // "1a", and decodeFromString() parses it back in base 16.
    return Integer.toHexString(bits);
  }

  /**
   * Decode from a String created by encodeToString().
   */
  public final BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      // Any parse failure, including a null or non-hex string, is reported as an IOException
      // carrying the input text.
      return make(Integer.parseInt(s, 16));
    }
    catch(Exception e)
    {
      throw new IOException("Invalid bits: " + s);
    }
  }
  
	public final String toString(Context context)
	{
		StringBuffer sb= new StringBuffer();
		sb.append('{')
		  .append(flagsToString(context))
  		  .append('}');
		return sb.toString();
	}
	
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
	
	/**
	 * Getter for the bits
	 * 
	 * @return the bits
	 */
	public final int getBits() { return this.bits; } 

	/**
	 * Default implementation of lexicon text for flags
	 * Subclass may override this method to supply
	 * their own locale dependent string. 
	 */	
	public String flagsToString(Context cx)
	{
	  // Zero bits returns the ok text directly, before the tag loop runs.
	  if(this.bits==0) return Lexicon.make(Sys.getBajaModule(), cx).getText("Status.ok");
	  
	  StringBuffer sb = new StringBuffer();

	  // The ordinal walks 1, 2, 4, 8, ... for getNumberOfConfigStatusBits() steps, so bits above
	  // that count are not listed. For example, bits 5 with three status bits gives the tags for 1
	  // and 4.
	  for (int ordinal= 1, i= 0; i < getNumberOfConfigStatusBits(); i++)
	  {
		  if ((this.bits & ordinal) != 0x0){
			  sb.append(getDisplayTag(ordinal, cx)).append(',');
		  }
		  ordinal <<= 1;
	  }
	  // This drops the comma appended after the last tag.
	  if (sb.length() > 0) sb.setLength( sb.length()-1 ); // remove last comma
	  
	  return sb.toString();
	}
	
	protected abstract int getNumberOfConfigStatusBits();
	protected abstract Support getSupport();
}
