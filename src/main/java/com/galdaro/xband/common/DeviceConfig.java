/*
 * Groups device identifier strings into static arrays, one array per feature, display style or
 * supported mode. Entries mix bare model names such as "T80" with versioned ones such as
 * "T80_V1.0", and one identifier may appear in several arrays. Nothing here matches identifiers;
 * the arrays only hold the data.
 */
package com.galdaro.xband.common;

/**
 * Device configs
 */
public class DeviceConfig {
    /**
     * Filtered device prefixes
     */
    public static final String[] sFILTER_PREFIX = {"T80", "T90", "T91", "T93","T95", "TW68", "S9", "C60",
            "C66", "C67", "C68", "C80", "C86","C88","C96", "wxb_w4"};

    /**
     * Display device orientation related function
     */
    public static final String[] sDISPLAY_ORIENTATION_PREFIX = {"T80", "T93"};

    /**
     * Display sport related function
     */
    public static final String[] sDISPLAY_SPORT_PREFIX = {"T95_V2.9", "T95H"};

    /**
     * Display heart-rate related functions
     */
    public static final String[] sDISPLAY_HEART_RATE_PREFIX = {"T80", "T80_V1.0", "T90_V2.0",
            "T90H_V1.0", "T91_V2.0", "T91H_V2.0", "T93_V2.0", "T93H_V1.0", "T95_V2.9",
            "T95H_V1.9", "C60_V4.0","C60_V4.1","C60_V5.0","C62_V1.0","C67_V1.0","C67_V2.0",
            "C68_V1.0","C80_V1.0","C80_V1.9","C88_V1.0"};

    /**
     * Display watches that have customed the ui
     */
    public static final String[] sDISPLAY_CUSTOM_UI = {"C60_V4.0","C60_V4.1","C60_V5.0",
            "C67_V1.0","C67_V2.0","C68_V1.0","C62_V1.0","C80_V1.0","C80_V1.9","C88_V1.0"};
    /**
     * Display lock pressure function
     */
    public static final String[] sDISPLAY_LOCK_PRESSURE = {"C67_V2.0","C68_V1.0"};

    /**
     * Display watches that have less function
     */
    public static final String[] sDISPLAY_LESS_PREFIX = {"C67_V1.0", "TW68"};

    /**
     * Display watches for different style
     */
    public static final String[] sDISPLAY_STYLE_PREFIX = {"T80_V1.0", "T93_V1.0", "T93_V2.0", "T93H_V1.0",
            "T95_V1.9","T95_V2.9","T95H_V1.9","C60_V1.0","C60_V2.0","C60_V2.1","C60_V3.0","C60_V4.0","C60_V4.1","C60_V5.0","C62_V1.0","C67_V1.0","C67_V2.0","C68_V1.0",
            "C80_V1.0","C88_V1.0", "S9_V1.0"};

    /**
     * Unlike most style lists, this one holds only bare model names with no version suffix.
     */
    public static final String[] sDISPLAY_STYLE_ONE = {"T80", "T93"};
    /**
     * The C60 versions are split across two lists: V1.0, V2.0, V3.0, V4.0 and V5.0 are here, while
     * V2.1 and V4.1 are in the next list.
     */
    public static final String[] sDISPLAY_STYLE_TWO = {"C60_V1.0", "C60_V2.0","C60_V3.0","C60_V4.0","C60_V5.0","C62_V1.0"};
    /**
     * This list holds both the bare "C67" and the versioned "C67_V2.0".
     */
    public static final String[] sDISPLAY_STYLE_THREE = {"C60_V2.1", "C60_V4.1", "C67","C67_V2.0","C68_V1.0"};
    public static final String[] sDISPLAY_STYLE_FOUR = {"T95_V1.9", "T95_V2.9", "T95H_V1.9","S9_V1.0"};
    /**
     * Has exactly the same four entries as sDISPLAY_STYLE_FOUR, so a change to one list leaves the
     * other unchanged.
     */
    public static final String[] STYLE_INDEX_FROM_1 =  {"T95_V1.9", "T95_V2.9", "T95H_V1.9","S9_V1.0"};
    public static final String[] sDISPLAY_STYLE_FIVE ={"C80_V1.0","C88_V1.0"};

    /**
     * Dfu Mode support device list
     */
    public static final String[] sDFU_MODE_SUPPORT = {"T80_V1.0", "T90_V2.0", "T90H_V1.0",
            "T91_V2.0", "T91H_V2.0", "T93_V2.0", "T93H_V1.0", "T95_V2.9", "T95H_V1.9",
            "C60_V4.0","C60_V4.1","C60_V5.0","C62_V1.0","C67_V1.0","C67_V2.0","C68_V1.0","C80_V1.0","C80_V1.9","C88_V1.0"};
}
