package com.nordeRio.knxnetIp.util;

/**
 * Constants for the module.
 */
public abstract class Constants {

    // Convenience constants
    /** 8 */
    public static final int BITS_IN_A_BYTE = 8;
    /** 8 */
    public static final int BYTES_IN_A_LONG = 8;
    /** 0xFF */
    public static final int BIT_MASK_BYTE = 0xFF;
    /** 0xFFFF */
    public static final int BIT_MASK_WORD = 0XFFFF;
    /** One thousand. The number of milliseconds in a second. */
    public static final long MILLIS_IN_A_SECOND = 1000;
    
    // Other
    public static final float DEFAULT_COEFFICIENT = 1.0f;
    
    // IP Connection Related
    public static final int MIN_LOCAL_IP_PORT = 1;
    /**
     * Default range for local ports, 3500 to 4000, which lies inside the 1 to 0xFFFF port range.
     */
    public static final int MIN_LOCAL_PORT_DEFAULT = 3500;
    public static final int MAX_LCOAL_PORT_DEFAULT = 4000;
    /**
     * Both -1 sentinels lie outside the valid port range 0 to 0xFFFF, so they cannot clash with a
     * real port.
     */
    public static final int NO_LOCAL_ADAPTER_SELECTED = -1;
    public static final int NO_IP_PORT_NUMBER = -1;
    public static final int MIN_IP_PORT_NUMBER = 0;
    /**
     * 0xFFFF is 65535, the highest 16-bit port number.
     */
    public static final int MAX_IP_PORT_NUMBER = 0xFFFF;
    
    // Cache related
    /** The default period of time to save items in the cache. */
    public static final int CACHE_STORE_TIME_DEFAULT_HOURS = 1;
    /** The minimum period of time to save items in the cache. */
    public static final int CACHE_STORE_TIME_MIN_MINUTES = 1;
    /** The maximum period of time to save items in the cache. */
    public static final int CACHE_STORE_TIME_MAX_HOURS = 168;
    
    /** The time the import file clean up thread will sleep between checks of new and removed Network object slots. */
    public static final long IMPORT_FILES_CLEAN_UP_THREAD_SLEEP_MILLIS = 60 * MILLIS_IN_A_SECOND;
    
    /** The default ping frequency on any network able to do pings. */
    public static final int NETWORK_PING_FEREQUENCY_DEFAULT_SECONDS = 5;
    
    /** The time (in minutes) after network startup until the alarm/discrepancy process kicks in. */
    public static final int NETWORK_STARTUP_ALARM_DELAY_DEFAULT_MINUTES = 2;
    
    // Various queue size default and minimum values
    
    public static final int KNXNETIP_WORKER_MAX_QUEUE_SIZE_DEFAULT = 5;
    
    /**
     * Each queue has a default and a minimum of 2. The data end point and L_Data manager default
     * to 1000; the others default to 5.
     */
    public static final int MULTICAST_END_POINT_RECEIVE_QUEUE_SIZE_DEFAULT = 5;
    public static final int MULTICAST_END_POINT_RECEIVE_QUEUE_SIZE_MINIMUM = 2;
    public static final int CONTROL_END_POINT_RECEIVE_QUEUE_SIZE_DEFAULT = 5;
    public static final int CONTROL_END_POINT_RECEIVE_QUEUE_SIZE_MINIMUM = 2;
    public static final int DATA_END_POINT_RECEIVE_QUEUE_SIZE_DEFAULT = 1000;
    public static final int DATA_END_POINT_RECEIVE_QUEUE_SIZE_MINIMUM = 2;
    public static final int M_PROP_SERVER_QUEUE_SIZE_DEFAULT = 5;
    public static final int M_PROP_SERVER_QUEUE_SIZE_MINIMUM = 2;
    public static final int L_DATA_SERVER_QUEUE_SIZE_DEFAULT = 5;
    public static final int L_DATA_SERVER_QUEUE_SIZE_MINIMUM = 2;
    public static final int L_DATA_MANAGER_QUEUE_SIZE_DEFAULT = 1000;
    public static final int L_DATA_MANAGER_QUEUE_SIZE_MINIMUM = 2;

    private Constants()
    {
    }
}
