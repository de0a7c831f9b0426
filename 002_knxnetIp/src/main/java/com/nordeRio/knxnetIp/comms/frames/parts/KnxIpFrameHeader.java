/*
 * Reads and writes the six-byte KNXnet/IP frame header: header size, protocol version, a frame
 * type code and the total frame size. make parses a header from a stream without checking it, so
 * callers run validate afterwards. The public constructor fills in the fixed size and version 0x10
 * for sending. It leaves totalSize at 0 for the caller to set before toStream.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.enums.BKnxIpFrameValidationResultEnum;
import com.nordeRio.knxnetIp.comms.frames.BKnxIpFrameTypeEnum;

public final class KnxIpFrameHeader {
  private KnxIpFrameHeader(KnxInputStream is) {
    headerSize = is.read();
    protocolVersion = is.read();
    frameType = BKnxIpFrameTypeEnum.make(is.readInt());
    totalSize = is.readInt();
  }

  public KnxIpFrameHeader(BKnxIpFrameTypeEnum knxIpFrameType) {
    headerSize = 6;
    protocolVersion = 0x10;
    frameType = knxIpFrameType;
    totalSize = 0;
  }

  public static final KnxIpFrameHeader make(KnxInputStream is) {
    KnxIpFrameHeader rtn = new KnxIpFrameHeader(is);
    return rtn;
  }

  public void toStream(KnxOutputStream os) {
    os.write(headerSize);
    os.write(protocolVersion);
    os.writeInt(frameType.getOrdinal());
    os.writeInt(totalSize);
  }

  /**
   * The checks run in the order version, header size, total size, so only the first failure is
   * reported.
   */
  public BKnxIpFrameValidationResultEnum validate() {
    if (protocolVersion != 0x10)
      return BKnxIpFrameValidationResultEnum.unsupportedProtocolVersion;
    if (headerSize != 6)
      return BKnxIpFrameValidationResultEnum.wrongHeaderSize;
    // A total below 6 could not even hold this header.
    if (totalSize < 6)
      return BKnxIpFrameValidationResultEnum.totalSizeTooSmall;
    return BKnxIpFrameValidationResultEnum.packetIsValid;
  }

  /**
   * For a frame type code of 0x0420, the shift and mask give 0x04.
   */
  public final int getServiceType() {
    // high byte of the frame type
    return (frameType.getOrdinal() >>> 8) & 0xFF;
  }

  public int headerSize = 0;
  public int protocolVersion = 0;
  public BKnxIpFrameTypeEnum frameType;
  public int totalSize = 0;
}
