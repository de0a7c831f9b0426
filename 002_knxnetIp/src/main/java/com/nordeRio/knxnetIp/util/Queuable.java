package com.nordeRio.knxnetIp.util;

/*-
 * Defines the ability for a object to return it's queue time.
 */
public interface Queuable {
    /**
     * @return the enqueue time.
     */
    long getEnqueueTime();
}
