/*
 * Defines the KNXnet/IP frame types as a frozen Niagara enum whose ordinals are the two-byte
 * service type codes carried in a frame header, such as 0x0205 for a connect request, with -1 kept
 * for an unknown type. The make methods resolve values through the range of the unknown constant.
 * makeTypedFrame takes a frame whose header is already parsed and uses the header's type to choose
 * the concrete frame class. It passes the untyped frame to that class's constructor, which reads
 * the frame body. Adding a service type needs a constant, a Range entry, an instance and a switch
 * case kept in step, because each frame class also reports its own instance through
 * getKnxIpFrameType.
 */
package com.nordeRio.knxnetIp.comms.frames;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Class BKnxIpFrameTypeEnum.
 */
@NiagaraType
@NiagaraEnum (range = {@Range(value="unknownKnxIpFrameType",			ordinal = BKnxIpFrameTypeEnum.UNKNOWN_KNX_IP_FRAME_TYPE),
					   @Range(value="coreSearchRequest",				ordinal = BKnxIpFrameTypeEnum.CORE_SEARCH_REQUEST),
					   @Range(value="coreSearchResponse",				ordinal = BKnxIpFrameTypeEnum.CORE_SEARCH_RESPONSE),
					   @Range(value="coreDescriptionRequest",			ordinal = BKnxIpFrameTypeEnum.CORE_DESCRIPTION_REQUEST),
					   @Range(value="coreDescriptionResponse",			ordinal = BKnxIpFrameTypeEnum.CORE_DESCRIPTION_RESPONSE),
					   @Range(value="coreConnectRequest",				ordinal = BKnxIpFrameTypeEnum.CORE_CONNECT_REQUEST),
					   @Range(value="coreConnectResponse",				ordinal = BKnxIpFrameTypeEnum.CORE_CONNECT_RESPONSE),
					   @Range(value="coreConnectionStateRequest",		ordinal = BKnxIpFrameTypeEnum.CORE_CONNECTION_STATE_REQUEST),
					   @Range(value="coreConnectionStateResponse",		ordinal = BKnxIpFrameTypeEnum.CORE_CONNECTION_STATE_RESPONSE),
					   @Range(value="coreDisconnectRequest",			ordinal = BKnxIpFrameTypeEnum.CORE_DISCONNECT_REQUEST),
					   @Range(value="coreDisconnectResponse",			ordinal = BKnxIpFrameTypeEnum.CORE_DISCONNECT_RESPONSE),
					   @Range(value="deviceConfigurationRequest",		ordinal = BKnxIpFrameTypeEnum.DEVICE_CONFIGURATION_REQUEST),
					   @Range(value="deviceConfigurationAck",			ordinal = BKnxIpFrameTypeEnum.DEVICE_CONFIGURATION_ACK),
					   @Range(value="tunnellingRequest",				ordinal = BKnxIpFrameTypeEnum.TUNNELLING_REQUEST),
					   @Range(value="tunnellingAck",					ordinal = BKnxIpFrameTypeEnum.TUNNELLING_ACK),
					   @Range(value="routingIndication",				ordinal = BKnxIpFrameTypeEnum.ROUTING_INDICATION),
					   @Range(value="routingLostMessage",				ordinal = BKnxIpFrameTypeEnum.ROUTING_LOST_MESSAGE),
					   @Range(value="routingBusy",						ordinal = BKnxIpFrameTypeEnum.ROUTING_BUSY),
					   })
public final class BKnxIpFrameTypeEnum extends BFrozenEnum
{

	/** The Constant UNKNOWN_KNX_IP_FRAME_TYPE. */
	// /////////////////////////////////////////////////////////////////
	// Constants
	// /////////////////////////////////////////////////////////////////

	public static final int UNKNOWN_KNX_IP_FRAME_TYPE			= -1;
	
	/** The Constant CORE_SEARCH_REQUEST. */
	public static final int CORE_SEARCH_REQUEST				= 0x0201;
	
	/** The Constant CORE_SEARCH_RESPONSE. */
	public static final int CORE_SEARCH_RESPONSE				= 0x0202;
	/** The Constant CORE_DESCRIPTION_REQUEST. */
	public static final int CORE_DESCRIPTION_REQUEST			= 0x0203;
	/** The Constant CORE_DESCRIPTION_RESPONSE. */
	public static final int CORE_DESCRIPTION_RESPONSE			= 0x0204;
	/** The Constant CORE_CONNECT_REQUEST. */
	public static final int CORE_CONNECT_REQUEST				= 0x0205;
	/** The Constant CORE_CONNECT_RESPONSE. */
	public static final int CORE_CONNECT_RESPONSE				= 0x0206;
	/** The Constant CORE_CONNECTION_STATE_REQUEST. */
	public static final int CORE_CONNECTION_STATE_REQUEST		= 0x0207;
	/** The Constant CORE_CONNECTION_STATE_RESPONSE. */
	public static final int CORE_CONNECTION_STATE_RESPONSE		= 0x0208;
	/** The Constant CORE_DISCONNECT_REQUEST. */
	public static final int CORE_DISCONNECT_REQUEST			= 0x0209;
	/** The Constant CORE_DISCONNECT_RESPONSE. */
	public static final int CORE_DISCONNECT_RESPONSE			= 0x020a;
	
	/** The Constant DEVICE_CONFIGURATION_REQUEST. */
	public static final int DEVICE_CONFIGURATION_REQUEST		= 0x0310;
	/** The Constant DEVICE_CONFIGURATION_ACK. */
	public static final int DEVICE_CONFIGURATION_ACK			= 0x0311;

	/** The Constant TUNNELLING_REQUEST. */
	// Tunneling 420
	public static final int TUNNELLING_REQUEST					= 0x0420;
	
	/** The Constant TUNNELLING_ACK. */
	public static final int TUNNELLING_ACK						= 0x0421;
	
	/** The Constant ROUTING_INDICATION. */
	// Routing 530
	public static final int ROUTING_INDICATION					= 0x0530;
	
	/** The Constant ROUTING_LOST_MESSAGE. */
	public static final int ROUTING_LOST_MESSAGE				= 0x0531;
	
	/** The Constant ROUTING_BUSY. */
	public static final int ROUTING_BUSY						= 0x0532;

	/** The Constant unknownKnxIpFrameType. */
	// /////////////////////////////////////////////////////////////////
	// Factory Methods
	// /////////////////////////////////////////////////////////////////

	public static final BKnxIpFrameTypeEnum unknownKnxIpFrameType = new BKnxIpFrameTypeEnum(UNKNOWN_KNX_IP_FRAME_TYPE);
	
	/** The Constant coreSearchRequest. */
	public static final BKnxIpFrameTypeEnum coreSearchRequest	= new BKnxIpFrameTypeEnum(CORE_SEARCH_REQUEST);

	/** The Constant coreSearchResponse. */
	public static final BKnxIpFrameTypeEnum coreSearchResponse	= new BKnxIpFrameTypeEnum(CORE_SEARCH_RESPONSE);
	
	/** The Constant coreDescriptionRequest. */
	public static final BKnxIpFrameTypeEnum
			coreDescriptionRequest	= new BKnxIpFrameTypeEnum(CORE_DESCRIPTION_REQUEST);
	
	/** The Constant coreDescriptionResponse. */
	public static final BKnxIpFrameTypeEnum
			coreDescriptionResponse	= new BKnxIpFrameTypeEnum(CORE_DESCRIPTION_RESPONSE);

	/** The Constant coreConnectRequest. */
	public static final BKnxIpFrameTypeEnum coreConnectRequest	= new BKnxIpFrameTypeEnum(CORE_CONNECT_REQUEST);
	
	/** The Constant coreConnectResponse. */
	public static final BKnxIpFrameTypeEnum coreConnectResponse	= new BKnxIpFrameTypeEnum(CORE_CONNECT_RESPONSE);
	
	/** The Constant coreConnectionStateRequest. */
	public static final BKnxIpFrameTypeEnum
			coreConnectionStateRequest	= new BKnxIpFrameTypeEnum(CORE_CONNECTION_STATE_REQUEST);
	
	/** The Constant coreConnectionStateResponse. */
	public static final BKnxIpFrameTypeEnum
			coreConnectionStateResponse	= new BKnxIpFrameTypeEnum(CORE_CONNECTION_STATE_RESPONSE);

	/** The Constant coreDisconnectRequest. */
	public static final BKnxIpFrameTypeEnum coreDisconnectRequest	= new BKnxIpFrameTypeEnum(CORE_DISCONNECT_REQUEST);
	
	/** The Constant coreDisconnectResponse. */
	public static final BKnxIpFrameTypeEnum coreDisconnectResponse	= new BKnxIpFrameTypeEnum(CORE_DISCONNECT_RESPONSE);

	/** The Constant deviceConfigurationRequest. */
	public static final BKnxIpFrameTypeEnum
			deviceConfigurationRequest	= new BKnxIpFrameTypeEnum(DEVICE_CONFIGURATION_REQUEST);
	
	/** The Constant deviceConfigurationAck. */
	public static final BKnxIpFrameTypeEnum 
	deviceConfigurationAck	= new BKnxIpFrameTypeEnum(DEVICE_CONFIGURATION_ACK);

	/** The Constant tunnellingRequest. */
	public static final BKnxIpFrameTypeEnum tunnellingRequest	= new BKnxIpFrameTypeEnum(TUNNELLING_REQUEST);
	
	/** The Constant tunnellingAck. */
	public static final BKnxIpFrameTypeEnum tunnellingAck		= new BKnxIpFrameTypeEnum(TUNNELLING_ACK);

	/** The Constant routingIndication. */
	public static final BKnxIpFrameTypeEnum routingIndication	= new BKnxIpFrameTypeEnum(ROUTING_INDICATION);
	
	/** The Constant routingLostMessage. */
	public static final BKnxIpFrameTypeEnum routingLostMessage	= new BKnxIpFrameTypeEnum(ROUTING_LOST_MESSAGE);
	
	/** The Constant routingBusy. */
	public static final BKnxIpFrameTypeEnum routingBusy			= new BKnxIpFrameTypeEnum(ROUTING_BUSY);

	/**
	 * Make.
	 *
	 * @param ordinal the ordinal
	 * @return the b knx ip frame type enum
	 */
	public static BKnxIpFrameTypeEnum make (int ordinal)
	{
		// Every instance shares the whole enum range, so unknownKnxIpFrameType only serves as a
		// handle for the lookup. The ordinals are the sparse service codes, not positions 0..n, so
		// make(0x0420) gives tunnellingRequest while make(2) matches no declared constant.
		return (BKnxIpFrameTypeEnum) unknownKnxIpFrameType.getRange().get(ordinal, false);
	}

	/**
	 * Make.
	 *
	 * @param tag the tag
	 * @return the b knx ip frame type enum
	 */
	public static BKnxIpFrameTypeEnum make (String tag)
	{
		// The tag is the value string from the Range annotation, for example "routingBusy" or
		// "coreConnectResponse", not the Java constant name.
		return (BKnxIpFrameTypeEnum) unknownKnxIpFrameType.getRange().get(tag);
	}

	/**
	 * Instantiates a new b knx ip frame type enum.
	 *
	 * @param type the type
	 */
	private BKnxIpFrameTypeEnum(int type)
	{
		// The constructor is private, so the only instances are the constants declared above, and
		// each carries its service code as its ordinal.
		super(type);
	}

	/** The Constant DEFAULT. */
	public static final BKnxIpFrameTypeEnum DEFAULT = unknownKnxIpFrameType;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.baja.sys.BValue#getType()
	 */
	@Override
	public Type getType()
	{
		// The single TYPE loaded for the class links every instance to its registration in the
		// Niagara type system.
		return TYPE;
	}

	/** The Constant TYPE. */
	public static final Type TYPE = Sys.loadType(BKnxIpFrameTypeEnum.class);
  
	
	/**
	 * Make typed frame.
	 *
	 * @param inFrame the in frame
	 * @return the knx ip frame
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static final KnxIpFrame makeTypedFrame (KnxIpFrame inFrame) throws IOException
	{
		// The caller must already have read the header into inFrame. Every case below casts
		// inFrame to EmptyKnxIpFrame, so any other frame class with a known type throws
		// ClassCastException.
		BKnxIpFrameTypeEnum frameType = inFrame.frameHeader.frameType;
		// Switching on the raw ordinal works because each ordinal equals one of the int constants
		// used as case labels. For example, a header type of 0x0209 selects the disconnect request
		// case.
		switch(frameType.getOrdinal())
		{
			case CORE_SEARCH_REQUEST : 
				// Each typed constructor takes the untyped frame and parses the rest of the body
				// from its stream. CoreConnectRequest, for example, reads the control HPAI, the
				// data HPAI and the connection request information in that order. It rethrows any
				// parse failure as an IOException, which propagates out of this method.
				return new CoreSearchRequest((EmptyKnxIpFrame) inFrame);
			case CORE_SEARCH_RESPONSE : 
				return new CoreSearchResponse((EmptyKnxIpFrame) inFrame);	
			case CORE_DESCRIPTION_REQUEST : 
				return new CoreDescriptionRequest((EmptyKnxIpFrame) inFrame);
			case CORE_DESCRIPTION_RESPONSE : 
				return new CoreDescriptionResponse((EmptyKnxIpFrame) inFrame);	
			case CORE_CONNECT_REQUEST : 
				return new CoreConnectRequest((EmptyKnxIpFrame) inFrame);
			case CORE_CONNECT_RESPONSE : 
				return new CoreConnectResponse((EmptyKnxIpFrame) inFrame);	
			case CORE_CONNECTION_STATE_REQUEST : 
				return new CoreConnectionStateRequest((EmptyKnxIpFrame) inFrame);
			case CORE_CONNECTION_STATE_RESPONSE : 
				return new CoreConnectionStateResponse((EmptyKnxIpFrame) inFrame);	
			case CORE_DISCONNECT_REQUEST : 
				return new CoreDisconnectRequest((EmptyKnxIpFrame) inFrame);
			case CORE_DISCONNECT_RESPONSE : 
				return new CoreDisconnectResponse((EmptyKnxIpFrame) inFrame);
				
			// The device configuration codes 0x0310 and 0x0311 map to the DeviceManagement frame
			// classes, whose names differ from the enum tags.
			case DEVICE_CONFIGURATION_REQUEST :
				return new DeviceManagementRequest((EmptyKnxIpFrame) inFrame);
			case DEVICE_CONFIGURATION_ACK :
				return new DeviceManagementAck((EmptyKnxIpFrame) inFrame);
				
			// The tunnelling codes 0x0420 and 0x0421 map to the request and ack frames used on a
			// tunnel connection.
			case TUNNELLING_REQUEST : 
				return new TunnelRequest((EmptyKnxIpFrame) inFrame);
			case TUNNELLING_ACK : 
				return new TunnelAck((EmptyKnxIpFrame) inFrame);
				
			// The routing codes 0x0530 to 0x0532 map to their own frame classes.
			case ROUTING_INDICATION : 
				return new RoutingIndication((EmptyKnxIpFrame) inFrame);
			case ROUTING_LOST_MESSAGE : 
				return new RoutingLostMessage((EmptyKnxIpFrame) inFrame);
			case ROUTING_BUSY: 
				return new RoutingBusy((EmptyKnxIpFrame) inFrame);
			// unknownKnxIpFrameType (-1), and any other ordinal that reaches here, matches no case
			// and falls through to the null return.
			default :
		}
		// A null result means the type is not handled, so callers must check for null before using
		// the frame.
		return null;
	}
	
}
