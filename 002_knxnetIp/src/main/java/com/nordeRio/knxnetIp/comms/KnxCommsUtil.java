/*
 * Logs a SEVERE message for a KNXnet/IP frame whose header failed validation, naming the
 * validation result's tag and, for result ordinal 3, the header's protocol version.
 */
package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class KnxCommsUtil
{
   /**
    * Private constructor keeps the class from being instantiated, so it only holds static helpers.
    */
   private KnxCommsUtil() { }
   public static void logInvalidFrameHeader(KnxIpFrame frame, Logger logger)
   {
      // ordinal 3: the header's protocol version was not accepted, so report it too
      if(frame.validationResult.getOrdinal() == 3)
         logger.log(Level.SEVERE,"Invalid Frame Header Received - "+frame.validationResult.getTag()+" - "+frame.frameHeader.protocolVersion);
      else logger.log(Level.SEVERE,"Invalid Frame Header Received - "+frame.validationResult.getTag());  
   }
}
