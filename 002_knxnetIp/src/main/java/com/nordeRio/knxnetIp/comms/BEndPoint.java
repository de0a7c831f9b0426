package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.comms.enums.BCommsStateEnum;
import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;
import com.nordeRio.knxnetIp.util.BIIncludeInTrace;
import com.nordeRio.knxnetIp.util.CatchAll;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEndPoint sends and receives KNXnet/IP frames over a DatagramSocket that is obtained from a Local Interface.
 * Incoming packets are read by a dedicated receiver thread and handed to the registered IEndPointListener.<p>
 * EndPoint does not know how network sockets are shared; that allocation is handled by the Local Interface, which
 * hands out either a multicast socket or a socket bound to the requested local port number.
 */
@NiagaraType

@NiagaraProperties(
{
    @NiagaraProperty(name = "endPointState", type = "BCommsStateEnum", defaultValue = "BCommsStateEnum.DEFAULT", flags = 3),
    @NiagaraProperty(name = "localIPAddress", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 3),
    @NiagaraProperty(name = "localPort", type = "int", defaultValue = "Constants.NO_IP_PORT_NUMBER", flags = 3),
    @NiagaraProperty(name = "remoteIPAddress", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 3),
    @NiagaraProperty(name = "remotePort", type = "int", defaultValue = "Constants.NO_IP_PORT_NUMBER", flags = 3),
    @NiagaraProperty(name = "maxPacketSize", type = "int", defaultValue = "KnxSpec.MAX_PACKET_LENGTH_DEFAULT", facets = @Facet("BFacets.makeInt(KnxSpec.MAX_PACKET_LENGTH_MINIMUM, KnxSpec.MAX_PACKET_LENGTH_MAXIMUM)")),
    @NiagaraProperty(name = "commsCounters", type = "BEndPointCommsCounters", defaultValue = "new BEndPointCommsCounters()", flags = 65540),
    @NiagaraProperty(name = "includeInTrace", type = "boolean", defaultValue = "true", flags = 65540)
})
@NiagaraAction(name = "dumpSocket", flags = 4)
public final class BEndPoint extends BComponent implements BIIncludeInTrace {
    //Begin Slot Definitions

    public static final Property endPointState = newProperty(3, BCommsStateEnum.DEFAULT, null);

    public BCommsStateEnum getEndPointState()
    {
        return (BCommsStateEnum) get(endPointState);
    }

    public void setEndPointState(BCommsStateEnum v)
    {
        set(endPointState, v, null);
    }

    public static final Property localIPAddress = newProperty(3, "", null);

    public String getLocalIPAddress()
    {
        return getString(localIPAddress);
    }

    public void setLocalIPAddress(String v)
    {
        setString(localIPAddress, v, null);
    }

    public static final Property localPort = newProperty(3, -1, null);

    public int getLocalPort()
    {
        return getInt(localPort);
    }

    public void setLocalPort(int v)
    {
        setInt(localPort, v, null);
    }

    public static final Property remoteIPAddress = newProperty(3, "", null);

    public String getRemoteIPAddress()
    {
        return getString(remoteIPAddress);
    }

    public void setRemoteIPAddress(String v)
    {
        setString(remoteIPAddress, v, null);
    }

    public static final Property remotePort = newProperty(3, -1, null);

    public int getRemotePort()
    {
        return getInt(remotePort);
    }

    public void setRemotePort(int v)
    {
        setInt(remotePort, v, null);
    }

    // Default receive buffer of 128 bytes, limited by the facets to 128..512.
    public static final Property maxPacketSize = newProperty(0, 128, BFacets.makeInt(128, 512));

    public int getMaxPacketSize()
    {
        return getInt(maxPacketSize);
    }

    public void setMaxPacketSize(int v)
    {
        setInt(maxPacketSize, v, null);
    }

    public static final Property commsCounters = newProperty(65540, new BEndPointCommsCounters(), null);

    public BEndPointCommsCounters getCommsCounters()
    {
        return (BEndPointCommsCounters) get(commsCounters);
    }

    public void setCommsCounters(BEndPointCommsCounters v)
    {
        set(commsCounters, v, null);
    }

    public static final Property includeInTrace = newProperty(65540, true, null);

    @Override
    public boolean getIncludeInTrace()
    {
        return getBoolean(includeInTrace);
    }

    @Override
    public void setIncludeInTrace(boolean v)
    {
        setBoolean(includeInTrace, v, null);
    }

    //End Slot Definitions
    //Begin Action Definitions

    public static final Action dumpSocket = newAction(4, null);

    public void dumpSocket()
    {
        invoke(dumpSocket, null, null);
    }

    //End Action Definitions

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEndPoint.class);

    // Every parent and every child is refused, so the usual legality checks never let this
    // component be moved or given children.
    @Override
    public boolean isParentLegal(BComponent parent)
    {
        return false;
    }

    @Override
    public boolean isChildLegal(BComponent child)
    {
        return false;
    }

    @Override
    public void changed(Property property, Context context)
    {
        super.changed(property, context);

        // Don't do anything if we're not running!
        if (!isRunning())
        {
            // Slot changes while the component is not running, such as loading saved values, do
            // not touch the receiver thread.
            return;
        }

        // Did the Local Port number change?
        if (property.equals(localPort) && (getLocalPort() != -1))
        {
            // packetRxThread is read under endPointStateMonitor, the same monitor openEndPoint()
            // holds while creating it.
            synchronized (endPointStateMonitor)
            {
                if (packetRxThread != null)
                {
                    packetRxThread.updateThreadName();
                }
            }
        }

        // Did the Remote Port number change?
        if (property.equals(remotePort) && (getRemotePort() != -1))
        {
            synchronized (endPointStateMonitor)
            {
                if (packetRxThread != null)
                {
                    packetRxThread.updateThreadName();
                }
            }
        }
    }

    @Override
    public String toString(Context x)
    {
        return super.toString(x) + ": state=" + getEndPointState();
    }

    public void doDumpSocket()
    {
        // Reads packetRxThread under the monitor that guards its creation.
        PacketReceiverThread rxThread;
        synchronized (endPointStateMonitor)
        {
            rxThread = packetRxThread;
        }
        if (rxThread == null)
        {
            System.out.println("packetRxThread == null");
        }
        else
        {
            rxThread.dumpSocket();
        }
    }

//  =========================================================================
//  MARK
//  MARK                                PUBLIC API
//  MARK
//  =========================================================================
//  MARK
//  MARK:                               Local IP Address and Port Management
//  MARK
//  =========================================================================
    /**
     * openEndPoint() attempts to open the End Point in order to allow it to send and receive messages using a
     * DatagramSocket. A successful return means that a socket for the provided addresses and port numbers has been
     * opened.<P> A DatagramSocket is associated with a single Local Interface and that may ONLY be fixed through
     * the use of this method! You must use closeEndPoint() to 'unbind' an EndPoint from the LocalInterface. If the
     * End Point is already open on the same local address this is a no-op; if it is open on a different local address
     * it is closed first and reopened.<p>
     *
     * @param listener listens for events for this connection.
     * @param localInterface The Local Interface to ensure that the given end point is bound to.
     * @param ourSideNetwork the local interface that we are dealing with
     * @param remoteSideNetwork the remote interface that we are dealing with
     * @param ourPort the socket port number that we would like to try and bind too.
     * @param remotePort the remote socket port number that we will send the messages to.
     * @see #closeEndPoint()
     */
    public void openEndPoint(final IEndPointListener listener,
                             BAbstractLocalInterface localInterface,
                             final InetAddress ourSideNetwork,
                             final InetAddress remoteSideNetwork,
                             final int ourPort,
                             final int remotePort) throws SocketException
    {
        // do not continue if the listener isn't defined
        if (listener == null)
        {
            return;
        }

        // do not continue if the local network is undefined
        if (ourSideNetwork == null)
        {
            return;
        }

        // do not continue if the remote network is undefined
        if (remoteSideNetwork == null)
        {
            return;
        }

        synchronized (openEndPointLock)
        {
            // check whether the end point is already open
            if (getEndPointState().equals(BCommsStateEnum.open))
            {
                // nothing to do if it is already open at the same address
                if (ourSideNetwork.equals(localInetAddress))
                {
                    // Only the local address is compared. A call with the same local address but a
                    // different remote address or port returns without changing anything.
                    return;
                }
                // fall thru to automatically use the new IP address, the old one was ignored!
                closeEndPoint();
            }

            // The state is checked up to MAX_OPEN_END_POINT_TRIES times, with a wait of up to
            // WAIT_FOR_END_POINT_STATE_TIMEOUT_MILLIS each. With 3 tries of 1000 ms, a state stuck
            // at opening or closing gives up after about 3 s. A notify() from the receiver thread
            // ends a wait early.
            boolean stateOk = false;
            // tries is declared outside the loops because the same counter is reused by the
            // wait-for-open loop below.
            int tries;

            // spin wait for the end point state to transition into a state where we can open it
            for (tries = 0; tries < MAX_OPEN_END_POINT_TRIES; tries++)
            {
                synchronized (endPointStateMonitor)
                {
                    switch (getEndPointState().getOrdinal())
                    {
                        case 0: // closed
                        case 4: // fault
                            // the endPointState is in a state that we can allow to open
                            stateOk = true;
                            tries = MAX_OPEN_END_POINT_TRIES; // exit the spin wait!
                            break;

                        default:
                            try
                            {
                                endPointStateMonitor.wait(WAIT_FOR_END_POINT_STATE_TIMEOUT_MILLIS);
                            }
                            catch (InterruptedException ie)
                            {
                                ie.printStackTrace();
                            }
                            break;
                    }
                }
            }

            // throw an exception if we can't open the end point!
            if (!stateOk)
            {
                throw new IllegalStateException("Cannot open EndPoint '"
                        + getEndPointName() + "' - State seems stuck at '"
                        + getEndPointState().getTag() + "'");
            }

            // now actually do the work of opening it
            // don't do anything if the endPointState is in the wrong state!
            if (!getEndPointState().equals(BCommsStateEnum.open))
            {
                // Every Exception here, including the SocketException thrown just below when the
                // state never reached open, leaves the state at fault and reaches the caller as a
                // SocketException. Fault is one of the states a later open accepts.
                try
                {
                    // from here on, the object is 'in flux' state and accessing this object must be mutually exclusive
                    setEndPointState(BCommsStateEnum.opening);

                    // initialize the end point at this point using the parameters provided.
                    this.listener = listener;
                    this.localInterface = localInterface;
                    setLocalInetAddress(ourSideNetwork);
                    setRemoteInetAddress(remoteSideNetwork);
                    setLocalPort(ourPort);
                    setRemotePort(remotePort);

                    // The thread is started while this monitor is held. wait() releases the
                    // monitor so that endPointOpened() on the receiver thread can take it, set
                    // open and notify.
                    synchronized (endPointStateMonitor)
                    {
                        // create a thread which opens the socket and reads from it
                        packetRxThread = new PacketReceiverThread();
                        // If the thread cannot get a socket, it ends and calls endPointClosed().
                        // That changes nothing while the state is opening, so the wait below runs
                        // out its tries and the open fails with fault.
                        packetRxThread.start();  // if this works, the state should go from opening to open

                        for (tries = 0; tries < MAX_OPEN_END_POINT_TRIES; tries++)
                        {
                            // if we are open, break out of the loop!
                            if (getEndPointState().equals(BCommsStateEnum.open))
                            {
                                break;
                            }

                            try
                            {
                                endPointStateMonitor.wait(WAIT_FOR_END_POINT_STATE_TIMEOUT_MILLIS);
                            }
                            catch (InterruptedException ie)
                            {
                                ie.printStackTrace();
                                break;
                            }
                            catch (Throwable x)
                            {
                                CatchAll.throwable(x);
                            }
                        }
                        // throw a checked exception if it failed to open so that the caller knows that there is nothing worth trying anymore!
                        if (!getEndPointState().equals(BCommsStateEnum.open))
                        {
                            throw new SocketException("unable to open the EndPoint");
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    setEndPointState(BCommsStateEnum.fault);
                    throw new SocketException(e.toString());
                }
                catch (Throwable x)
                {
                    CatchAll.throwable(x);
                }
            }
        }
    }    // end of openEndPoint() EndPoint

    /**
     * The End Point Name is the name of the property under which this end point is held in its parent.
     */
    public String getEndPointName()
    {
        // Requires the end point to be held in a parent property; the thread name and the trace
        // messages depend on it.
        return getPropertyInParent().getName();
    }

    /**
     * closeEndPoint() attempts to close the End Point if it is open. It asks the receiver thread to close and waits
     * until that thread has terminated.<P> A DatagramSocket is associated with a single Local Interface and that may
     * ONLY be fixed through the use of the openEndPoint() and closeEndPoint() methods!
     *
     * @see #openEndPoint(IEndPointListener, BAbstractLocalInterface, InetAddress, InetAddress, int, int)
     */
    public void closeEndPoint()
    {
        synchronized (openEndPointLock)
        {
            // 'halt all traffic' coming or going to this end point.
            if (getEndPointState().equals(BCommsStateEnum.open))
            {
                // Only open becomes closing, and endPointClosed() only turns closing into closed.
                // An end point closed while opening or in fault keeps that state after the thread
                // ends.
                setEndPointState(BCommsStateEnum.closing);
            }

            // clean up appropriate resources
            if (packetRxThread != null)
            {
                try
                {
                    // ask the receiver thread to close
                    packetRxThread.requestClose();
                    // now wait until it is actually dead before allowing continued execution
                    while (packetRxThread.isAlive())
                    {
                        try
                        {
                            // The join is repeated until the thread has really ended. The thread
                            // checks mustClose only at the top of its loop, so it ends after its
                            // current receive or sleep returns.
                            packetRxThread.join(WAIT_FOR_END_POINT_STATE_TIMEOUT_MILLIS + 500);  // let it wait a bit longer!
                        }
                        catch (InterruptedException ie)
                        {
                            ie.printStackTrace();
                        }
                    }
                }
                catch (Exception x)
                {
                    x.printStackTrace();
                }
                packetRxThread = null;
            }
            else if (!getEndPointState().equals(BCommsStateEnum.closed))
            {
                getLogger().log(Level.SEVERE, "packetRxThread == null AND endPointState [ '"
                        + getEndPointState().getTag() + "' ] != closed");
                // set the endPointState to 'fault' so that it can be opened again later.
                setEndPointState(BCommsStateEnum.fault);
            }
            // can't forget to clean up this too!
            setLocalInetAddress(null);
            setRemoteInetAddress(null);
            setRemotePort(-1);
        }
    }

//  =========================================================================
//  MARK

    /**
     * Returns the local address that the End Point is currently associated with.
     */
    public InetAddress getLocalInetAddress()
    {
        return localInetAddress;
    }

    /**
     * Sets the local address, which only occurs when you open and close an EndPoint.
     */
    private void setLocalInetAddress(InetAddress localIp)
    {
        localInetAddress = localIp;
        // A null address is shown in the slot as an empty string.
        setLocalIPAddress(localIp == null ? "" : localIp.getHostAddress());
    }

//  =========================================================================
//  MARK

    /**
     * Returns the remote address that the End Point is currently associated with.
     */
    public InetAddress getRemoteInetAddress()
    {
        return remoteInetAddress;
    }

    /**
     * Sets the remote address, which only occurs when you open and close an EndPoint.
     */
    private void setRemoteInetAddress(InetAddress remoteIp)
    {
        remoteInetAddress = remoteIp;
        setRemoteIPAddress(remoteIp == null ? "" : remoteIp.getHostAddress());
    }

//  =========================================================================
//  MARK
//  MARK:                               Connection Functions
//  MARK
//  =========================================================================
    /**
     * isEndPointOpen() returns true if the underlying connection is fully open or false otherwise.
     */
    public boolean isEndPointOpen()
    {
        return getEndPointState().equals(BCommsStateEnum.open);
    }

//  =========================================================================
//  MARK -
//  MARK                               PRIVATE SECTION
//  =========================================================================
    /**
     * endPointOpened() is called by the packetRxThread class whenever the end point becomes fully open and ready to
     * begin processing communications messages.
     *
     * @see PacketReceiverThread#run()
     */
    private void endPointOpened()
    {
        // wakes up openEndPoint() which waits on this monitor
        synchronized (endPointStateMonitor)
        {
            // The state changes only from opening. If the opener has already given up and set
            // fault, the late report leaves fault in place.
            if (getEndPointState().equals(BCommsStateEnum.opening))
            {
                setEndPointState(BCommsStateEnum.open);
            }
            // notify() wakes a single waiter. Any other thread waiting on this monitor resumes
            // only when its timed wait expires.
            endPointStateMonitor.notify();
        }
    }

    /**
     * endPointClosed() is called by the packetRxThread class whenever the end point becomes fully closed and no longer
     * can process communications messages.
     *
     * @see PacketReceiverThread#run()
     */
    private void endPointClosed()
    {
        // wakes up anyone waiting on this monitor
        synchronized (endPointStateMonitor)
        {
            if (getEndPointState().equals(BCommsStateEnum.closing))
            {
                setEndPointState(BCommsStateEnum.closed);
            }
            endPointStateMonitor.notify();
        }
    }

//  =========================================================================
//  MARK
//  MARK                                PRIVATE CLASSES
//  MARK
//  =========================================================================
    /**
     * Inner class that owns the socket of the EndPoint associated with it and reads incoming packets from it.
     */
    final class PacketReceiverThread extends Thread {
        /**
         * updateThreadName() allows the thread name to reflect IP addresses, names, and port numbers for debugging
         * purposes, in the event that JAVA thread dumps are needed.
         */
        public final void updateThreadName()
        {
            // this is a naming convention which provides a nice spot check vs. what to expect from these threads
            setName(BEndPoint.this.getEndPointName() +
                    "PktRx" + BEndPoint.this.getLocalInetAddress().getHostAddress() + "P" + BEndPoint.this.getLocalPort() +
                    "Rmt" + BEndPoint.this.getRemoteInetAddress().getHostAddress() + "Port" + BEndPoint.this.getRemotePort());
        }

        /**
         * Opens the socket and then listens for new incoming packets until a close is requested.
         */
        @Override
        public final void run()
        {
            updateThreadName();  // this uses the end point name reference
            pktReceiverAlive = true;

            while (pktReceiverAlive && !mustClose)
            {
                // make sure that we have a functioning socket to deal with
                if (!goodSocket)
                {
                    try
                    {
                        // goodSocket becomes true only after openSocket() returns. A failure
                        // leaves it false and ends the thread through one of the handlers below.
                        openSocket();
                        goodSocket = true;
                        // wait a second before reporting the end point as open
                        Thread.sleep(1000);
                        // we are now open, so make sure that the open state is stored
                        BEndPoint.this.endPointOpened();
                    }
                    catch (IOException ioe)
                    {
                        // unable to open the socket
                        pktReceiverAlive = false;
                    }
                    catch (InterruptedException ie)
                    {
                        ie.printStackTrace();
                        pktReceiverAlive = false;
                    }
                    catch (Throwable x)
                    {
                        x.printStackTrace();
                        pktReceiverAlive = false;
                    }
                }
                // socket OK, so try and wait for something to come back to us.
                else
                {
                    // initiate a new incoming packet
                    try
                    {
                        // A new buffer is allocated for every receive. Its size is the current
                        // maxPacketSize, limited to 128..512 by the slot facets. A datagram longer
                        // than the buffer is truncated by DatagramSocket.receive.
                        byte[] packBuf = new byte[BEndPoint.this.getMaxPacketSize()];
                        DatagramPacket incomingPacket = new DatagramPacket(packBuf, packBuf.length);

                        // wait on the packet or a socket timeout
                        ipSocket.receive(incomingPacket);

                        // look at the packet but only deal with it if it isn't sent from ourselves.
                        if (incomingPacket.getAddress().equals(ignoreInetAddress))
                        {
                            getCommsCounters().incCounter(BEndPointCommsCounters.rxOwnPacketsIgnored);

                            if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
                            {
                                getLogger().fine("received packet was sent by this EndPoints adapter, so ignore it.");
                            }
                        }
                        else
                        {
                            // send the packet to our listener!
                            receiveDatagramPacket(incomingPacket, ipSocket);
                        }
                    }
                    catch (NullPointerException x)
                    {
                        if (ipSocket == null)
                        {
                            getLogger().log(Level.SEVERE, "DatagramSocket is null");
                        }
                        x.printStackTrace();
                        // stop receiving; the socket is closed below
                        break;
                    }
                    catch (SocketTimeoutException x)
                    {
                        // a timeout simply lets the loop check whether it must close
                    }
                    catch (InterruptedIOException x)
                    {
                        // SocketTimeoutException is a subclass of InterruptedIOException and is
                        // caught just above, so this handler only sees interruptions that are not
                        // receive timeouts.
                        getLogger().info("InterruptedIOException: " + x.toString());
                    }
                    catch (SocketException x)
                    {
                        // it is very likely that the socket was closed from some other event while we were reading from it!
                        x.printStackTrace();
                        // naively try to reconnect.
                        if (pktReceiverAlive)
                        {
                            // endPointClosed() only changes a closing state, so an open end point
                            // stays open here and waiters are merely notified.
                            synchronized (ipSocketLock)
                            {
                                if (ipSocket != null)
                                {
                                    releaseSocket();
                                    ipSocket = null;
                                }
                            }
                            goodSocket = false;  // cause us to cycle back through and create a brand new socket to rx from
                            BEndPoint.this.endPointClosed();
                        }
                    }
                    catch (IOException e)
                    {
                        // SocketException extends IOException and has its own handler above, so
                        // this one only logs other I/O errors; the loop keeps the same socket and
                        // receives again.
                        e.printStackTrace();
                        getLogger().log(Level.SEVERE, "Error receiving KNXnet/IP packet!", e);
                    }
                    catch (Throwable x)
                    {
                        getLogger().log(Level.SEVERE, "Unknown exception in KNXnet/IP End Point:", x);
                    }
                }
            }
            // we must CLOSE the socket up when this method terminates.
            closeSocket();
            // notify the world what happened
            BEndPoint.this.endPointClosed();
        }//end of run thread

        void dumpSocket()
        {
            synchronized (ipSocketLock)
            {
                if (ipSocket == null)
                {
                    System.out.println("ipSocket == null");
                }
                else
                {
                    DumpComms.dumpSocket(ipSocket);
                }
            }
        }

        /**
         * Gives the socket back to the Local Interface that handed it out. The caller holds
         * ipSocketLock and has checked that ipSocket is not null.
         */
        private void releaseSocket()
        {
            // ask the Local Interface that owns the socket instance to release it.
            if (remoteInetAddress.isMulticastAddress())
            {
                localInterface.releaseAMulticastSocket(ipSocket);
            }
            else
            {
                // A connected unicast socket is disconnected before it goes back to the
                // Local Interface.
                if (ipSocket.isConnected())
                {
                    ipSocket.disconnect();
                }
                localInterface.releaseALocalSocket(ipSocket);
            }
        }

        /**
         * Returns the DatagramSocket to the Local Interface that handed it out.
         */
        private void closeSocket()
        {
            synchronized (ipSocketLock)
            {
                if (ipSocket != null)
                {
                    releaseSocket();
                    // indicate that no local port has been established
                    setLocalPort(-1);
                }

                // release the handle to the Local Interface
                localInterface = null;

                // forget the listener that we knew of
                listener = null;

                // forget the socket that we knew of
                ipSocket = null;

                // forget what local inet address we owned
                ignoreInetAddress = null;
            }
        }

        /**
         * Obtains a socket from the Local Interface: a multicast socket if the remote address is a multicast address,
         * otherwise a socket bound to the local port number. An exception is thrown if a socket is already open.
         */
        private void openSocket() throws SocketException
        {
            synchronized (ipSocketLock)
            {
                // sanity check! Make certain that we aren't using a non-null object already.
                if (ipSocket != null)
                {
                    // Opening twice without closing first is refused, so one thread never holds
                    // two sockets from the Local Interface.
                    StringBuffer sbuf = new StringBuffer("Socket is ALREADY OPEN");
                    sbuf.append(" - ").append(ipSocket.getLocalAddress().getHostAddress());
                    sbuf.append(":").append(ipSocket.getLocalPort());
                    throw new SocketException(sbuf.toString());
                }

                // define a local socket as 'not defined'.
                DatagramSocket localSock = null;
                // ask the Local Interface to give us a socket
                if (remoteInetAddress.isMulticastAddress())
                {
                    try
                    {
                        // A multicast socket is requested for the remote group address and remote
                        // port, not for the local port.
                        localSock = localInterface.obtainAMulticastSocket(remoteInetAddress, getRemotePort());
                    }
                    catch (SocketException x1)
                    {
                        // something is very wrong, so throw an equivalent exception!
                        getLogger().log(Level.SEVERE, "unable to obtain the 'Multicast' socket.", x1);
                        throw new SocketException("unable to obtain the 'Multicast' socket");
                    }
                    catch (Throwable x1)
                    {
                        CatchAll.throwable(x1);
                    }
                    if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
                    {
                        getLogger().fine("setting EndPoint socket, EndPoint Port="
                                + ((localSock == null) ? "null" : Integer.toString(localSock.getLocalPort())));
                    }
                    ipSocket = localSock;
                }
                else
                {
                    try
                    {
                        localSock = localInterface.obtainALocalSocket(getLocalPort());
                        if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
                        {
                            getLogger().fine("setting EndPoint socket, EndPoint Port=" + localSock.getLocalPort());
                        }
                        // save the port number that the socket is actually bound to
                        setLocalPort(localSock.getLocalPort());
                    }
                    catch (SocketException x1)
                    {
                        // something is very wrong, so throw an equivalent exception!
                        getLogger().log(Level.SEVERE, "unable to create an EndPoint socket.", x1);
                        throw x1;
                    }
                    catch (Throwable x1)
                    {
                        CatchAll.throwable(x1);
                    }
                    ipSocket = localSock;
                    // remember the local address so that our own packets can be ignored
                    ignoreInetAddress = localInterface.getLocalAddress();
                }
                // last sanity check...did we successfully open the socket?
                if (ipSocket == null)
                {
                    // Reached when no socket was obtained, for example when the Local Interface
                    // returned null.
                    throw new SocketException("unable to open the local port " + getLocalPort());
                }
                if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
                {
                    getLogger().fine("using port " + getLocalPort());
                }
            }
        }

        /**
         * Set to true if and only if the reader should be alive
         */
        private boolean pktReceiverAlive = false;

        /**
         * False makes the next loop pass obtain a socket instead of receiving.
         */
        private boolean goodSocket = false;

        /**
         * mustClose is set only by requestClose() and is read at the top of the receive loop.
         */
        private boolean mustClose = false;

        /**
         * ignoreInetAddress caches the local address whose incoming packets are ignored, so that packets sent by this
         * end point's own adapter are not processed.
         */
        private InetAddress ignoreInetAddress = null;

        /**
         * ipSocket identifies the java net socket that we use in order to transmit and receive messages.
         */
        private DatagramSocket ipSocket = null;

        /**
         * ipSocketLock guards access to ipSocket.
         */
        private final Object ipSocketLock = new Object();

        /**
         * send() will attempt to send the specified packet using the already established socket.
         *
         * @param packet Packet to send to the network
         * @exception java.io.IOException I/O Error
         */

        void send(DatagramPacket packet) throws IllegalArgumentException, IOException
        {
            // don't do anything if the dgram is bad.
            if (packet == null)
            {
                throw new IllegalArgumentException("'packet' is NULL");
            }

            // allow exclusive access to the ipSocket for the remainder of this critical section
            synchronized (ipSocketLock)
            {
                // The checks run in this order: missing socket, then unbound socket, then closed
                // socket. Each failure is reported as an IOException.
                if (ipSocket == null)
                {
                    throw new IOException("'ipSocket' is NULL");
                }
                else if (!ipSocket.isBound())
                {
                    throw new IOException("'ipSocket' is NOT BOUND");
                }
                else if (ipSocket.isClosed())
                {
                    throw new IOException("'ipSocket' is CLOSED");
                }

                if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
                {
                    getLogger().fine(getEndPointName() + " tx packet [ "
                            + ByteArrayUtil.toHexString(packet.getData(), " ") + " ] to Device "
                            + packet.getAddress().getHostAddress() + ":" + packet.getPort()
                            + " via LocalInterface "
                            + ipSocket.getLocalAddress().getHostAddress()
                            + ":" + ipSocket.getLocalPort());
                }

                // send the packet on the socket
                if (ipSocket != null)
                {
                    try
                    {
                        ipSocket.send(packet);
                    }
                    catch (IOException x)
                    {
                        // pass I/O failures on to the caller
                        throw x;
                    }
                    catch (Throwable x)
                    {
                        CatchAll.throwable(x);
                        // ThreadDeath is rethrown so that a thread being stopped still terminates.
                        if (x instanceof java.lang.ThreadDeath)
                        {
                            throw (ThreadDeath) x;
                        }
                    }
                }
            }
        } // end of send method

        void requestClose()
        {
            // mustClose is set before the interrupt so that the thread sees the flag when the
            // interrupted sleep or the next receive timeout brings it back to the loop test.
            mustClose = true;
            interrupt();
        }

//  =========================================================================
//      SECTION: END OF PRIVATE CLASS PacketReceiverThread   (INNER CLASS)
//  =========================================================================

    } // end of inner Packet Receiver Thread class definition


 //  =========================================================================

    /**
     * Prepares the datagram packet for delivery to the listener class and counts and logs invalid frames.
     */
    private void receiveDatagramPacket(DatagramPacket packet,
                                       DatagramSocket ipSocket)
    {
        KnxIpFrame newFrame = KnxIpFrame.make(packet);

        // add information about the local interface that received the frame
        newFrame.rxInterfaceId = localInterface.getLocalInterfaceId();
        newFrame.rxLocalAddress = ipSocket.getLocalAddress();
        newFrame.rxLocalPort = ipSocket.getLocalPort();

        // packetsReceived counts every datagram that was passed on, including frames rejected by
        // validation below.
        getCommsCounters().incCounter(BEndPointCommsCounters.packetsReceived);

        if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
        {
            // Only the received bytes are logged, using offset and length. The tx trace logs the
            // whole array, which there holds exactly the frame bytes.
            getLogger().fine(getEndPointName() + " rx packet [ "
                    + ByteArrayUtil.toHexString(packet.getData(), packet.getOffset(), packet.getLength(), " ")
                    + " ] from Device "
                    + packet.getAddress().getHostAddress() + ":" + packet.getPort()
                    + " via LocalInterfaceId " + newFrame.rxInterfaceId
                    + " " + newFrame.rxLocalAddress.getHostAddress() + ":" + newFrame.rxLocalPort);
        }

        // Make sure that our frame is valid before we pass it on!
        switch (newFrame.validationResult.getOrdinal())
        {
            case 7: // valid
                // The listener is cleared by closeSocket(). A valid frame that arrives without one
                // is counted as lost rather than delivered.
                if (listener != null)
                {
                    listener.receiveFrame(newFrame);
                }
                else
                {
                    getCommsCounters().incCounter(BEndPointCommsCounters.framesLostBecauseListenerIsNull);
                    if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
                    {
                        getLogger().fine("listener == null");
                    }
                }
                break;

            case 3: // unsupported protocol version
                getCommsCounters().incCounter(BEndPointCommsCounters.framesReceivedWithUnsupportedProtocolVersion);
                getLogger().log(Level.SEVERE, "Invalid Frame Header Received - "
                        + newFrame.validationResult.getTag() + " - " + newFrame.frameHeader.protocolVersion);
                break;

            default:
                getCommsCounters().incCounter(BEndPointCommsCounters.invalidFrameHeaders);
                getLogger().log(Level.SEVERE, "Invalid Frame Header Received - "
                        + newFrame.validationResult.getTag());
                break;
        }
    }  //end of receiveDatagramPacket

//  =========================================================================
    /**
     * Try and send the specified KnxIpFrame to the IP address specified.
     *
     * @param request   Request message to send
     * @param sendToInetAddress Address to send this message to
     * @param sendToInetPort    Tells us which UDP/IP port number to send this datagram to.
     * @exception java.io.IOException I/O Error
     */
    public void send(KnxIpFrame request, InetAddress sendToInetAddress, int sendToInetPort)
            throws IllegalArgumentException, IOException
    {
        // don't do anything if there is nothing to send!
        if (request == null)
        {
            throw new IllegalArgumentException("'request' is NULL");
        }

        // don't do anything if the address is bad!
        if (sendToInetAddress == null)
        {
            throw new IOException("'remoteAddress' is NULL");
        }

        // make certain that the remotePortNumber is valid
        if ((sendToInetPort < 0) || (sendToInetPort > 65535))
        {
            throw new IllegalArgumentException("'remotePortNumber' = " + sendToInetPort
                    + " is NOT valid.");
        }

        // verify that we are open before sending!
        if (!isEndPointOpen())
        {
            throw new IOException("EndPoint is CLOSED");
        }

        byte[] bytes = request.getBytes();
        DatagramPacket txPacket = new DatagramPacket(bytes,
                bytes.length,
                sendToInetAddress,
                sendToInetPort);

        // do the sending
        if (packetRxThread != null)
        {

            // update the counters associated with this send operation
            getCommsCounters().incCounter(BEndPointCommsCounters.packetsSent);

            packetRxThread.send(txPacket);
        }
    } // end of send(KnxIpFrame request, InetAddress remoteAddress, int remotePortNumber)

//  =========================================================================
    /**
     * Try and send the specified KnxIpFrame to the remote address and port of this end point.
     *
     * @param request Request message to send
     */
    public void send(KnxIpFrame request) throws IOException
    {
        // After closeEndPoint() the remote address is null, so this overload fails with the
        // IOException from the null-address check.
        send(request, remoteInetAddress, getRemotePort());
    }

//  =========================================================================
    /**
     * Sends the specified frame to the remote address and port of this end point, making sure that at least the
     * requested inter message delay has elapsed since the last transmitted packet.<p>
     *
     * @param request Frame to be sent.
     * @param interMessageDelay minimum delay in milliseconds since the previous transmission.
     */
    public void transmit(KnxIpFrame request, long interMessageDelay) throws IOException
    {
        // don't do anything if there is nothing to send!!!
        if (request == null)
        {
            throw new IllegalArgumentException("'request' is NULL");
        }

        // remoteInetAddress cannot be null!
        if (remoteInetAddress == null)
        {
            throw new IOException("'remoteInetAddress is NULL");
        }

        // verify that we are open before sending!
        if (!isEndPointOpen())
        {
            throw new IOException("EndPoint is CLOSED");
        }

        byte[] bytes = request.getBytes();
        // The DatagramPacket constructor rejects a port outside 0..65535 with
        // IllegalArgumentException. That covers a remote port still at -1, because this path has
        // no explicit range check.
        DatagramPacket txPacket = new DatagramPacket(bytes,
                bytes.length,
                remoteInetAddress,
                getRemotePort());
        
        transmit(txPacket, interMessageDelay);
    }

//  =========================================================================

    private void transmit(final DatagramPacket txPacket, final long interMessageDelay) throws IOException
    {
        // transmitLock serializes transmit() calls so that the delay check and the
        // lastTxMessageTicks update for one packet finish before the next packet starts. The
        // public send() methods neither take this lock nor update the timestamp, so frames sent
        // through them do not count toward the delay.
        synchronized (transmitLock)
        {

            // keep the minimum delay between packet sends
            performInterMessageDelay(interMessageDelay);

            // actually send the packet
            if (packetRxThread == null)
            {
                getLogger().log(Level.SEVERE, "cannot transmit packet because 'packetRxThread' is NULL");
                throw new IOException("cannot transmit packet because 'packetRxThread' is NULL");
            }

            try
            {
                getCommsCounters().incCounter(BEndPointCommsCounters.packetsSentWithInterMessageDelay);

                packetRxThread.send(txPacket);

                // update the time that the last message was sent
                lastTxMessageTicks = Clock.ticks();
            }
            catch (BindException e)
            {
                getLogger().log(Level.SEVERE, txPacket.getAddress().getHostAddress() + " " + e.getMessage());
                throw new IOException(e.toString());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new IOException(e.toString());
            }
        }
    } // end of transmit(...)

//  =========================================================================
    /**
     * performInterMessageDelay() makes sure that a minimum amount of delay occurs between transmitted messages. The
     * delay is never less than 15 milliseconds.
     *
     * @param interMessageDelay the requested delay in milliseconds.
     */
    private void performInterMessageDelay(long interMessageDelay)
    {
        // raise the delay to at least the minimum
        long realDelay = Math.max(interMessageDelay, 15L);

        // if enough time has already elapsed since the last transmission, no need to wait
        long prevTickSize = Clock.ticks() - lastTxMessageTicks;
        // lastTxMessageTicks starts at 0, so the first transmit waits only if Clock.ticks() itself
        // is still below the delay.
        if (prevTickSize >= realDelay)
        {
            return;
        }
        // sleep for the remaining time, but at least the minimum
        long sleepAmount = Math.max((realDelay-prevTickSize), 15L);
        try
        {
            // An interrupt or other exception only shortens the sleep; the packet is still sent
            // afterwards.
            Thread.sleep(sleepAmount);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

//  =========================================================================
//  MARK
//  MARK                                PRIVATE DATA FUNCTIONS
//  MARK
//  =========================================================================
    private static Logger getLogger()
    {
        return logEndPoint;
    }

//  =========================================================================
//  MARK
//  MARK                                PRIVATE DATA MEMBERS
//  =========================================================================
    /**
     * openEndPointLock makes opening and closing the end point mutually exclusive.<p>
     */
    private final Object openEndPointLock = new Object();

    /**
     * Number of times the end point state is checked while waiting for it to reach the wanted state.
     */
    private static final int MAX_OPEN_END_POINT_TRIES = 3;

    // Each wait for a state change lasts at most 1000 ms; close waits 500 ms longer per join.
    private static final int WAIT_FOR_END_POINT_STATE_TIMEOUT_MILLIS = 1000;

    /**
     * endPointStateMonitor is the mutually exclusive lock object for the endPointState data member.
     */
    private final Object endPointStateMonitor = new Object();

    /**
     * localInterface identifies the Local Interface that we are associated to at present time. It is null when not
     * open.
     */
    private BAbstractLocalInterface localInterface = null;

    /**
     * the local address that the end point was opened with.
     */
    private InetAddress localInetAddress = null;

    /**
     * the remote address that the end point was opened with.
     */
    private InetAddress remoteInetAddress = null;

    private final Object transmitLock = new Object();

    // 0 means nothing has been transmitted yet.
    private long lastTxMessageTicks = 0;

    /**
     * packetRxThread owns the EndPoint's socket and constantly reads from it while the end point is open.
     *
     * @see PacketReceiverThread
     */
    private PacketReceiverThread packetRxThread = null;

    // Set by openEndPoint() and cleared by the receiver thread when it releases the socket.
    private IEndPointListener listener = null;

    /**
     * logEndPoint is the logger used by all end points.
     */
    private static final Logger logEndPoint = Logger.getLogger(TYPE.getModule().getModuleName() + ".comms.endpoint");
} //end of BEndPoint class
