package com.nordeRio.knxnetIp.comms;

import com.tridium.driver.util.DrUtil;
import com.nordeRio.knxnetIp.comms.enums.BCommsStateEnum;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;

import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.firewall.BIpProtocolEnum;
import javax.baja.firewall.BServerPort;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;

/**
 * BKnxEndPointServerPort extends BServerPort to maintain the firewall rule for a KNX EndPoint
 */
@NiagaraType
@NiagaraProperties({
          @NiagaraProperty(name = "publicServerPort",
                type = "int",
                defaultValue = "Constants.NO_IP_PORT_NUMBER",
                facets = { @Facet(name = "BFacets.MIN",   value = "-1"),
                           @Facet(name = "BFacets.MAX",   value = "65535"),
                           @Facet(name = "BFacets.RADIX", value = "10")
                },
                flags = 65603,
                override = true),

          @NiagaraProperty(name = "ipProtocol",
                type = "BIpProtocolEnum",
                defaultValue = "BIpProtocolEnum.udp",
                flags = 1,
                override = true),

          @NiagaraProperty(name = "adapter",
                type = "String",
                defaultValue = "any",
                flags = 65603,
                override = true)
})


public class BKnxEndPointServerPort extends BServerPort implements BIRestrictedComponent
{
   @Generated
   public static final Property publicServerPort = newProperty(65603, -1,
         BFacets.make(BFacets.make(BFacets.make("min", -1), BFacets.make("max", 65535)), BFacets.make("radix", 10)));

   @Generated
   public static final Property ipProtocol = newProperty(1, BIpProtocolEnum.udp, null);

   @Generated
   public static final Property adapter = newProperty(65603, "any", null);

   @Override
   @Generated
   public Type getType()
   {
      return TYPE;
   }

   @Generated
   public static final Type TYPE = Sys.loadType(BKnxEndPointServerPort.class);

   protected String getRuleHint()
   {
      if (!getRuleHintOverride().isEmpty())
      {
         return getRuleHintOverride();
      }
      return "Knx." + getParentEndPoint().getEndPointName() + "." + getHandleOrd().toString().replace(':', '$');
   }

   /**
    * No children are allowed below this port
    */
   public boolean isChildLegal(BComponent child)
   {
      return false;
   }

   public boolean isNavChild()
   {
      return false;
   }

   public void checkParentForRestrictedComponent(BComponent parent, Context cx)
   {
      BIRestrictedComponent.checkParentType(TYPE, parent.getType(), new Type[]{BEndPoint.TYPE});
      BIRestrictedComponent.checkForDuplicatesInParent(parent, this, false);
   }

   public void started() throws Exception
   {
   }

   @Override
   public void changed(Property property, Context context)
   {
      // Port and adapter changes are handled by the firewall rule updates below
      if (!property.equals(publicServerPort) && !property.equals(adapter))
      {
         super.changed(property, context);
      }
   }


   /**
    * Use to update the public port and adapter that client-server comms use to reach the LAN.
    * A port of -1 removes the firewall rule, any other port updates it.
    *
    * @param port publicPort that client-server comms use to reach the LAN
    */
   void applyPublicPortUpdateToFirewall(int port)
   {
      if (isRunning())
      {
         boolean success = port == -1 ? removeFirewallRule(port) : updateFirewallRule(port);
         if (success)
         {
            setNearestParentWithFaultStatusReportingPropsTo(BStatus.ok, "");
         }
      }
   }

   /**
    * Remove the EndPoint rule from the Adapter configuration
    *
    * @param port Should always be -1 to do this
    *
    * @return success?
    */
   private boolean removeFirewallRule(int port)
   {
      try
      {
         setPublicServerPort(port);
         setAdapter(getAdapterNameViaDriverComponentTree());
         if (LOG.isLoggable(Level.FINE))
         {
            LOG.fine("KNX Requesting Removing rule for " + getParentEndPoint().getSlotPath());
         }

         removeFirewallRules();
         return true;
      }
      catch (Exception e)
      {
         LOG.log(Level.WARNING, "KNX Failed to remove EndPoint firewall rule " + getSlotPath(), e);
         getParentEndPoint().setEndPointState(BCommsStateEnum.fault);
         setNearestParentWithFaultStatusReportingPropsTo(BStatus.fault, e.getMessage());
         return false;
      }
   }

   /**
    * Update the EndPoint rule in the Adapter configuration
    *
    * @param port Should always be a number 1 to 65535 in order to be any use
    *
    * @return success?
    */
   private boolean updateFirewallRule(int port)
   {
      try
      {
         if (port < 1 || port > 65535)
         {
            IllegalArgumentException outOfRange = new IllegalArgumentException("KNX Asked to open a port outside of expected range 1-65535: " + port + " " + getSlotPath());
            LOG.log(Level.WARNING, outOfRange.getMessage(), outOfRange);
            throw outOfRange;
         }

         setPublicServerPort(port);
         setAdapter(getAdapterNameViaDriverComponentTree());
         if (LOG.isLoggable(Level.FINE))
         {
            LOG.fine("KNX Updating rule " + getAdapter() + ":udp/" + getPublicServerPort() + " for " + port + " " + getParentEndPoint().getSlotPath());
         }
         updateFirewallRules();
         return true;
      }
      catch (Exception e)
      {
         LOG.log(Level.WARNING, "KNX Failed to update EndPoint firewall rule " + port + " " + getSlotPath(), e);
         getParentEndPoint().setEndPointState(BCommsStateEnum.fault);
         setNearestParentWithFaultStatusReportingPropsTo(BStatus.fault, e.getMessage());
         return false;
      }
   }


   /**
    * Sets status and fault cause on the nearest parent that reports them: the network and local interface for a
    * multicast EndPoint, the device for a control or data EndPoint
    */
   public void setNearestParentWithFaultStatusReportingPropsTo(BStatus status, String faultCause)
   {
      if (isMulticastEndPoint())
      {
         BKnxNetwork knxNetwork = BKnxNetwork.knxnet();
         knxNetwork.setStatus(status);
         knxNetwork.setFaultCause(faultCause);

         BAbstractLocalInterface parentIface = DrUtil.getParent(this, BAbstractLocalInterface.TYPE).as(BAbstractLocalInterface.class);
         parentIface.setFaultCause(faultCause);
         parentIface.setStatus(status);
      }
      else if (isDataEndPoint() || isControlEndPoint())
      {
         BKnxDevice knxDevice = DrUtil.getParent(this, BKnxDevice.TYPE).as(BKnxDevice.class);
         knxDevice.setStatus(status);
         knxDevice.setFaultCause(faultCause);
      }
      else // Not multicast; not Control; not Data
      {
         if (BKnxNetwork.getNetworkLog().isLoggable(Level.FINEST))
         {
            BKnxNetwork.getNetworkLog().finest(String.format("Multicast: %b Data: %b Control %b", isMulticastEndPoint(), isDataEndPoint(), isControlEndPoint()));
         }
         BajaRuntimeException exception = new BajaRuntimeException("EndPoint parent type unrecognised " + getParentEndPoint().getType() + " - " + getParentEndPoint().getSlotPath());
         LOG.log(Level.WARNING, "Trying update fault cause in parent failed", exception);
      }
   }


   /**
    * Searches the parents of the EndPoint to find the adapter id of its KNX Installation.
    */
   private String getAdapterNameViaDriverComponentTree()
   {
      BComponent endPointParent = getParentEndPoint().getParent().as(BComponent.class);

      //Resolve adapterName from EndPoint
      String adapterName;
      if (isDataEndPoint())
      {
         BTunnelConnection tunnelConnection = (BTunnelConnection) endPointParent;
         BKnxInstallation installation = getKnxInstallationDefinedForDevice((BConnections) tunnelConnection.getParent());
         adapterName = getAdapterIdFromKnxInstallation(installation);
      }
      else if (isControlEndPoint())
      {
         BKnxInstallation installation = getKnxInstallationDefinedForDevice((BConnections) endPointParent);
         adapterName = getAdapterIdFromKnxInstallation(installation);
      }
      else if (isMulticastEndPoint())
      {
         adapterName = getAdapterIdFromKnxInstallation((BKnxInstallation) endPointParent);
      }
      else
      {
         throw new BajaRuntimeException("EndPoint parent type unrecognised " + endPointParent.getType() + " - " + endPointParent.getSlotPath());
      }

      if (LOG.isLoggable(Level.FINE))
      {
         LOG.fine("KNX Resolved adapterName: " + adapterName + " for " + getParentEndPoint().getSlotPath());
      }
      return adapterName;
   }


   /**
    * Gets the installation defining the adapter to use for a device, in order to create the Firewall rule
    */
   private static BKnxInstallation getKnxInstallationDefinedForDevice(BConnections connections)
   {
      Objects.requireNonNull(connections);

      BKnxDevice knxDevice = getKnxDeviceForConnection(connections);

      BKnxInstallationRef installationRef = knxDevice.getKnxInstallation();
      int installationIdOrdinal = installationRef.getKnxInstallationIdEnum().getOrdinal();

      if (LOG.isLoggable(Level.FINEST))
      {
         LOG.finest("getKnxInstallationDefinedForDevice: knxDevice: " + knxDevice.getFriendlyName() + " - " + knxDevice.getSlotPathOrd());
         LOG.finest(" installation id: " + installationIdOrdinal + " - " + installationRef.getKnxInstallationIdEnum().getTag());
      }

      if (installationIdOrdinal == 0)
      {
         throw new BajaRuntimeException("No KNX Installation selected for device " + knxDevice.getSlotPathOrd());
      }

      // Get the associated adapter for the connection's installationId
      BKnxInstallation[] installations = knxDevice.getKnxNetwork().getLocalInterfaces().getKnxInstallations();
      if (LOG.isLoggable(Level.FINEST))
      {
         BDynamicEnum knxInstallationIdEnum = installationRef.getKnxInstallationIdEnum();
         BEnumRange range = knxInstallationIdEnum.getRange();
         int[] ordinals = range.getOrdinals();
         LOG.finest(" knxInstallationIdEnum: ");
         Arrays.stream(ordinals).forEach(ordinal -> LOG.finest("  " + ordinal + " - " + range.getTag(ordinal)));
         LOG.finest(" installations: " + installations.length);
         Arrays.stream(installations).forEach(installation -> LOG.finest("  installation: " + installation.getKnxInstallationId() + " - " + installation.getName()));
         LOG.finest(" stack: ");
         Arrays.stream(Thread.currentThread().getStackTrace()).forEach(System.out::println);
      }
      int installationIndex = installationIdOrdinal - 1; // Ordinal 0 means no installation selected
      return installations[installationIndex];
   }


   private static BKnxDevice getKnxDeviceForConnection(BConnections connections)
   {
      Objects.requireNonNull(connections);
      return (BKnxDevice) connections.getDevice();
   }


   private static String getAdapterIdFromKnxInstallation(BKnxInstallation knxInstallation)
   {
      Objects.requireNonNull(knxInstallation);
      return knxInstallation.getLocalInterface().getAdapterId().getAdapterId();
   }

   private BEndPoint getParentEndPoint()
   {
      return getParent().as(BEndPoint.class);
   }

   private boolean isMulticastEndPoint()
   {
      return BKnxInstallation.TYPE.is(getParentEndPoint().getParent().getType());
   }

   private boolean isControlEndPoint()
   {
      return BConnections.TYPE.is(getParentEndPoint().getParent().getType());
   }

   private boolean isDataEndPoint()
   {
      return BTunnelConnection.TYPE.is(getParentEndPoint().getParent().getType());
   }


   private static final Logger LOG = Logger.getLogger(TYPE.getModule().getModuleName() + ".firewall");
}
