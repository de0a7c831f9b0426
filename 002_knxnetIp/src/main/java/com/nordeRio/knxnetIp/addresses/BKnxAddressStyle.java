package com.nordeRio.knxnetIp.addresses;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Describes how a KNX address is split into fields and written as text. Only addressStyleName is a
 * slot; separator, radix, bits and field lengths are plain fields set by make or make_NoChecks.
 * Fields fill the low m_iTotalBits bits, first field highest.
 */
@NiagaraType
@NiagaraProperty(
        name = "addressStyleName",
        type = "String",
        defaultValue = "KnxStrings.EMPTY_STRING"
)
public final class BKnxAddressStyle extends BStruct
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.nordeRio.knxnetIp.addresses.BKnxAddressStyle(1626902110)1.0$ @*/


  ////////////////////////////////////////////////////////////////
  // Property "addressStyleName"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code addressStyleName} property.
   * @see #getAddressStyleName
   * @see #setAddressStyleName
   */
  public static final Property addressStyleName = newProperty(0, "", null);
    
  /**
   * Get the {@code addressStyleName} property.
   * @see #addressStyleName
   */
  public String getAddressStyleName() { return getString(addressStyleName); }
    
  /**
   * Set the {@code addressStyleName} property.
   * @see #addressStyleName
   */
  public void setAddressStyleName(String v) { setString(addressStyleName, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
    
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxAddressStyle.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    //region Fields

    private BKnxAddressStyleEnum addressStyle = BKnxAddressStyleEnum.DEFAULT;

    /**
     * The separator character to be used when displaying a KNX address in textual form.
     */
    private char m_cSeparator = ' ';

    /**
     * The total number of bits in the KNX address.
     */
    private int m_iTotalBits;

    /**
     * The Radix used to convert all of the 'parts' of the address.
     * Will be either Decimal {radix=10} or Hex {radix=16}.
     */
    private int m_iRadix = 10;

    /**
     * The length of each of the "parts" of the KNX address style, in bits.
     * There should always be at least 1 element in this array.
     * The sum of all of the elements in this array should be NO MORE THAN TOTAL_BITS.
     * If the sum of all of the elements in this array is less than TOTAL_BITS then
     * the KNX address is left-justified in the overall address space.
     */
    private byte[] m_abFieldLengths = EMPTY_BYTES;

    //endregion Fields

    //region Address Size Limits

    public static final int K_MIN_ADDRESS_BITS = 15;
    /**
     * Integer.SIZE / 2 is 16, so make accepts only 15 or 16 total bits. The field-length arrays
     * must stay declared above the standard styles, which are built during class initialisation
     * and would otherwise see null.
     */
    public static final int K_MAX_ADDRESS_BITS = (Integer.SIZE / 2);
    /**
     * Also 16; formatting measures its shifts from this width, not from m_iTotalBits.
     */
    public static final int K_SIZE_OF_INT = (Integer.SIZE / 2);

    //endregion

    //region KnxAddress Styles -Standard KNX KnxAddress Styles-

    //region Common

    /**
     * Shared empty array used as the default field lengths.
     */
    private static final byte[] EMPTY_BYTES = {};

    //endregion

    //region InvididualDevice

    private static final byte[] abIndividualDeviceFieldLengths = {4, 4, 8};

    /**
     * Individual device address: area.line.device (4, 4 and 8 bits).
     */
    public static final BKnxAddressStyle kasIndividualDevice =
            make_NoChecks(
                              BKnxAddressStyleEnum.individualDevice,
                              "IndividualDeviceAddress",
                              '.',
                              K_MAX_ADDRESS_BITS,
                              abIndividualDeviceFieldLengths);
    //endregion

    //region TwoLevel

    private static final byte[] ab2LevelGroupFieldLengths = {5, 11};
    /**
     * Two level group address: main/sub (5 and 11 bits).
     */
    public static final BKnxAddressStyle kas2LevelGroup =
            make_NoChecks(
                              BKnxAddressStyleEnum.twoLevel,
                              "TwoLevelGroupAddress",
                              '/',
                              K_MAX_ADDRESS_BITS,
                              ab2LevelGroupFieldLengths);
    //endregion

    //region ThreeLevel

    private static final byte[] ab3LevelGroupFieldLengths = {5, 3, 8};
    /**
     * Three level group address: main/middle/sub (5, 3 and 8 bits).
     */
    public static final BKnxAddressStyle kas3LevelGroup =
            make_NoChecks(
                              BKnxAddressStyleEnum.threeLevel,
                              "ThreeLevelGroupAddress",
                              '/',
                              K_MAX_ADDRESS_BITS,
                              ab3LevelGroupFieldLengths);
    //endregion

    //region FreeGroupAddress

    private static final byte[] abFreeGroupFieldLengths = {K_MAX_ADDRESS_BITS};
    /**
     * Free group address: a single 16 bit field.
     */
    public static final BKnxAddressStyle kasFreeGroup =
            make_NoChecks(
                              BKnxAddressStyleEnum.free,
                              "FreeGroupAddress",
                              ' ',
                              K_MAX_ADDRESS_BITS,
                              abFreeGroupFieldLengths);

    //endregion

    //region Grouping of Standard KNX Address Styles

    /**
     * Convenience array containing all of the group address styles defined above.
     */
    public static final BKnxAddressStyle[] ALL_GA_STYLES = {
            kas3LevelGroup,
            kas2LevelGroup,
            kasFreeGroup
    };

    //endregion KnxAddress Styles

    //region Methods

    /**
     * Creates an instance of this class after verifying the arguments.
     *
     * @param addressStyle          see addressStyle
     * @param addressStyleName      the name of the address style
     * @param separatorChar         see m_cSeparator
     * @param totalBits             the # of bits in the address
     * @param abFieldLengths        see m_abFieldLengths
     * @return a verified instance if this class populated.
     * @throws Exception if any of the arguments are illegal.
     */
    public static BKnxAddressStyle make(BKnxAddressStyleEnum addressStyle,
                                        String addressStyleName,
                                        char separatorChar,
                                        int totalBits,
                                        byte[] abFieldLengths)
        throws Exception
    {
        // The standard styles skip these checks by going through make_NoChecks.
        if ((totalBits < K_MIN_ADDRESS_BITS) || (totalBits > K_MAX_ADDRESS_BITS))
        {
            throw new Exception("BKnxAddressStyle totalBitsSize must be between " + K_MIN_ADDRESS_BITS + " and " + K_MAX_ADDRESS_BITS + ".");
        }

        if (abFieldLengths.length == 0)
        {
            throw new Exception("No 'fieldLengths' provided, a BKNXAddresType must have at least 1 'fieldLength'.");
        }

        // Each field is at least one bit, so the sum check below also implies this; it just fails
        // earlier with its own message.
        if (abFieldLengths.length > totalBits)
        {
            throw new Exception("Too many 'fieldLengths', a BKnxAddressStyle cannot have more 'fieldLengths' than 'totalBits'.");
        }
        {
            int totalFieldsLength = 0;
            for (int iFieldLength : abFieldLengths)
            {
                //Zero length fields are not permitted.
                if (iFieldLength <= 0)
                {
                    throw new Exception("Zero length fields are not permitted.");
                }

                totalFieldsLength += iFieldLength;
            }

            // Fields may total fewer bits than totalBits; the unused bits are then the lowest
            // ones.
            if (totalFieldsLength > totalBits)
            {
                throw new Exception("The sum of the 'fieldLengths' cannot be more than 'totalBits'.");
            }

            {
                return make_NoChecks(addressStyle, addressStyleName, separatorChar, totalBits, abFieldLengths);
            }
        }
    }

    /**
     * Creates an instance of this class with no verification-checks performed.
     * This variant is used to create the standard KNX Addressing Styles.
     */
    private static BKnxAddressStyle make_NoChecks(BKnxAddressStyleEnum addressStyle,
                                        String addressStyleName,
                                        char separatorChar,
                                        int totalBits,
                                        byte[] abFieldLengths)
    {
        // All standard styles print and parse decimal parts.
        return make_NoChecks(addressStyle, addressStyleName, separatorChar, totalBits, abFieldLengths, 10);
    }

    private static BKnxAddressStyle make_NoChecks(BKnxAddressStyleEnum addressStyle,
                                        String addressStyleName,
                                        char separatorChar,
                                        int totalBits,
                                        byte[] abFieldLengths,
                                        int radix)
    {
        BKnxAddressStyle knxAddressStyle = new BKnxAddressStyle();
        knxAddressStyle.setAddressStyleName(addressStyleName);
        knxAddressStyle.addressStyle = addressStyle;
        knxAddressStyle.m_cSeparator = separatorChar;
        knxAddressStyle.m_iTotalBits = totalBits;
        // The array is kept by reference and getFieldLengths returns it, so changing it changes
        // this style.
        knxAddressStyle.m_abFieldLengths = abFieldLengths;
        knxAddressStyle.m_iRadix = radix;
        return knxAddressStyle;
    }

    /**
     * Formats the address of the passed parameter using this address style.
     *
     * @param knxAddr as IKnxAddress interface
     * @return String
     */
    public String getFriendlyAddress(IKnxAddress knxAddr)
    {
        String result;
        int iAddress = (int) knxAddr.getAddress();
        StringBuilder sb = new StringBuilder();
        int iOffset = 0;
        int iFieldLength;

        // Starting at 16 - m_iTotalBits keeps formatting aligned with parsing when fewer than 16
        // bits are used. Three-level 2563: shifts 11, 8, 0 with masks 31, 7, 255 give "1/2/3".
        iOffset = K_SIZE_OF_INT - m_iTotalBits;
        for (int i = 0; i < m_abFieldLengths.length; i++)
        {
            if (i > 0)
            {
                sb.append(m_cSeparator);
            }

            iFieldLength = m_abFieldLengths[i];

            // A field as wide as K_SIZE_OF_INT uses an all-ones mask, so the free style shows
            // every bit from shift 0 up.
            int mask = iFieldLength == K_SIZE_OF_INT ? 0xFFFFFFFF : (1 << iFieldLength) - 1;

            iOffset += iFieldLength;
            int iShift = K_SIZE_OF_INT - iOffset;
            int fieldValue = ((iAddress >>> iShift) & mask);

            // Radix 16 parts are lowercase hex with no prefix.
            if(m_iRadix == 10) {
                sb.append(fieldValue);
            }

            if(m_iRadix == 16) {
                sb.append(Integer.toHexString(fieldValue));
            }
        }
        result = sb.toString();
        return result;
    }

    /**
     * Creates an IKnxAddress of the BKnxAddressStyle from the friendly format address String passed in.
     * NOTE: This method could throw if the address string does not respect the internal
     * representation of the BKnxAddressStyle.
     *
     * @param address as String
     * @return IKnxAddress
     */
    public IKnxAddress getFriendlyAddress(String address)
    {
        IKnxAddress result = null;

        // A null string, or a style with zero total bits such as a default-constructed instance,
        // yields null rather than an exception.
        if ((address != null) && (m_iTotalBits > 0))
        {
            // Whitespace around each part is trimmed.
            String[] sParts = TextUtil.splitAndTrim(address, m_cSeparator);

            // For example, "1/2" against the three-level style throws here.
            if (sParts.length != m_abFieldLengths.length)
            {
                throw new IllegalArgumentException("The number of parts in 'address' (" + sParts.length
                        + ") does not match the number of parts defined for this 'AddressStyle' ("
                        + m_abFieldLengths.length + ").");
            }

            {
                int iAddress = 0;
                int iOffset = m_iTotalBits;
                int iPart;
                for (int i = 0; i < m_abFieldLengths.length; i++)
                {
                    int iFieldLength = m_abFieldLengths[i];

                    // For the 16-bit free field this allows 0 to 65535.
                    int mask = iFieldLength == K_SIZE_OF_INT ? 0xFFFF : (1 << iFieldLength) - 1;

                    iPart = 0;
                    if(m_iRadix == 10) {
                        // Non-numeric text throws NumberFormatException.
                        iPart = new Integer(sParts[i]);
                    }

                    if(m_iRadix == 16) {
                        iPart = Integer.parseInt(sParts[i], m_iRadix);
                    }

                    // For example, three-level "1/8/3" fails, since the 3-bit middle part allows
                    // only 0 to 7.
                    if ((iPart < 0) || (iPart > mask))
                    {
                        throw new IllegalArgumentException("Part " + (i + 1) + " of 'address' (" + iPart
                                + ") is out of range (0 to " + mask + ") for this 'AddressStyle'.");
                    }

                    // The first part lands in the highest bits: "1/2/3" is 1<<11 + 2<<8 + 3 =
                    // 2563.
                    iOffset -= iFieldLength;
                    iPart <<= iOffset;
                    iAddress += iPart;
                }

                // Only the individual device style accepts address 0; for groups it is reserved,
                // so "0/0/0" throws.
                if (equals(kasIndividualDevice))
                {
                    result = new BIndividualDeviceAddress(iAddress);
                }
                else if (iAddress == 0)
                {
                    throw new IllegalArgumentException("Group Address " + address + " is reserved.");
                }
                else
                {
                    // The result carries this style's enum, so it formats back with the same
                    // layout.
                    result = new BGroupAddress(iAddress, addressStyle);
                }
            }
        }

        return result;
    }

    //endregion Methods

    //region Getters/Setters

    public char getSeparator()
    {
        return m_cSeparator;
    }

    public int getTotalBits()
    {
        return m_iTotalBits;
    }

    public int getRadix()
    {
        return m_iRadix;
    }

    public byte[] getFieldLengths()
    {
        return m_abFieldLengths;
    }

    public BKnxAddressStyleEnum getAddressStyle()
    {
        return addressStyle;
    }

    //endregion Getters/Setters

}
