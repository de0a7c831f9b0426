package com.nordeRio.knxnetIp.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles unexpected {@link Throwable}s in one place.
 */
public abstract class CatchAll {

    /** Catch all {@link Throwable}s. Logs at FINE when that level is enabled,
     * otherwise prints the stack trace. */
    public static void throwable(Throwable t)
    {
        // With FINE off, the throwable still goes to standard error through printStackTrace.
        if (log.isLoggable(Level.FINE)) log.log(Level.FINE, "Unexpected Throwable", t);
        else t.printStackTrace();
    }

    private static final Logger log = Logger.getLogger("knxnetIp.catchAll");
}
