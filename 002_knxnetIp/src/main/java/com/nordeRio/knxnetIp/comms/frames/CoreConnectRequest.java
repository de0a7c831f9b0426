package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.frames.parts.ConnectionRequestInformation;
import com.nordeRio.knxnetIp.comms.frames.parts.HostProtocolAddressInformation;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;

/**
 * The class CoreConnectRequest.
 */
final public class CoreConnectRequest extends KnxIpFrame
{
	// /////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////

	/**
	 * Instantiates a new core connect request.
	 */
	public CoreConnectRequest()
	{
		super();
	}

	/**
	 * Instantiates a new core connect request.
	 *
	 * @param inFrame the in frame
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public CoreConnectRequest(EmptyKnxIpFrame inFrame) throws IOException
	{
		super(inFrame);
		// The body is parsed right after the base constructor, from the received frame's input
		// stream. A parse failure surfaces as an IOException from this constructor.
		fromStream(inFrame.inputStream);
	}

	/**
	 * Instantiates a new core connect request.
	 *
	 * @param ia the ia
	 * @param controlEndPoint the control end point
	 * @param dataEndPoint the data end point
	 * @param ConReqInfo the con req info
	 */
	public CoreConnectRequest(InetAddress ia, int controlEndPoint, int dataEndPoint, ConnectionRequestInformation ConReqInfo)
	{
		// The control and data endpoints share one address and differ only by port. cri keeps the
		// caller's reference.
		this.controlHpai = new HostProtocolAddressInformation(ia, controlEndPoint);
		this.dataHpai = new HostProtocolAddressInformation(ia, dataEndPoint);
		this.cri = ConReqInfo;
	}

	// /////////////////////////////////////////////////////////////////
	// KnxFrame
	// /////////////////////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nordeRio.knxnetIp.comms.frames.KnxIpFrame#getKnxIpFrameType()
	 */
	@Override
	protected BKnxIpFrameTypeEnum getKnxIpFrameType()
	{
		return BKnxIpFrameTypeEnum.coreConnectRequest;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nordeRio.knxnetIp.comms.frames.KnxIpFrame#getMinimumFrameLength()
	 */
	@Override
	protected int getMinimumFrameLength()
	{
		// This is 6 + 8 + 8 + 2 bytes: header, control HPAI, data HPAI, and the shortest CRI.
		return 24;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nordeRio.knxnetIp.comms.frames.KnxIpFrame#fromStream(com.nordeRio.knxnetIp.comms.KnxInputStream)
	 */
	@Override
	protected void fromStream(KnxInputStream in) throws IOException
	{
		try
		{
			// The read order is control HPAI, then data HPAI, then CRI, which must match the write
			// order in toStream.
			this.controlHpai = new HostProtocolAddressInformation(in);
			this.dataHpai = new HostProtocolAddressInformation(in);
			this.cri = ConnectionRequestInformation.makeFromStream(in);
		}
		catch(Exception ex)
		{
			// Any parse failure, including a runtime exception, is rethrown as an IOException.
			if (getLogger().isLoggable(Level.FINEST))
			{
				ex.printStackTrace();
			}
			throw new IOException(ex.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nordeRio.knxnetIp.comms.frames.KnxIpFrame#toStream(com.nordeRio.knxnetIp.comms.KnxOutputStream)
	 */
	@Override
	protected void toStream(KnxOutputStream out) throws IOException
	{
		// All checks run before anything is written, so an invalid request writes no partial body.
		// A port of -1 means no port was set.
		if (controlHpai.getAddress() == null)
		{
			throw new IOException("controlHpai address is null");
		}
		if (controlHpai.getPort() == -1)
		{
			throw new IOException("controlHpai port == Constants.NO_IP_PORT_NUMBER (-1)");
		}
		if (dataHpai.getAddress() == null)
		{
			throw new IOException("dataHpai address is null");
		}
		if (dataHpai.getPort() == -1)
		{
			throw new IOException("dataHpai port == Constants.NO_IP_PORT_NUMBER (-1)");
		}
		if (cri == null)
		{
			throw new IOException("ConnectionRequestInformation is null");
		}

		// The write order must stay control HPAI, data HPAI, CRI, to match fromStream.
		this.controlHpai.toStream(out);
		this.dataHpai.toStream(out);
		this.cri.toStream(out);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nordeRio.knxnetIp.comms.frames.KnxIpFrame#toLogString(java.lang.StringBuffer)
	 */
	@Override
	protected void toLogString(StringBuffer sb)
	{
		// All three parts must be non-null here.
		sb.append("Control HPAI = " + controlHpai.getLogString());
		sb.append(", Data HPAI = " + dataHpai.getLogString());
		sb.append(", Connection Request Information = " + cri.getLogString());
	}

	// /////////////////////////////////////////////////////////////////
	// CoreConnectRequestFrame
	// /////////////////////////////////////////////////////////////////

	/**
	 * Gets the control hpai.
	 *
	 * @return the control hpai
	 */
	public HostProtocolAddressInformation getControlHpai()
	{
		return this.controlHpai;
	}

	/**
	 * Gets the data hpai.
	 *
	 * @return the data hpai
	 */
	public HostProtocolAddressInformation getDataHpai()
	{
		return this.dataHpai;
	}

	/**
	 * Gets the cri.
	 *
	 * @return the cri
	 */
	public ConnectionRequestInformation getCri()
	{
		return this.cri;
	}

	// /////////////////////////////////////////////////////////////////
	// Attributes
	// /////////////////////////////////////////////////////////////////

	/** The control hpai. */
	private HostProtocolAddressInformation controlHpai = null;
	
	/** The data hpai. */
	private HostProtocolAddressInformation dataHpai = null;
	
	/** The cri. */
	private ConnectionRequestInformation cri = null;
}
