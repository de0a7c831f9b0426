/*
 * Models the transport part of a cEMI link frame: a TPCI code, an optional sequence number and an
 * optional application part. The stream factory decodes the length byte and the transport control
 * byte according to whether the destination is a group or an individual address. It then builds
 * the application part itself for group data, or hands other codes to a shared static
 * IApduFactory. toStream writes these parts back out, and the validation result set during parsing
 * drives isMessageValid.
 */
package com.nordeRio.knxnetIp.comms.cemi;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.addresses.IKnxAddress;
import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BApciCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BTpciCodesEnum;

import java.io.IOException;

/**
 *  This class represents a Transport Layer PDU.
 */
public class CemiTpdu
{
  public CemiTpdu()
  {
  }

  /**
   * Builds an outgoing TPDU from its parts without validating them.
   */
  public static final CemiTpdu make(
    BTpciCodesEnum tpciCode,
    int sequenceNumber,
    CemiApdu cemiApdu)
  {
    CemiTpdu tpdu = new CemiTpdu();

    tpdu.tpciCode = tpciCode;
    tpdu.transportSequenceNumber = sequenceNumber;
    tpdu.apdu = cemiApdu;

    return tpdu;
  }

  public static final CemiTpdu make(KnxInputStream in, IKnxAddress destination)
    throws IOException
  {
    CemiTpdu tpdu = new CemiTpdu();

    // The first byte counts the application bytes and is read before the transport control byte,
    // in the order toStream writes them.
    int acpiLength = in.read();
    int transportControlField = in.read();

    if (destination instanceof BGroupAddress)
    {
      // Only the top six bits decide a group TPDU type, because the low two belong to the APCI; a
      // group address of 0 marks a broadcast.
      if ((transportControlField & TRANSPORT_CONTROL_FIELD_MASK) == 0)
      {
        if (destination.getAddress() == 0)
        {
          tpdu.tpciCode = BTpciCodesEnum.T_Data_Broadcast_PDU;
        }
        else
        {
          tpdu.tpciCode = BTpciCodesEnum.T_Data_Group_PDU;
        }
      }
      else if ((transportControlField & TRANSPORT_CONTROL_FIELD_MASK) == 0x04)
      {
        tpdu.tpciCode = BTpciCodesEnum.T_Data_Tag_Group_PDU;
      }
      else
      {
        tpdu.validationResult = BCemiMessageValidationEnum.unsupportedGroupTypeTransportControlField;
      }
    }
    else if (destination instanceof BIndividualDeviceAddress)
    {
      // Connect and disconnect are matched on the whole byte, so they are tested before the
      // two-bit type check below.
      if (transportControlField == 0x80)
      {
        tpdu.tpciCode = BTpciCodesEnum.T_Connect_PDU;
      }
      else if (transportControlField == 0x81)
      {
        tpdu.tpciCode = BTpciCodesEnum.T_Disconnect_PDU;
      }
      else
      {
        int individualAddressTpduType = transportControlField & TRANSPORT_LAYER_INDIVIDUAL_ADDRESS_TPDU_TYPE_BIT_MASK;

        if (individualAddressTpduType == 0)
        {
          tpdu.tpciCode = BTpciCodesEnum.T_Data_Individual_PDU;
        }
        else if (individualAddressTpduType == 0x40)
        {
          tpdu.tpciCode = BTpciCodesEnum.T_Data_Connected_PDU;
          // The sequence number sits in bits 2-5.
          tpdu.transportSequenceNumber = (transportControlField & TRANSPORT_SEQUENCE_NUMBER_BIT_MASK) >>> TRANSPORT_SEQUENCE_NUMBER_BIT_OFFSET;
        }
        else if (individualAddressTpduType == 0xC0)
        {
          // Ack and nak share type 0xC0 and differ in the low two bits; 0xC6 gives an Ack with
          // sequence (0xC6 & 0x3C) >>> 2 = 1.
          if((transportControlField & TRANSPORT_CONTROL_FIELD_ACPI_BITS_MASK) == 0x02)
          {
            tpdu.tpciCode = BTpciCodesEnum.T_Ack_PDU;
            tpdu.transportSequenceNumber = (transportControlField & TRANSPORT_SEQUENCE_NUMBER_BIT_MASK) >>> TRANSPORT_SEQUENCE_NUMBER_BIT_OFFSET;
          }
          else if((transportControlField & TRANSPORT_CONTROL_FIELD_ACPI_BITS_MASK) == 0x03)
          {
            tpdu.tpciCode = BTpciCodesEnum.T_Nak_PDU;
            tpdu.transportSequenceNumber = (transportControlField & TRANSPORT_SEQUENCE_NUMBER_BIT_MASK) >>> TRANSPORT_SEQUENCE_NUMBER_BIT_OFFSET;
          }
          else
          {
            tpdu.validationResult = BCemiMessageValidationEnum.unsupportedIndividualTypeTransportControlField;
          }
        }
        else
        {
          tpdu.validationResult = BCemiMessageValidationEnum.unsupportedIndividualTypeTransportControlField;
        }
      }
    }

    // With no application bytes, nothing more is read.
    if (acpiLength > 0)
    {
      // The low two bits of the transport byte become bits 8-9 of a 10-bit APCI. A transport byte
      // 0x00 followed by 0x81 gives 0x081, whose type bits 0x080 select a write.
      int appControlField = in.read() | ((transportControlField & 0x03) << 8);

      if (tpdu.tpciCode.equals(BTpciCodesEnum.T_Data_Group_PDU))
      {
        switch (appControlField & 0x03C0)
        {
          case (0x0000):
          {
            // A read carries no value, so the length and control field are passed as zero.
            tpdu.apdu = GroupValueApdu.fromStream(BApciCodesEnum.A_GroupValue_Read_PDU, in, 0, 0);
            break;
          }
          case (0x0040):
          {
            tpdu.apdu = GroupValueApdu.fromStream(BApciCodesEnum.A_GroupValue_Response_PDU, in, acpiLength, appControlField);
            break;
          }
          case (0x0080):
          {
            tpdu.apdu = GroupValueApdu.fromStream(BApciCodesEnum.A_GroupValue_Write_PDU, in, acpiLength, appControlField);
            break;
          }
          default:
          {
            tpdu.validationResult = BCemiMessageValidationEnum.unsupportedTDataGroupApduType;
          }
        }

        // Only a result still at DEFAULT is upgraded, so an earlier unsupported-field result is
        // kept.
        if (tpdu.validationResult.equals(BCemiMessageValidationEnum.DEFAULT))
        {
          tpdu.validationResult = BCemiMessageValidationEnum.messageIsValid;
        }
      }
      else
      {
        // Other TPCI codes need the factory installed by setApduFactory; without it the TPDU is
        // marked unsupported.
        if (apduFactory != null)
        {
          tpdu.apdu = apduFactory.makeFromStream(tpdu.tpciCode, in, appControlField);

          if (tpdu.validationResult.equals(BCemiMessageValidationEnum.DEFAULT))
          {
            // A null from the factory means it does not handle this code.
            if (tpdu.apdu == null)
            {
              tpdu.validationResult = BCemiMessageValidationEnum.unsupportedTpciCode;
            }
            else
            {
              tpdu.validationResult = BCemiMessageValidationEnum.messageIsValid;
            }
          }
        }
        else
        {
          tpdu.validationResult = BCemiMessageValidationEnum.unsupportedTpciCode;
        }
      }
    }
    else if (tpdu.validationResult.equals(BCemiMessageValidationEnum.DEFAULT))
    {
      tpdu.validationResult = BCemiMessageValidationEnum.messageIsValid;
    }

    return tpdu;
  }

  public boolean isMessageValid()
  {
    return validationResult.equals(BCemiMessageValidationEnum.messageIsValid);
  }

  public CemiApdu getApdu()
  {
    if (apdu != null)
    {
      return apdu;
    }
    else
    {
      return null;
    }
  }

  public BApciCodesEnum getApciCode()
  {
    if (apdu != null)
    {
      return apdu.apciCode;
    }
    else
    {
      return BApciCodesEnum.unknown;
    }
  }

  public CemiMessageData getData()
  {
    if (apdu instanceof GroupValueApdu)
    {
      return ((GroupValueApdu)apdu).getData();
    }
    else
    {
      return null;
    }
  }

  public void toStream(KnxOutputStream out)
    throws IOException
   {
    int acpiLength = 0;

    if (apdu != null)
    {
      // One byte for the APCI plus the application part's own length.
      acpiLength = 1 + apdu.getAcpiLength();
    }

    out.write(acpiLength);

    // The TPCI ordinal is ORed with the sequence number shifted into bits 2-5, so sequence 3 adds
    // 0x0C.
    int tcf = tpciCode.getOrdinal() | (transportSequenceNumber << 2);

    if (apdu == null)
    {
      out.write(tcf);
    }
    else
    {
      // Bits 2-7 of the control byte move into the high byte of a 16-bit word and the low two bits
      // are dropped; those are the positions that make reads as the top of the APCI.
      apdu.toStream(out, (tcf & 0x00FC) << 8);
    }
  }

  @Override
  public String toString()
  {
    // A failure while formatting is reported in the returned text instead of being thrown.
    try
    {
      StringBuffer sb = new StringBuffer();

      int acpiLength = 0;

      if (apdu != null)
      {
        acpiLength = 1 + apdu.getAcpiLength();
      }

      sb.append("acpiLength=" + acpiLength);

      sb.append(", tpciCode=" + tpciCode.getTag());

      // Only these codes carry a sequence number, so it is shown just for them.
      if ((tpciCode.equals(BTpciCodesEnum.T_Data_Connected_PDU)) ||
          (tpciCode.equals(BTpciCodesEnum.T_Ack_PDU)) ||
          (tpciCode.equals(BTpciCodesEnum.T_Nak_PDU)))
      {
        sb.append(", transportSequenceNumber=" + transportSequenceNumber);
      }

      if (apdu != null)
      {
        sb.append(", " + apdu.toString());
      }

      return sb.toString();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();

      return "{[ Exception :- " + ex.toString() + " !!! ]}";
    }
  }

  public final BTpciCodesEnum getTpciCode()
  {
    return tpciCode;
  }

  public final int getTransportSequenceNumber()
  {
    return transportSequenceNumber;
  }

  /**
   * Installs the one factory shared by all instances. It must be set before parsing TPDUs that
   * carry application bytes and are not group data, or they are marked unsupported.
   */
  public static final void setApduFactory(IApduFactory factory)
  {
    apduFactory = factory;
  }

  /**
   * Top six bits of the transport control byte, the part that names the TPCI for group
   * destinations.
   */
  private static final int TRANSPORT_CONTROL_FIELD_MASK = 0x00FC;
  private static final int TRANSPORT_LAYER_INDIVIDUAL_ADDRESS_TPDU_TYPE_BIT_MASK = 0x00C0;
  private static final int TRANSPORT_CONTROL_FIELD_ACPI_BITS_MASK = 0x0003;
  private static final int TRANSPORT_SEQUENCE_NUMBER_BIT_MASK = 0x003C;
  private static final int TRANSPORT_SEQUENCE_NUMBER_BIT_OFFSET = 2;

  private BCemiMessageValidationEnum validationResult = BCemiMessageValidationEnum.DEFAULT;
  private BTpciCodesEnum tpciCode = BTpciCodesEnum.DEFAULT;
  private int transportSequenceNumber = 0;
  private CemiApdu apdu;

  private static IApduFactory apduFactory;
}
