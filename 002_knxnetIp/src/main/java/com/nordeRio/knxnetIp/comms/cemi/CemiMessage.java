/*
 * Builds, serializes and parses cEMI frames, choosing the layout from the service group of the
 * message code. Group 1 carries additional info, two control bytes, source and destination
 * addresses and a nested CemiTpdu; groups 2 and 3 carry interface object property fields plus raw
 * data bytes. The static make overloads fill a private instance through the factory methods, and
 * toStream writes it out. The stream constructor instead calls fromStream, which sets the same
 * fields and records a validationResult. Accessors decode priority, hop count and address type
 * from the control bytes, and pass transport and application queries to the CemiTpdu, with
 * fallbacks when there is none.
 */
package com.nordeRio.knxnetIp.comms.cemi;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.addresses.BKnxAddress;
import com.nordeRio.knxnetIp.addresses.IKnxAddress;
import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BApciCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BBusAccessPriorityEnum;
import com.nordeRio.knxnetIp.knxSpec.BCemiMessageCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BExtendedFrameFormatEnum;
import com.nordeRio.knxnetIp.knxSpec.BTpciCodesEnum;

import java.io.IOException;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.InvalidEnumException;

/**
 *  This class represents a CEMI message.
 */
public class CemiMessage
{
  ///////////////////////////////////////////////////////////////////////////
  // CEMI Message Construction Methods
  ///////////////////////////////////////////////////////////////////////////

  private CemiMessage()
  {
  }

  /**
   * Parses the message from the stream; an unsupported message code or any read or decode failure
   * reaches the caller as an IOException.
   */
  public CemiMessage(KnxInputStream in)
    throws IOException
  {
    fromStream(in);
  }

  /**
   * Builds a property message whose data is the low 16 bits of the int in big-endian order: 0x1234
   * becomes { 0x12, 0x34 }, and 0x12345 becomes { 0x23, 0x45 } because the byte casts cut off the
   * upper bits.
   */
  public static final CemiMessage make(
    BCemiMessageCodesEnum messageCode,
    int interfaceObjectType,
    int objectInstanceIndex,
    int propertyIdentifier,
    int numberOfElements,
    int startIndex,
    int data)
  {
    byte[] bytes = new byte[2];

    bytes[0] = (byte)(data >>> 8);
    bytes[1] = (byte)(data & 0xFF);

    return factory(messageCode, interfaceObjectType, objectInstanceIndex, propertyIdentifier, numberOfElements, startIndex, bytes);
  }

  /**
   * The caller's array reference itself is stored, so later changes to that array show up in the
   * message.
   */
  public static final CemiMessage make(
    BCemiMessageCodesEnum messageCode,
    int interfaceObjectType,
    int objectInstanceIndex,
    int propertyIdentifier,
    int numberOfElements,
    int startIndex,
    byte[] data)
  {
    return factory(messageCode, interfaceObjectType, objectInstanceIndex, propertyIdentifier, numberOfElements, startIndex, data);
  }

  /**
   * Only the property fields are set; the control bytes stay zero and the addresses keep their
   * defaults, so this path serves the service groups that toStream writes from the property
   * fields.
   */
  private static final CemiMessage factory(
    BCemiMessageCodesEnum messageCode,
    int interfaceObjectType,
    int objectInstanceIndex,
    int propertyIdentifier,
    int numberOfElements,
    int startIndex,
    byte[] data)
  {
    CemiMessage msg = new CemiMessage();

    msg.cemiMessageCode = messageCode;
    msg.interfaceObjectType = interfaceObjectType;
    msg.objectInstanceIndex = objectInstanceIndex;
    msg.propertyIdentifier = propertyIdentifier;
    msg.numberOfElements = numberOfElements;
    msg.startIndex = startIndex;
    msg.data = data;

    return msg;
  }

  /**
   * Group-addressed frame, always a normal broadcast rather than a system broadcast, with default
   * priority and the caller's acknowledge flag.
   */
  public static final CemiMessage make(
    boolean acknowledgeRequested,
    BCemiMessageCodesEnum messageCode,
    int hopCount,
    BIndividualDeviceAddress source,
    BGroupAddress destination,
    CemiTpdu tpdu)
  {
    return factory(false, BBusAccessPriorityEnum.DEFAULT, acknowledgeRequested, messageCode, hopCount, source, destination, tpdu);
  }

  /**
   * Point-to-point L_Data_ind frame, sent as a system broadcast with an acknowledge requested.
   */
  public static final CemiMessage make(
    BBusAccessPriorityEnum priority,
    int hopCount,
    BIndividualDeviceAddress source,
    BIndividualDeviceAddress destination,
    CemiTpdu tpdu)
  {
    return factory(true, priority, true, BCemiMessageCodesEnum.L_Data_ind, hopCount, source, destination, tpdu);
  }

  /**
   * Same as the previous overload, but the caller chooses the message code.
   */
  public static final CemiMessage make(
    BBusAccessPriorityEnum priority,
    BCemiMessageCodesEnum messageCode,
    int hopCount,
    BIndividualDeviceAddress source,
    BIndividualDeviceAddress destination,
    CemiTpdu tpdu)
  {
    return factory(true, priority, true, messageCode, hopCount, source, destination, tpdu);
  }

  /**
   * Packs the flags into the two control bytes. With systemBroadcast false, priority ordinal 3 and
   * an acknowledge requested, ctrl1 = 0x80|0x10|0x20|0x0C|0x02 = 0xBE.
   */
  private static final CemiMessage factory(
    boolean systemBroadcast,
    BBusAccessPriorityEnum priority,
    boolean acknowledgeRequested,
    BCemiMessageCodesEnum messageCode,
    int hopCount,
    BIndividualDeviceAddress source,
    BKnxAddress destination,
    CemiTpdu tpdu)
  {
    byte ctrl1 =
      ((byte)
        (
          ( 0x80 ) |                                   // Bits 1-2                         Standard Frame
          ( systemBroadcast ? 0x00 : 0x10 ) |          // Bits 3    System Broadcast/Broadcast
          ( 0x20 ) |                                   // Bits 4    Frame Repetition Allowed/Do Not Repeat
          ( priority.getOrdinal() << 2 ) |             // Bits 5-6  bus access priority
          ( acknowledgeRequested ? 0x02 : 0x00 )       // Bits 7    ACK Requested                  acknowledge
        )
      );

    // Bit 7 marks a group destination and bits 4-6 hold the hop count masked to three bits. A
    // group destination with hop count 6 gives 0xE0; hop count 9 is cut to 1, giving 0x90.
    byte ctrl2 =
      ((byte)
        (
          ( destination instanceof BIndividualDeviceAddress ? 0x00 : 0x80) | // Bit 0          destination is a Group address
          ( ((hopCount & 0x07) << 4) )    // Bits 1-3       repeatCount
        )
      );

    // No additional info is attached, so toStream writes a zero length byte for it.
    return factory(
        messageCode,                          // messageCode
        null,                                 // additionalInfo
        ctrl1,                                // ctrl1
        ctrl2,                                // ctrl2
        source,                               // source
        destination,                          // destination
        tpdu);                                // tpdu
  }

  private static final CemiMessage factory(
      BCemiMessageCodesEnum messageCode,
      byte[] additionalInfo,
      byte ctrl1,
      byte ctrl2,
      BIndividualDeviceAddress source,
      BKnxAddress destination,
      CemiTpdu tpdu)
  {
    CemiMessage msg = new CemiMessage();

    msg.cemiMessageCode = messageCode;
    msg.additionalInfo = additionalInfo;
    msg.ctrl1 = ctrl1;
    // Priority is decoded back from ctrl1 bits 2-3 so that getPriority and toString agree with the
    // byte that is written; 0xBE gives 0x0C >>> 2 = 3.
    msg.priority = BBusAccessPriorityEnum.make((ctrl1 & 0x0C) >>> 2);
    msg.ctrl2 = ctrl2;
    msg.source = source;
    msg.destination = destination;
    msg.tpdu = tpdu;

    return msg;
  }

  /**
   * Writes the message code byte, then the body chosen by its service group; service groups other
   * than 1 and 2 get no body here.
   */
  public void toStream(KnxOutputStream out)
    throws IOException
  {
    out.write(cemiMessageCode.getOrdinal());

    BCemiServiceGroupEnum serviceGroup = cemiMessageCode.getServiceGroup();

    switch (serviceGroup.getOrdinal())
    {
      // Property layout; data must be non-null here, because its length is read directly.
      case 2:
      {
        out.writeInt(interfaceObjectType);
        out.write(objectInstanceIndex);
        out.write(propertyIdentifier);
        out.write(numberOfElements);
        out.write(startIndex);
        out.write(data, 0, data.length);

        break;
      }
      case 1:
      {
        // A null additionalInfo is written as a zero length, which fromStream reads back as no
        // additional info.
        if (additionalInfo == null)
        {
          out.write(0);
        }
        else
        {
          out.write(additionalInfo.length);
          out.write(additionalInfo);
        }

        out.write(ctrl1);
        out.write(ctrl2);
        // Addresses are written with writeInt, the counterpart of the readInt calls in fromStream.
        out.writeInt(source.getAddress());
        out.writeInt(destination.getAddress());
        // tpdu must be set for a service group 1 message.
        tpdu.toStream(out);

        break;
      }
    }
  }

  /**
   * Decodes in the same order that toStream writes. The message code byte selects the layout;
   * validationResult records the outcome for property messages, while link-layer messages leave
   * validity to the CemiTpdu.
   */
  protected void fromStream(KnxInputStream in)
    throws IOException
  {
    try
    {
      cemiMessageCode = BCemiMessageCodesEnum.make(in.read());
    }
    catch (InvalidEnumException ex)
    {
      // The result is set before throwing so that the reason stays recorded on the object.
      validationResult = BCemiMessageValidationEnum.unsupportedMessageCode;
      throw new IOException("unsupported MessageCode");
    }

    try
    {
      BCemiServiceGroupEnum serviceGroup = cemiMessageCode.getServiceGroup();

      switch (serviceGroup.getOrdinal())
      {
        case 2:
        {
          interfaceObjectType = in.readInt();
          objectInstanceIndex = in.read();
          propertyIdentifier = in.read();
          numberOfElements = in.read();
          startIndex = in.read();

          // Every byte still available becomes data; if none remain, data stays null and getData
          // then returns null.
          if (in.available() > 0)
          {
            data = new byte[in.available()];
            in.read(data, 0, data.length);
          }

          validationResult = BCemiMessageValidationEnum.messageIsValid;
          break;
        }
        case 1:
        {
          // A zero length leaves additionalInfo null, which matches what toStream writes for null.
          int additionalInfoLength = in.read();

          if (additionalInfoLength > 0)
          {
            additionalInfo = new byte[additionalInfoLength];
            in.read(additionalInfo);
          }

          ctrl1 = (byte)in.read();

          if ((ctrl1 & 0x80) == 0)
          {
          }

          // priority is decoded from ctrl1, here and in the factory that builds ctrl1.
          priority = BBusAccessPriorityEnum.make((ctrl1 & 0x0C) >>> 2);
          ctrl2 = (byte)in.read();
          source = new BIndividualDeviceAddress(in.readInt());

          // ctrl2 bit 7 picks the destination address type. It must be set before the TPDU is
          // parsed, because CemiTpdu.make decodes the transport control byte differently for group
          // and individual destinations.
          if ((ctrl2 & 0x80) == 0x80)
          {
            setDestination(new BGroupAddress(in.readInt()));
          }
          else
          {
            setDestination(new BIndividualDeviceAddress(in.readInt()));
          }

          CemiTpdu tpdu = CemiTpdu.make(in, getDestination());
          this.tpdu = tpdu;

          break;
        }

        // Same as service group 2, but without the element count and start index.
        case 3:
        {
          interfaceObjectType = in.readInt();
          objectInstanceIndex = in.read();
          propertyIdentifier = in.read();

          if (in.available() > 0)
          {
            data = new byte[in.available()];
            in.read(data, 0, data.length);
          }

          validationResult = BCemiMessageValidationEnum.messageIsValid;
          break;
        }

        // Only the message code is read, and the message is marked valid at once.
        case 4:
        {
          validationResult = BCemiMessageValidationEnum.messageIsValid;
          break;
        }
      }
    }
    catch (Exception ex)
    {
      // Any failure, including an unchecked one, is rethrown as an IOException that carries the
      // original's text.
      ex.printStackTrace();
      throw new IOException(ex.toString());
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // CEMI Message toString Method
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public String toString()
  {
    // Builds a readable dump whose fields follow the service group; ctrl1 and ctrl2 are shown as
    // hex and then bit by bit.
    String s = "CemiMessage [ ";

    s += "msgCode=" + getCemiMessageCode().getTag();

    switch (getCemiMessageCode().getServiceGroup().getOrdinal())
    {
      case 2:
      {
        s += ", interfaceObjectType=" + interfaceObjectType;
        s += ", objectInstanceIndex=" + objectInstanceIndex;
        s += ", propertyIdentifier=" + propertyIdentifier;
        s += ", numberOfElements=" + numberOfElements;
        s += ", startIndex=" + startIndex;
        s += ", data={ " + ByteArrayUtil.toHexString(data, " ") + " }";

        break;
      }
      case 1:
      {
        s += ", additionalInfoLength=" + ((additionalInfo == null) ? 0 : additionalInfo.length);

        if ((additionalInfo != null) && (additionalInfo.length > 0))
        {
          s += ", additionalInfo={ " + ByteArrayUtil.toHexString(additionalInfo, " ") + " }";
        }

        s += ", ctrl1=" + TextUtil.byteToHexString(ctrl1) + "{ ";

        s += "frameType=" + (((ctrl1 & 0x80) == 0) ? "Extended" : "Standard");
        s += ", repeatFlag=" + (((ctrl1 & 0x20) == 0) ? "Repeat_If_Error" : "Do_Not_Repeat");
        s += ", broadcastFlag=" + (((ctrl1 & 0x10) == 0) ? "SystemBroadcast" : "Broadcast");
        s += ", priority=" + priority;
        s += ", ackRequest=" + (((ctrl1 & 0x02) == 0) ? "No_ACK_Requested" : "ACK_Requested");
        s += ", confirm=" + (((ctrl1 & 0x01) == 0) ? "Ok" : "Error");

        s += " }";

        s += ", ctrl2=" + TextUtil.byteToHexString(ctrl2) + "{ ";

        s += "addressType=" + (((ctrl2 & 0x80) == 0) ? "Individual" : "Group");
        // Decodes the same bits as getHopCount: ctrl2 0xE0 widens to 0xFFFFFFE0, and (0x60) >>> 4
        // gives 6.
        s += ", routingCount=" + ((ctrl2 & 0x70) >>> 4);
        // The low four bits of ctrl2 are shown as an extended frame format value.
        s += ", extendedFrameFormat=" + BExtendedFrameFormatEnum.make(ctrl2 & 0x0f);

        s += " }";

        s += ", source=" + source;
        s += ", destination=" + destination;

        if (tpdu != null)
        {
          s += ", tpdu={ " + tpdu.toString() + " }";
        }
        else
        {
          s += ", tpdu={ NULL }";
        }

        break;
      }
      case 3:
      {
        s += ", interfaceObjectType=" + interfaceObjectType;
        s += ", objectInstanceIndex=" + objectInstanceIndex;
        s += ", propertyIdentifier=" + propertyIdentifier;
        s += ", data={ " + ByteArrayUtil.toHexString(data, " ") + " }";

        break;
      }
    }

    s += " ]";

    return s;
  }

  ///////////////////////////////////////////////////////////////////////////
  // CEMI Message Properties
  ///////////////////////////////////////////////////////////////////////////

  public boolean isMessageValid()
  {
    // When a TPDU exists its own validation decides, since fromStream leaves validationResult at
    // DEFAULT for link-layer messages.
    if (tpdu != null)
    {
      return tpdu.isMessageValid();
    }
    else
    {
      return validationResult.equals(BCemiMessageValidationEnum.messageIsValid);
    }
  }

  public BCemiMessageCodesEnum getCemiMessageCode()
  {
    return cemiMessageCode;
  }

  public CemiMessageData getData()
    throws IOException
  {
    // Transport data comes from the TPDU; otherwise the raw property bytes are wrapped with 8 bits
    // per byte, so two bytes give sizeInBits 16.
    if (tpdu != null)
    {
      return tpdu.getData();
    }
    else if (data != null)
    {
      CemiMessageData msgData = new CemiMessageData();
      msgData.data = data;
      msgData.sizeInBits = data.length * 8;

      return msgData;
    }
    else
    {
      return null;
    }
  }

  public final BBusAccessPriorityEnum getPriority()
  {
    return priority;
  }

  /**
   * ctrl1 bit 0 set means the confirm reported an error.
   */
  public boolean isConfirmError()
  {
    return (ctrl1 & 0x01) == 0x01;
  }

  public final boolean isIndividualAddressType()
  {
    return (ctrl2 & 0x80) == 0x00;
  }

  public int getHopCount()
  {
    // The byte widens with sign extension, but masking with 0x07 after the shift leaves only bits
    // 4-6, so 0xE0 yields 6.
    return (ctrl2 >>> 4) & 0x07;
  }

  public CemiApdu getApdu()
  {
    if (tpdu != null)
    {
      return tpdu.getApdu();
    }
    else
    {
      return null;
    }
  }

  public BApciCodesEnum getApciCode()
  {
    if (tpdu != null)
    {
      return tpdu.getApciCode();
    }
    else
    {
      // The unknown code is returned instead of null when no TPDU is present.
      return BApciCodesEnum.unknown;
    }
  }

  public IKnxAddress getDestination()
  {
    return destination;
  }

  public void setDestination(IKnxAddress destination)
  {
    this.destination = destination;
  }

  public IKnxAddress getSource()
  {
    return source;
  }

  public final BTpciCodesEnum getTpciCode()
  {
    if (tpdu != null)
    {
      return tpdu.getTpciCode();
    }
    else
    {
      return BTpciCodesEnum.unknown;
    }
  }

  public final int getTransportSequenceNumber()
  {
    if (tpdu != null)
    {
      return tpdu.getTransportSequenceNumber();
    }
    else
    {
      // -1 is returned when there is no TPDU; it lies outside the 0-15 range that CemiTpdu decodes
      // from four bits.
      return -1;
    }
  }

  /**
   * Getter for the interfaceObjectType property.
   * @return the property value.
   */
  public final int getInterfaceObjectType()
  {
    return interfaceObjectType;
  }

  /**
   * Setter for the interfaceObjectType property.
   */
  public final void setInterfaceObjectType(int interfaceObjectType)
  {
    this.interfaceObjectType = interfaceObjectType;
  }

  /**
   * Getter for the objectInstanceIndex property.
   * @return the property value.
   */
  public final int getObjectInstanceIndex()
  {
    return objectInstanceIndex;
  }

  /**
   * Setter for the objectInstanceIndex property.
   */
  public final void setObjectInstanceIndex(int objectInstanceIndex)
  {
    this.objectInstanceIndex = objectInstanceIndex;
  }

  /**
   * Getter for the propertyIdentifier property.
   * @return the property value.
   */
  public final int getPropertyIdentifier()
  {
    return propertyIdentifier;
  }

  /**
   * Setter for the propertyIdentifier property.
   */
  public final void setPropertyIdentifier(int propertyIdentifier)
  {
    this.propertyIdentifier = propertyIdentifier;
  }

  /**
   * Getter for the numberOfElements property.
   * @return the property value.
   */
  public final int getNumberOfElements()
  {
    return numberOfElements;
  }

  /**
   * Setter for the numberOfElements property.
   */
  public final void setNumberOfElements(int numberOfElements)
  {
    this.numberOfElements = numberOfElements;
  }

  /**
   * Getter for the startIndex property.
   * @return the property value.
   */
  public final int getStartIndex()
  {
    return startIndex;
  }

  /**
   * Setter for the startIndex property.
   */
  public final void setStartIndex(int startIndex)
  {
    this.startIndex = startIndex;
  }

  ///////////////////////////////////////////////////////////////////////////
  // CEMI Message Data Members
  ///////////////////////////////////////////////////////////////////////////

  public BCemiMessageValidationEnum validationResult = BCemiMessageValidationEnum.DEFAULT;

  /**
   * Set only by decoding ctrl1, in the factory and in fromStream; there is no setter.
   */
  private BBusAccessPriorityEnum priority = BBusAccessPriorityEnum.DEFAULT;
  private BCemiMessageCodesEnum cemiMessageCode = BCemiMessageCodesEnum.DEFAULT;
  private byte[] additionalInfo = null;
  private byte ctrl1;
  private byte ctrl2;
  /**
   * Default addresses used until a factory or fromStream replaces them; setDestination can also
   * replace the destination.
   */
  private IKnxAddress source = new BIndividualDeviceAddress();
  private IKnxAddress destination = new BGroupAddress();
  /**
   * Present for service group 1 messages; the transport and application accessors fall back to
   * defaults when it is null.
   */
  private CemiTpdu tpdu;

  /**
   * Raw property payload for service groups 2 and 3.
   */
  private byte[] data;

  // Object Properties Fields
  private int interfaceObjectType;
  private int objectInstanceIndex;
  private int propertyIdentifier;
  private int numberOfElements;
  private int startIndex;
}
