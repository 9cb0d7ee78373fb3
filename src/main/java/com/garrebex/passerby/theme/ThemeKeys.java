/*
 * Maps theme code strings to the color names that the active theme's color map is keyed by, so
 * ThemeManager.bind can turn a view's code into a color lookup. COLOR_BY_CODE is filled once in
 * the static initializer. For a code that was never put there, getColorName returns null and the
 * bound item applies no color.
 */
package com.garrebex.passerby.theme;

import java.util.HashMap;
import java.util.Map;

public class ThemeKeys {
    /**
     * Each constant's value is the code a caller passes to ThemeManager.bind; the name repeats the
     * value.
     */
    public static final String KEY_001002 = "001002";
    public static final String KEY_001001 = "001001";
    public static final String KEY_00100301 = "00100301";
    public static final String KEY_00100302 = "00100302";
    public static final String KEY_00100401 = "00100401";
    public static final String KEY_00100402 = "00100402";
    public static final String KEY_00100501 = "00100501";
    public static final String KEY_00100502 = "00100502";
    /**
     * Not put in COLOR_BY_CODE, so binding with this code applies no theme color; the same holds
     * for KEY_001006004, KEY_001006006002 and KEY_001006007003.
     */
    public static final String KEY_001006001 = "001006001";
    public static final String KEY_00100600201 = "00100600201";
    public static final String KEY_00100600202 = "00100600202";
    public static final String KEY_00100600203 = "00100600203";
    public static final String KEY_00100600204 = "00100600204";
    public static final String KEY_00100600205 = "00100600205";
    public static final String KEY_00100600301 = "00100600301";
    public static final String KEY_00100600302 = "00100600302";
    public static final String KEY_00100600303 = "00100600303";
    public static final String KEY_00100600304 = "00100600304";
    public static final String KEY_00100600305 = "00100600305";
    public static final String KEY_001006004 = "001006004";
    public static final String KEY_001006005001 = "001006005001";
    public static final String KEY_001006005002 = "001006005002";
    public static final String KEY_001006006001 = "001006006001";
    public static final String KEY_001006006002 = "001006006002";
    public static final String KEY_001006006003 = "001006006003";
    public static final String KEY_001006007001 = "001006007001";
    public static final String KEY_001006007002 = "001006007002";
    public static final String KEY_001006007003 = "001006007003";
    public static final String KEY_00200101 = "00200101";
    public static final String KEY_00200102 = "00200102";
    public static final String KEY_00200103 = "00200103";
    public static final String KEY_00200104 = "00200104";
    public static final String KEY_00200201 = "00200201";
    public static final String KEY_00200202 = "00200202";
    public static final String KEY_00200203 = "00200203";
    public static final String KEY_00200204 = "00200204";
    public static final String KEY_002003001 = "002003001";
    public static final String KEY_002003002 = "002003002";

    /**
     * Must match the keys of the ThemeNode maps in the fetched config, because ThemeItem.apply
     * looks up the color by this name.
     */
    private static final String COLOR_NAME_1 = "color1";
    private static final String COLOR_NAME_2 = "color2";
    private static final String COLOR_NAME_3 = "color3";
    private static final String COLOR_NAME_4 = "color4";
    private static final String COLOR_NAME_5 = "color5";

    /**
     * Codes with no KEY_ constant of their own, all mapped to color1.
     */
    public static final String[] DEFAULT_CODES = {"000001", "000002", "000003"};
    /**
     * Each code is put exactly once below; a second put would replace its color name.
     */
    public static final Map<String, String> COLOR_BY_CODE = new HashMap<>();

    static {
        // The blank-line groups are only layout; a code's color name comes from its own put alone.
        COLOR_BY_CODE.put(KEY_001002, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_001001, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_00100301, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_00100401, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_00100501, COLOR_NAME_1);

        COLOR_BY_CODE.put(KEY_00100600204, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_00100600205, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_00100600304, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_00100600305, COLOR_NAME_1);

        COLOR_BY_CODE.put(KEY_001006005001, COLOR_NAME_1);

        COLOR_BY_CODE.put(KEY_001006006001, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_001006006003, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_001006007001, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_001006007002, COLOR_NAME_1);

        COLOR_BY_CODE.put(KEY_00200104, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_00200204, COLOR_NAME_1);

        COLOR_BY_CODE.put(KEY_002003001, COLOR_NAME_1);
        COLOR_BY_CODE.put(KEY_002003002, COLOR_NAME_1);

        // Sibling codes can differ: getColorName(KEY_00100302) returns color2, while
        // getColorName(KEY_00100301) returns color1.
        COLOR_BY_CODE.put(KEY_00100302, COLOR_NAME_2);
        COLOR_BY_CODE.put(KEY_00100402, COLOR_NAME_2);
        COLOR_BY_CODE.put(KEY_00100502, COLOR_NAME_2);

        COLOR_BY_CODE.put(KEY_00100600201, COLOR_NAME_2);
        COLOR_BY_CODE.put(KEY_00100600202, COLOR_NAME_2);
        COLOR_BY_CODE.put(KEY_00100600203, COLOR_NAME_2);
        COLOR_BY_CODE.put(KEY_00100600301, COLOR_NAME_2);
        COLOR_BY_CODE.put(KEY_00100600302, COLOR_NAME_2);
        COLOR_BY_CODE.put(KEY_00100600303, COLOR_NAME_2);

        COLOR_BY_CODE.put(KEY_00200101, COLOR_NAME_2);
        COLOR_BY_CODE.put(KEY_00200102, COLOR_NAME_2);
        COLOR_BY_CODE.put(KEY_00200103, COLOR_NAME_2);

        COLOR_BY_CODE.put(KEY_00200201, COLOR_NAME_2);
        COLOR_BY_CODE.put(KEY_00200202, COLOR_NAME_2);
        COLOR_BY_CODE.put(KEY_00200203, COLOR_NAME_2);

        // The only code that maps to color4.
        COLOR_BY_CODE.put(KEY_001006005002, COLOR_NAME_4);

        // DEFAULT_CODES is declared above this block, so it is already set when these lines run in
        // class initialization order.
        COLOR_BY_CODE.put(DEFAULT_CODES[0], COLOR_NAME_1);
        COLOR_BY_CODE.put(DEFAULT_CODES[1], COLOR_NAME_1);
        COLOR_BY_CODE.put(DEFAULT_CODES[2], COLOR_NAME_1);
    }

    /**
     * Plain map lookup that returns null for unmapped or null codes; ThemeItem.apply treats that
     * as an empty color and skips.
     */
    public static String getColorName(String code) {
        return COLOR_BY_CODE.get(code);
    }
}
