/*
 * Holds plugin-related string keys and integer codes as constants in a final class and its nested
 * classes, with no methods. String keys sit at the top level, and each nested class is a separate
 * set of plain decimal codes. Several sets reuse the same numbers, such as 0 to 3 in both
 * PluginKeysD and PluginKeysE, and 16 both at the top level and in PluginKeysC. The order in which
 * the nested classes and their fields are declared has no effect on the values.
 */
package app.lock;

public final class PluginKeys {
    /**
     * Equals PluginKeysC.VALUE_16, and the two are interchangeable wherever only the number
     * matters.
     */
    public static final int VALUE_16 = 16;
    /**
     * Each string constant's text is the key itself, so both sides exchanging these keys must use
     * identical text. COMMON_ARG1 and COMMON_ARG2 have uppercase text, while the others are
     * lowercase.
     */
    public static final String PLUGIN_ID = "pluginId";
    public static final String TODO = "todo";
    public static final String PIVID = "pivid";
    public static final String RET = "ret";

    public static final String FADE_IN_OUT ="fade_in_out";
    public static final String KEY_DESKTOP_WINDOW_TYPE = "key_desktop_window_type";
    public static final String COMMON_ARG1 = "COMMON_ARG1";
    public static final String COMMON_ARG2 = "COMMON_ARG2";

    public static final String PHN = "phn";

    public final class PluginKeysA {}
    /**
     * Holds 0 to 3, the same numbers as PluginKeysE. A single switch cannot use labels from both
     * classes, because equal case values do not compile.
     */
    public final class PluginKeysD {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
    }
    public final class PluginKeysE {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
    }
    public final class PluginKeysG {
        public static final int VALUE_1 = 1;
    }
    /**
     * The codes fall in clusters: 0 to 33, 255 to 291, 511, and 4096 to 4351. All are distinct
     * within this class, so any of them can serve together as labels in one switch.
     */
    public final class PluginKeysC {
        public static final int VALUE_0 = 0;
        public static final int VALUE_3 = 3;
        public static final int VALUE_4 = 4;
        public static final int VALUE_5 = 5;
        public static final int VALUE_6 = 6;
        public static final int VALUE_7 = 7;
        public static final int VALUE_8 = 8;
        public static final int VALUE_9 = 9;
        public static final int VALUE_14 = 14;
        public static final int VALUE_15 = 15;
        public static final int VALUE_16 = 16;
        public static final int VALUE_21 = 21;
        public static final int VALUE_22 = 22;
        public static final int VALUE_23 = 23;
        public static final int VALUE_24 = 24;
        public static final int VALUE_25 = 25;
        public static final int VALUE_32 = 32;
        public static final int VALUE_33 = 33;
        public static final int VALUE_255 = 255;
        /**
         * This run covers 256 to 260, 262 to 265 and 272 to 291, which in hex is 0x100 to 0x104,
         * 0x106 to 0x109 and 0x110 to 0x123.
         */
        public static final int VALUE_256 = 256;
        public static final int VALUE_257 = 257;
        public static final int VALUE_258 = 258;
        public static final int VALUE_259 = 259;
        public static final int VALUE_260 = 260;
        public static final int VALUE_262 = 262;
        public static final int VALUE_263 = 263;
        public static final int VALUE_264 = 264;
        public static final int VALUE_265 = 265;
        public static final int VALUE_272 = 272;
        public static final int VALUE_273 = 273;
        public static final int VALUE_274 = 274;
        public static final int VALUE_275 = 275;
        public static final int VALUE_276 = 276;
        public static final int VALUE_277 = 277;
        public static final int VALUE_278 = 278;
        public static final int VALUE_279 = 279;
        public static final int VALUE_280 = 280;
        public static final int VALUE_281 = 281;
        public static final int VALUE_282 = 282;
        public static final int VALUE_283 = 283;
        public static final int VALUE_284 = 284;
        public static final int VALUE_285 = 285;
        public static final int VALUE_286 = 286;
        public static final int VALUE_287 = 287;
        public static final int VALUE_288 = 288;
        public static final int VALUE_289 = 289;
        public static final int VALUE_290 = 290;
        public static final int VALUE_291 = 291;
        /**
         * 511 is 0x1FF, 4096 is 0x1000 and 4351 is 0x10FF.
         */
        public static final int VALUE_511 = 511;
        public static final int VALUE_4096 = 4096;
        public static final int VALUE_4097 = 4097;
        public static final int VALUE_4098 = 4098;
        public static final int VALUE_4351 = 4351;

    }
    /**
     * Values 1 to 4, which overlap PluginKeysD, PluginKeysE and PluginKeysG at 1.
     */
    public final class PluginKeysB {
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
        public static final int VALUE_4 = 4;
    }
    /**
     * Declared out of numeric order (119 comes after 122), which leaves the values unchanged.
     * Every value here is distinct.
     */
    public final class PluginKeysF {
        public static final int VALUE_115 = 115;
        public static final int VALUE_121 = 121;
        public static final int VALUE_122 = 122;
        public static final int VALUE_119 = 119;
        public static final int VALUE_123 = 123;
        public static final int VALUE_125 = 125;
        public static final int VALUE_126 = 126;
        /**
         * 131 to 142 run consecutively, and so do 145 to 151. 143, 144 and 152 are not defined
         * here.
         */
        public static final int VALUE_131 = 131;
        public static final int VALUE_132 = 132;
        public static final int VALUE_133 = 133;
        public static final int VALUE_134 =134;
        public static final int VALUE_135 =135;
        public static final int VALUE_136 =136;
        public static final int VALUE_137 =137;
        public static final int VALUE_138 =138;
        public static final int VALUE_139 =139;
        public static final int VALUE_140 =140;
        public static final int VALUE_141 =141;
        public static final int VALUE_142 =142;
        public static final int VALUE_145 =145;
        public static final int VALUE_146 =146;
        public static final int VALUE_147 =147;
        public static final int VALUE_148 =148;
        public static final int VALUE_149 =149;
        public static final int VALUE_150 =150;
        public static final int VALUE_151 =151;
        public static final int VALUE_153 =153;
        public static final int VALUE_155 =155;
        public static final int VALUE_157 =157;
        public static final int VALUE_160 =160;
        public static final int VALUE_161 =161;
        public static final int VALUE_163 =163;
        /**
         * From 203 to 229 the values step by 2, except that 211 is absent, and 230 follows 229.
         */
        public static final int VALUE_203 =203;
        public static final int VALUE_205 =205;
        public static final int VALUE_207 =207;
        public static final int VALUE_209 =209;
        public static final int VALUE_213 =213;
        public static final int VALUE_215 =215;
        public static final int VALUE_217 =217;
        public static final int VALUE_219 =219;
        public static final int VALUE_221 =221;
        public static final int VALUE_223 =223;
        public static final int VALUE_225 =225;
        public static final int VALUE_227 =227;
        public static final int VALUE_229 =229;
        public static final int VALUE_230 =230;
        /**
         * 1113, 8888, 9999 and 10000 stand apart from the rest of the set.
         */
        public static final int VALUE_1113 =1113;
        public static final int VALUE_8888 = 8888;
        public static final int VALUE_9999 = 9999;
        public static final int VALUE_10000 = 10000;
    }
}
