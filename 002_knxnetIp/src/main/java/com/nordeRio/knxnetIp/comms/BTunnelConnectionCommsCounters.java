package com.nordeRio.knxnetIp.comms;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Specialized tallies for Tunnel connection specific counts to KNX net activities.
 * 
 */
@NiagaraType
@NiagaraProperties(
{
	@NiagaraProperty(
			name = "goodConfirmReceived",
			type = "long",
			defaultValue = "0",
			flags = Flags.READONLY
			),
			@NiagaraProperty(
					name = "errorConfirmReceived",
					type = "long",
					defaultValue = "0",
					flags = Flags.READONLY
					),
			@NiagaraProperty(
					name = "noConfirmReceived",
					type = "long",
					defaultValue = "0",
					flags = Flags.READONLY
					),
		
})
public final class BTunnelConnectionCommsCounters
extends BConnectionCommsCounters
{
	////////////////////////////////////////////////////////
	// goodConfirmReceived
	////////////////////////////////////////////////////////  

	/** Slot for goodConfirmReceived property. Number of good (no error flag) confirm msgs received. */  
	public static final Property goodConfirmReceived = newProperty(Flags.READONLY, 0L, null);

	// Incremented when a confirm without the error flag arrives within the timeout. Each confirmed
	// send that reaches the wait adds to exactly one of these three counters, and sends rejected
	// earlier add to none.
	public long getGoodConfirmReceived() { return (long)getLong(goodConfirmReceived); }
	public void setGoodConfirmReceived(long v) { setLong(goodConfirmReceived, v, null); }

	////////////////////////////////////////////////////////
	// errorConfirmReceived
	////////////////////////////////////////////////////////  

	/** Slot for errorConfirmReceived property. Number of errored (with error flag) confirm msgs received. */  
	public static final Property errorConfirmReceived = newProperty(Flags.READONLY, 0L, null);

	// Incremented when a confirm arrives but carries the error flag.
	public long getErrorConfirmReceived() { return getLong(errorConfirmReceived); }
	public void setErrorConfirmReceived(long v) { setLong(errorConfirmReceived, v, null); }

	////////////////////////////////////////////////////////
	// noConfirmReceived
	////////////////////////////////////////////////////////  

	/** Slot for noConfirmReceived property. Number of times no confirm msg was received within the confirmation timeout. */  
	public static final Property noConfirmReceived = newProperty(Flags.READONLY, 0L, null);

	// Incremented when the wait ends without a confirm, including when the connection closes
	// during the wait.
	public long getNoConfirmReceived() { return getLong(noConfirmReceived); }
	public void setNoConfirmReceived(long v) { setLong(noConfirmReceived, v, null); }






	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BTunnelConnectionCommsCounters.class);
}
