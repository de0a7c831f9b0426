/*
 * Holds the details of one KNX device found by a search, as a Niagara struct whose values are
 * Property slots read and written through typed getters and setters. The discovery job fills one
 * instance per Search Response with these values: the installation id, the control HPAI and the IP
 * address taken from it, the individual address, the MAC address and the friendly name. It also
 * sets a connection method and comment when the device is on another subnet, then adds the
 * instance as a named slot of its learned-devices vector and fires it with the deviceLearned
 * topic.
 */
package com.nordeRio.knxnetIp.job;

import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.comms.BKnxHpai;
import com.nordeRio.knxnetIp.comms.BKnxInstallationRef;
import com.nordeRio.knxnetIp.comms.BProxyDeviceRef;
import com.nordeRio.knxnetIp.comms.enums.BConnectionMethods;
import com.nordeRio.knxnetIp.enums.BConnectionMethodEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Each slot listed here has a matching getter, setter and static Property field below, with the
 * same name, type and flags.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(name="knxInstallation",type="BKnxInstallationRef", defaultValue="new BKnxInstallationRef()"),
@NiagaraProperty(name="ipAddress",type="String", defaultValue="KnxStrings.EMPTY_STRING", flags=Flags.READONLY),
@NiagaraProperty(name="etsProjectFile",type="String", defaultValue="BString.DEFAULT", flags=Flags.READONLY),
@NiagaraProperty(name="deviceInstanceId",type="String", defaultValue="BString.DEFAULT", flags=Flags.READONLY),
@NiagaraProperty(name="individualDeviceAddress",type="BIndividualDeviceAddress", defaultValue="new BIndividualDeviceAddress()", flags=Flags.READONLY),
@NiagaraProperty(name="macAddress",type="String", defaultValue="KnxStrings.EMPTY_STRING", flags=Flags.READONLY),
@NiagaraProperty(name="friendlyName",type="String", defaultValue="KnxStrings.EMPTY_STRING", flags=Flags.READONLY),
@NiagaraProperty(name="controlHPAI",type="BKnxHpai", defaultValue="new BKnxHpai()", flags=Flags.READONLY),
@NiagaraProperty(name="comment",type="String", defaultValue="KnxStrings.EMPTY_STRING", flags=Flags.READONLY),
@NiagaraProperty(name="connectionMethod",type="BDynamicEnum", defaultValue="BConnectionMethods.make(BConnectionMethodEnum.DEFAULT)"),
@NiagaraProperty(name="proxyDevice",type="BProxyDeviceRef", defaultValue="new BProxyDeviceRef()"),
@NiagaraProperty(name="maskVersion",type="String", defaultValue="KnxStrings.EMPTY_STRING", flags=Flags.READONLY),
})
public final class BDiscoveredDevice extends BStruct
{
	
	// Reference to the installation the device answered on; the job sets its id enum using a range
	// built from every known installation, keyed by installation id.
	public BKnxInstallationRef getKnxInstallation() { return (BKnxInstallationRef)get(knxInstallation); }
	public void setKnxInstallation(BKnxInstallationRef v) { set(knxInstallation, v, null); }
	public static final Property knxInstallation = newProperty(0, new BKnxInstallationRef(), null);
	
	public String getIpAddress() { return getString(ipAddress); }
	public void setIpAddress(String v) { setString(ipAddress, v, null); }
	// READONLY keeps users from editing this value in property views, while code still sets it
	// through setIpAddress.
	public static final Property ipAddress = newProperty(Flags.READONLY, "", null);

	public String getEtsProjectFile() { return getString(etsProjectFile); }
	public void setEtsProjectFile(String v) { setString(etsProjectFile, v, null); }
	public static final Property etsProjectFile = newProperty(Flags.READONLY, BString.DEFAULT, null);

	public String getDeviceInstanceId() { return getString(deviceInstanceId); }
	public void setDeviceInstanceId(String v) { setString(deviceInstanceId, v, null); }
	public static final Property deviceInstanceId = newProperty(Flags.READONLY, BString.DEFAULT, null);
	
	// The job stores a copy made with newCopy(true) of the address from the response's device info
	// block, so this slot does not share that object with the frame.
	public BIndividualDeviceAddress getIndividualDeviceAddress() { return (BIndividualDeviceAddress)get(individualDeviceAddress); }
	public void setIndividualDeviceAddress(BIndividualDeviceAddress v) { set(individualDeviceAddress, v, null); }
	public static final Property individualDeviceAddress = newProperty(Flags.READONLY, new BIndividualDeviceAddress(), null);
	
	public String getMacAddress() { return getString(macAddress); }
	public void setMacAddress(String v) { setString(macAddress, v, null); }
	public static final Property macAddress = newProperty(Flags.READONLY, "", null);
	
	public String getFriendlyName() { return getString(friendlyName); }
	public void setFriendlyName(String v) { setString(friendlyName, v, null); }
	public static final Property friendlyName = newProperty(Flags.READONLY, "", null);
	
	// Control endpoint of the responding device; its getIpAddress supplies the ipAddress slot, so
	// the job sets the two together.
	public BKnxHpai getControlHPAI() { return (BKnxHpai)get(controlHPAI); }
	public void setControlHPAI(BKnxHpai v) { set(controlHPAI, v, null); }
	public static final Property controlHPAI = newProperty(Flags.READONLY, new BKnxHpai(), null);
	
	// Text for the user, which the job fills only for devices it marks as not directly accessible.
	public String getComment() { return getString(comment); }
	public void setComment(String v) { setString(comment, v, null); }
	public static final Property comment = newProperty(Flags.READONLY, "", null);
	
	// Stays at BConnectionMethodEnum.DEFAULT unless the job finds the device's IP outside the
	// local interface's subnet, where it becomes proxyRouting.
	public BDynamicEnum getConnectionMethod() { return (BDynamicEnum )get(connectionMethod); }
	public void setConnectionMethod(BDynamicEnum v) { set(connectionMethod, v, null); }
	public static final Property connectionMethod = newProperty(0, BConnectionMethods.make(BConnectionMethodEnum.DEFAULT), null);
		
	public BProxyDeviceRef getProxyDevice() { return (BProxyDeviceRef)get(proxyDevice); }
	public void setProxyDevice(BProxyDeviceRef v) { set(proxyDevice, v, null); }
	// Like knxInstallation and connectionMethod, this slot has no READONLY flag, so these three
	// are the only ones a user may edit.
	public static final Property proxyDevice = newProperty(0, new BProxyDeviceRef(), null);

	/**
	 * @return The MASK version of this device.
	 */
	public String getMaskVersion() { return getString(maskVersion); }
	public void setMaskVersion(String v) { setString(maskVersion, v, null); }
	public static final Property maskVersion = newProperty(Flags.READONLY, "", null);	
	
	@Override
	public Type getType()
	{
		return TYPE;
	}
	
	// Type handle loaded once for the class and returned by getType.
	public static final Type TYPE = Sys.loadType(BDiscoveredDevice.class);	
}
