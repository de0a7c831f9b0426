package com.nordeRio.knxnetIp.util;

/**
 * Strings for the module.
 */
public abstract class KnxStrings {

    // Modules and packages names

    /** The knxnetIp module name */
    public static final String MODULE_NAME_KNXNET_IP = "knxnetIp";

    /** The knxDefsAdmin module name */
    public static final String MODULE_NAME_KNX_DEFS_ADMIN = "knxDefsAdmin";

    // Capitalized LegacyVarData
    public static final String LEGACY_VAR_DATA_CAPITAL = "LegacyVarData";

    // Enum tag for legacyVarData
    public static final String LEGACY_VAR_DATA_ENUM_TAG = "legacyVarData";

    // tridium vendor string
    public static final String LICENSE_VENDOR_TRIDIUM = "tridium";

    
    // not found
    public static final String NOT_FOUND_LEX_KEY = "notFound";

    /**
     * These are lexicon keys, not display text.
     */
    public static final String DISABLED_LEX_KEY = "disabled";

    // Format Strings
    public static final String EMPTY_STRING = "";
    public static final String LF = "\n";
    /**
     * Line feed followed by carriage return, in that order.
     */
    public static final String LF_CR = "\n\r";
    public static final String TAB = "\t";
    public static final String SPACE = " ";
    public static final String DOT = ".";
    public static final String MINUS = "-";
    public static final String COLON = ":";
    public static final String QUESTION_MARK = "?";
    public static final String UNDER_SCORE = "_";

    // Boolean strings
    public static final String FALSE = "false";
    /**
     * Same text as String.valueOf on a boolean.
     */
    public static final String TRUE = "true";

    // Zero & one strings
    public static final String ZERO = "0";
    public static final String ONE = "1";

    /**
     * Holds constants only; it cannot be instantiated.
     */
    private KnxStrings()
    {
    }
}
