package com.nordeRio.knxnetIp.comms.cemi;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.knxSpec.BTpciCodesEnum;

import java.io.IOException;

/**
 * The ApduFactory interfact allows an instance to make an {@link
 * com.nordeRio.knxnetIp.comms.cemi.CemiApdu} from
 * a stream.
 *
 */
public interface IApduFactory {
    /**
     * Builds an apdu for the given tpci code from len bytes of input, and fails with IOException
     * on read errors.
     */
    public CemiApdu makeFromStream(BTpciCodesEnum tpciCode, KnxInputStream in, int len) throws IOException;


}
