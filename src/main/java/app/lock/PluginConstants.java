/*
 * Collects constants shared across the app: package and component names, integer codes grouped
 * into nested holder classes, dotted string keys, file and directory names, and arrays of layout
 * and view resource ids. The nested classes are inner classes holding only constant variables,
 * which is the only kind of static field an inner class may declare before Java 16. A non-constant
 * static field, such as an array, therefore stays at the top level. Constants are inlined into
 * every class that reads them, so changing a value means recompiling all of its users. The integer
 * groups reuse the same small numbers, so a value by itself does not show which group it belongs
 * to.
 */
package app.lock;

import com.bridera.appbooster.R;

import java.io.File;

public final class PluginConstants {

    public static final String gotRootFlag = "meri_got_root";

    /**
     * appPackageName is the prefix for foreProcessName and for every ComponentNames entry.
     */
    public final class PackageNames {
        public static final String appPackageName = "com.bridera.appbooster";
        /**
         * Resolves to "com.bridera.appbooster:fore". It uses a literal ":" rather than
         * processSeparator, so keep the two in step.
         */
        public static final String foreProcessName = appPackageName + ":fore";
    }

    public final class ComponentNames {
        /**
         * These are full class names built from appPackageName, e.g.
         * "com.bridera.appbooster.server.back.BackEngine". Moving or renaming those classes or
         * the package requires updating these strings.
         */
        public static final String backEngineClass = PackageNames.appPackageName + ".server.back.BackEngine";
        public static final String standardActivityClass = PackageNames.appPackageName + ".server.base.StandardActivity";
        public static final String quickLoadActivityClass = PackageNames.appPackageName + ".server.base.QuickLoadActivity";
        public static final String deskTopActivityClass = PackageNames.appPackageName + ".server.base.DeskTopActivity";
    }

    /**
     * All values here are distinct, as case labels in one switch must be, but they are not
     * contiguous. In the low group 1, 14 and 19 are absent, and in the group starting at 4096
     * (0x1000) 4099 and 4100 are absent. Each name spells out its number, so changing a value also
     * means renaming the constant. messageTwo and StatusCodes.codeTwo are both 2, so the compiler
     * cannot catch a code from one group used in place of another's.
     */
    public final class MessageTypes {

        public static final int messageTwenty = 20;

        public static final int messageTwentyOne = 21;

        public static final int messageTwentyTwo = 22;

        public static final int messageTwentyThree = 23;

        public static final int messageTwentyFour = 24;

        public static final int messageTwentyFive = 25;

        public static final int messageFourThousandNinetySix = 4096;

        public static final int messageFourThousandNinetySeven = 4097;

        public static final int messageFourThousandNinetyEight = 4098;

        public static final int messageFourThousandOneHundredOne = 4101;

        public static final int messageFourThousandOneHundredTwo = 4102;

        public static final int messageFourThousandOneHundredThree = 4103;

        /**
         * Zero is also the default of an unset int field, so an unassigned message code reads as
         * messageZero.
         */
        public static final int messageZero = 0;

        public static final int messageTwo = 2;

        public static final int messageThree = 3;

        public static final int messageFour = 4;

        public static final int messageFive = 5;

        public static final int messageSix = 6;

        public static final int messageSeven = 7;

        public static final int messageEight = 8;

        public static final int messageNine = 9;

        public static final int messageTen = 10;

        public static final int messageEleven = 11;

        public static final int messageTwelve = 12;

        public static final int messageThirteen = 13;

        public static final int messageFifteen = 15;

        public static final int messageSixteen = 16;

        public static final int messageSeventeen = 17;

        public static final int messageEighteen = 18;
    }

    /**
     * errorNone is the only code that is not negative. The codes -1 through -21 run without a gap,
     * and -998 and -999 stand far apart from that run. errorMinusOne has the same value as the
     * top-level invalidValue, so a result of -1 cannot be told apart from that marker by value
     * alone.
     */
    public final class ResultCodes {

        public static final int errorNone = 0;

        public static final int errorMinusOne = -1;

        public static final int errorMinusTwo = -2;

        public static final int errorMinusThree = -3;

        public static final int errorMinusFour = -4;

        public static final int errorMinusFive = -5;

        public static final int errorMinusSix = -6;

        public static final int errorMinusSeven = -7;

        public static final int errorMinusEight = -8;

        public static final int errorMinusNine = -9;

        public static final int errorMinusTen = -10;

        public static final int errorMinusEleven = -11;

        public static final int errorMinusTwelve = -12;

        public static final int errorMinusThirteen = -13;

        public static final int errorMinusFourteen = -14;

        public static final int errorMinusFifteen = -15;

        public static final int errorMinusSixteen = -16;

        public static final int errorMinusSeventeen = -17;

        public static final int errorMinusEighteen = -18;

        public static final int errorMinusNineteen = -19;

        public static final int errorMinusTwenty = -20;

        public static final int errorMinusTwentyOne = -21;

        public static final int errorMinus998 = -998;

        public static final int errorMinus999 = -999;
    }

    /**
     * UNKNOWN is 0, the default of an unset int field. The value 5 and everything between 6 and
     * 100 have no name here.
     */
    public final class StatusCodes {
        public static final int UNKNOWN = 0;

        public static final int codeOne = 1;

        public static final int codeTwo = 2;

        public static final int codeThree = 3;

        public static final int codeFour = 4;

        public static final int codeSix = 6;

        public static final int codeHundred = 100;
    }

    /**
     * The ValueSet holders define small integer ranges, one per letter. G, J, W, T, S and R each
     * hold only 0 and 1, V runs from 0 to 4, and Q from 0 to 3.
     */
    public final class ValueSetG {
        public static final int valueZero = 0;
        public static final int valueOne = 1;
    }

    public final class ValueSetV {
        public static final int valueZero = 0;
        public static final int valueOne = 1;

        public static final int valueTwo = 2;

        public static final int valueThree = 3;

        public static final int valueFour = 4;
    }

    public final class ValueSetJ {
        public static final int valueZero = 0;
        public static final int valueOne = 1;
    }

    public final class ValueSetW {
        public static final int valueZero = 0;
        public static final int valueOne = 1;
    }

    public final class ValueSetQ {
        public static final int valueZero = 0;
        public static final int valueOne = 1;
        public static final int valueTwo = 2;
        public static final int valueThree = 3;
    }

    public final class ValueSetT {
        public static final int valueZero = 0;
        public static final int valueOne = 1;
    }

    public final class ValueSetS {
        public static final int valueZero = 0;
        public static final int valueOne = 1;
    }

    public final class ValueSetR {
        public static final int valueZero = 0;
        public static final int valueOne = 1;
    }

    /**
     * P, O, D and E start at 1, so 0, the default of an unset int, is not a named value in any of
     * them. P holds only 1, O runs from 1 to 3, D from 1 to 2 and E from 1 to 6.
     */
    public final class ValueSetP {
        public static final int valueOne = 1;
    }

    public final class ValueSetO {
        public static final int valueOne = 1;
        public static final int valueTwo = 2;
        public static final int valueThree = 3;
    }

    public final class ValueSetD {
        public static final int valueOne = 1;
        public static final int valueTwo = 2;
    }

    public final class ValueSetE {
        public static final int valueOne = 1;
        public static final int valueTwo = 2;
        public static final int valueThree = 3;
        public static final int valueFour = 4;
        public static final int valueFive = 5;
        public static final int valueSix = 6;
    }

    /**
     * Each value begins with a slash and is lower case, except sqlExecSql, which is "/execSQL". A
     * case-sensitive comparison must use that exact spelling.
     */
    public final class SqlPaths {
        public static final String QUERY = "/query";
        public static final String sqlRawQuery = "/rawquery";
        public static final String sqlInsert = "/insert";
        public static final String sqlReplace = "/replace";
        public static final String sqlUpdate = "/update";
        public static final String sqlDelete = "/delete";
        public static final String sqlExecSql = "/execSQL";
        public static final String sqlInit = "/init";
        public static final String sqlClose = "/close";
        public static final String sqlCloseCursor = "/closecursor";
    }

    public class TypeModes {
        public static final int typeZero = 0;
        public static final int typeOne = 1;
        public static final int typeTwo = 2;
    }

    /**
     * The sizes step by two, 2, 4 and 6, and no other levels are named.
     */
    public class LevelSizes {
        public static final int levelTwo = 2;
        public static final int levelFour = 4;
        public static final int levelSix = 6;
    }

    /**
     * Several of the keys below are prefixes of others. For example, "plugin.request" is a prefix
     * of "plugin.request.id", and "plugin.info" is a prefix of both "plugin.info.flag" and
     * "plugin.info.database.table". They must therefore be compared whole, not by prefix.
     */
    public static final String soVersion = "so.v";

    public static final String jsStartKey = "js.start";

    public static final String netStateLoad = "n.st.load";

    public static final String pluginRequestKey = "plugin.request";

    public static final String pluginSourceId = "plugin.source.id";

    public static final String pluginRequestId = "plugin.request.id";

    public static final String dataKey = "data";

    public static final String networkInterval = "nw.int";

    public static final String pluginInfoFlag = "plugin.info.flag";

    public static final String callbackId = "callback.id";

    public static final String callbackAction = "callback.action";

    public static final String callbackType = "callback.type";

    public static final String callbackShell = "callback.shell";

    public static final String callbackMsg = "callback.msg";

    public static final String sourceRequestProcess = "source.request.process";

    public static final String pluginInfoKey = "plugin.info";

    public static final String installFilePath = "install.file";

    public static final String startShortcut = "start.sht";

    public static final String currentView = "current.view";

    public static final String uninstallPackageName = "uninstall.pkg";

    public static final String crashReboot = "crash.rbt";

    public static final String rtTc = "rt.t.c";

    public static final String rtState = "rt.st";

    public static final String pluginUploadState = "p.ul.st";

    public static final int invalidValue = -1;

    public final static String meriHostName = "MERI_HOST";
    public static final String meriDownloadDir = "meri_download";
    public static final String cacheDirName = "cache";
    public static final String cacheInfoFileName = "cache_info.dat";
    public static final String cacheFilesDirName = "cache_files";
    public static final String processSeparator = ":";
    /**
     * Includes the leading dot, so it joins a base name directly: "base" plus apkSuffix gives
     * "base.apk".
     */
    public static final String apkSuffix = ".apk";
    public static final String pngIconName = "i.png";
    /**
     * Also joins the parts of uiLibPackage below, so changing it changes that package name too.
     */
    public static final String dotSeparator = ".";
    public static final String pluginId = "p.id";
    public static final String pluginInfoList = "p.i.l";
    public static final String pluginPathList = "p.p.l";
    public static final String pluginMainKey = "p.main";
    public static final String requestReturn = "rq.ret";
    /**
     * Uses a literal "/" rather than File.separator, unlike nativeLibDir.
     */
    public static final String startPluginPath = "plugin/startplugin";
    /**
     * Resolves to "com.bridera.appbooster.uilib". It is still a constant expression, so it is
     * inlined like a literal.
     */
    public static final String uiLibPackage = "com" + dotSeparator + "toprange" + dotSeparator
            + "appbooster" + dotSeparator + "uilib";
    public static final String pluginVersion = "p.ver";
    public static final String pluginRequestType = "p.r.tp";
    public static final String relatedPluginIds = "p.related.ids";
    public static final String pluginPath = "p.path";
    public static final String targetDir = "tg.dir";
    public static final String resKeyI = "r.i";
    public static final String resKeyJ = "r.j";
    public static final String resKeyK = "r.k";
    public static final String resKeyL = "r.l";
    public static final String resKeyN = "r.n";
    public static final String resKeyO = "r.o";
    public static final String resKeyP = "r.p";
    public static final String resKeyR = "r.r";
    public static final String resKeyS = "r.s";
    public static final String resKeyT = "r.t";
    public static final String resKeyU = "r.u";
    public static final String resKeyV = "r.v";
    public static final String resKeyW = "r.w";
    public static final String resKeyX = "r.x";
    public static final String resKeyY = "r.y";
    /**
     * File.separator is not a compile-time constant, so this is the only string here computed when
     * the class loads rather than inlined into callers. For the same reason it cannot serve as a
     * switch case label. On Android it evaluates to "lib/armeabi".
     */
    public static final String nativeLibDir = "lib" + File.separator + "armeabi";
    public static final String pluginStateKey = "plugin.state";
    public static final String pluginStateList = "plugin.state.list";
    public static final String localPluginInfoList = "plugin.local.info.list";
    public static final String newPluginInfoList = "plugin.new.info.list";
    public static final String pluginInfoTable = "plugin.info.database.table";
    public static final String asyncRequestId = "plugin.asynchronous.request.id";
    public static final String resKeyA = "r.a";
    public static final String resKeyB = "r.b";
    /**
     * Unlike resKeyAA ("r.aa"), BA and EA separate their letters with a dot, giving "r.b.a" and
     * "r.e.a", so no value here is "r.ba" or "r.ea".
     */
    public final static String resKeyBA = "r.b.a";
    public static final String resKeyC = "r.c";
    public static final String resKeyD = "r.d";
    public static final String resKeyE = "r.e";
    public static final String resKeyEA = "r.e.a";
    public static final String resKeyF = "r.f";
    public static final String resKeyG = "r.g";
    public static final String resKeyH = "r.h";
    public static final String resKeyZ = "r.z";
    public static final String resKeyAA = "r.aa";
    public static final String resKeyAB = "r.ab";
    public static final String resKeyAC = "r.ac";
    public static final String resKeyAD = "r.ad";
    public static final String resKeyAE = "r.ae";
    public static final String resKeyAF = "r.af";
    public static final String resKeyAG = "r.ag";
    public static final String resKeyAH = "r.ah";
    public static final String resKeyAI = "r.ai";
    public static final String resKeyAJ = "r.aj";
    public static final String resKeyAK = "r.ak";
    public static final String resKeyAL = "r.al";

    /**
     * maxCacheSize and maxCacheCount share the value 100000 but are separate constants, so either
     * can change without the other. CacheState is an inner class of an inner class and is reached
     * as PluginConstants.CacheConstants.CacheState.
     */
    public class CacheConstants {

        public static final int maxCacheSize = 100000;
        public static final int maxCacheCount = 100000;

        public class CacheState {
            public static final int stateIdle = 0;
            public static final int stateActive = 1;
        }

        /**
         * Keys go letter for letter, from cacheKeyA ("c.a") to cacheKeyE ("c.e").
         */
        public static final String cacheKeyA = "c.a";
        public static final String cacheKeyB = "c.b";
        public static final String cacheKeyC = "c.c";
        public static final String cacheKeyD = "c.d";
        public static final String cacheKeyE = "c.e";
    }

    /**
     * The letter in each name maps to its value: altKeyA is "a.a", through to altKeyM, which is
     * "a.m". ExtraKeysB follows the same pattern with "b." for its thirteen keys. The "a.", "b.",
     * "c." and "r." prefixes keep these sets from sharing any value.
     */
    public class ExtraKeysA {

        public static final String altKeyA = "a.a";
        public static final String altKeyB = "a.b";
        public static final String altKeyC = "a.c";
        public static final String altKeyD = "a.d";
        public static final String altKeyE = "a.e";
        public static final String altKeyF = "a.f";
        public static final String altKeyG = "a.g";
        public static final String altKeyH = "a.h";
        public static final String altKeyI = "a.i";
        public static final String altKeyJ = "a.j";
        public static final String altKeyK = "a.k";
        public static final String altKeyL = "a.l";
        public static final String altKeyM = "a.m";
    }

    public class ExtraKeysB {

        public static final String bundleKeyA = "b.a";
        public static final String bundleKeyB = "b.b";
        public static final String bundleKeyC = "b.c";
        public static final String bundleKeyD = "b.d";
        public static final String bundleKeyE = "b.e";
        public static final String bundleKeyF = "b.f";
        public static final String bundleKeyG = "b.g";
        public static final String bundleKeyH = "b.h";
        public static final String bundleKeyI = "b.i";
        public static final String bundleKeyJ = "b.j";
        public static final String bundleKeyK = "b.k";
        public static final String bundleKeyL = "b.l";
        public static final String bundleKeyM = "b.m";
    }

    /**
     * The layout and id arrays come in parallel pairs. Here remoteLinearHwLayouts[i] and
     * remoteLinearHwIds[i] both carry hw(i+1), so index 0 is hw1 and each array has five entries.
     * Any addition must go in at the same place in both. Array fields are not constant
     * expressions, so they are built when the class loads, and final fixes only the reference, not
     * the elements.
     */
    public static final int[] remoteLinearHwLayouts = {R.layout.remoteview_linearlayout_hw1_h,
            R.layout.remoteview_linearlayout_hw2_h, R.layout.remoteview_linearlayout_hw3_h,
            R.layout.remoteview_linearlayout_hw4_h, R.layout.remoteview_linearlayout_hw5_h};

    public static final int[] remoteLinearHwIds = {R.id.linearlayout_hw1_h_id,
            R.id.linearlayout_hw2_h_id, R.id.linearlayout_hw3_h_id,
            R.id.linearlayout_hw4_h_id, R.id.linearlayout_hw5_h_id};

    /**
     * These _v arrays mirror the _h arrays above, with the same five hw numbers in the same order.
     */
    public static final int[] remoteLinearVLayouts = {R.layout.remoteview_linearlayout_hw1_v,
            R.layout.remoteview_linearlayout_hw2_v, R.layout.remoteview_linearlayout_hw3_v,
            R.layout.remoteview_linearlayout_hw4_v, R.layout.remoteview_linearlayout_hw5_v};

    public static final int[] remoteLinearVIds = {R.id.linearlayout_hw1_v_id,
            R.id.linearlayout_hw2_v_id, R.id.linearlayout_hw3_v_id,
            R.id.linearlayout_hw4_v_id, R.id.linearlayout_hw5_v_id};

    /**
     * Three vw entries per array, paired by index in the same way as the hw arrays.
     */
    public static final int[] remoteVwLayoutsH = {R.layout.remoteview_linearlayout_vw1_h,
            R.layout.remoteview_linearlayout_vw2_h, R.layout.remoteview_linearlayout_vw3_h};

    public static final int[] remoteVwIdsH = {R.id.linearlayout_vw1_h_id, R.id.linearlayout_vw2_h_id,
            R.id.linearlayout_vw3_h_id};

    public static final int[] remoteVwLayoutsV = {R.layout.remoteview_linearlayout_vw1_v,
            R.layout.remoteview_linearlayout_vw2_v, R.layout.remoteview_linearlayout_vw3_v};

    public static final int[] remoteVwIdsV = {R.id.linearlayout_vw1_v_id, R.id.linearlayout_vw2_v_id,
            R.id.linearlayout_vw3_v_id};

    /**
     * There are four layouts but only one id, so these two arrays are not paired by index. Only
     * the first layout shares the params_lww_fff name with remoteParamsIds[0].
     */
    public static final int[] remoteParamsLayouts = {R.layout.remoteview_params_lww_fff,
            R.layout.remoteview_squares_h, R.layout.remoteview_relative_imageview,
            R.layout.remoteview_squares_hf};

    public static final int[] remoteParamsIds = {R.id.params_lww_fff_id};

    /**
     * Ten ids: five names, then the same five with an _f suffix in the same order, so index i and
     * index i + 5 share a base name.
     */
    public static final int[] remoteSquaresIds = {R.id.squares_left, R.id.squares_mid_up,
            R.id.squares_mid_mid_h, R.id.squares_mid_down, R.id.squares_right,
            R.id.squares_left_f, R.id.squares_mid_up_f, R.id.squares_mid_mid_h_f,
            R.id.squares_mid_down_f, R.id.squares_right_f};

    public static final int[] remoteRelativeIds = {R.id.relative_back_linearlayout,
            R.id.relative_middle_image, R.id.relative_fore_linearlayout};

    /**
     * Eight layouts: the four two-letter variants ending in h, then the same four ending in v.
     * remoteLinearParamsIds lists its ids in that order, so index i + 4 is the v counterpart of
     * index i.
     */
    public static final int[] remoteLinearParamsLayouts = {R.layout.remoteview_linearlayout_params_ffh,
            R.layout.remoteview_linearlayout_params_fwh, R.layout.remoteview_linearlayout_params_wfh,
            R.layout.remoteview_linearlayout_params_wwh, R.layout.remoteview_linearlayout_params_ffv,
            R.layout.remoteview_linearlayout_params_fwv, R.layout.remoteview_linearlayout_params_wfv,
            R.layout.remoteview_linearlayout_params_wwv};

    public static final int[] remoteLinearParamsIds = {R.id.linearlayout_ffh_id, R.id.linearlayout_fwh_id,
            R.id.linearlayout_wfh_id, R.id.linearlayout_wwh_id, R.id.linearlayout_ffv_id,
            R.id.linearlayout_fwv_id, R.id.linearlayout_wfv_id, R.id.linearlayout_wwv_id};

    /**
     * Four layouts, paired by index with remoteFrameParamsIds, in the same ff, fw, wf, ww order as
     * the linear arrays.
     */
    public static final int[] remoteFrameParamsLayouts = {R.layout.remoteview_framelayout_params_ff,
            R.layout.remoteview_framelayout_params_fw, R.layout.remoteview_framelayout_params_wf,
            R.layout.remoteview_framelayout_params_ww};

    public static final int[] remoteFrameParamsIds = {R.id.framelayout_ff_id, R.id.framelayout_fw_id,
            R.id.framelayout_wf_id, R.id.framelayout_ww_id};

    public static final int[] remotePaddingLayouts = {R.layout.remoteview_padding_h,
            R.layout.remoteview_padding_v};

    /**
     * Nine ids, matched by index to paddingHValues. The number in each id name equals the value at
     * that index; for example, index 5 is padding_h5 and holds 5. Reordering one array without the
     * other breaks that match.
     */
    public static final int[] remotePaddingHIds = {R.id.padding_h160, R.id.padding_h80,
            R.id.padding_h40, R.id.padding_h20, R.id.padding_h10, R.id.padding_h5,
            R.id.padding_h4, R.id.padding_h2, R.id.padding_h1};

    /**
     * The values descend from 160 to 1, and the nine of them add up to 322.
     */
    public static final int[] paddingHValues = {160, 80, 40, 20, 10, 5, 4, 2, 1};

    /**
     * Seven ids, paired with paddingVValues in the same way. The vertical set starts at 40 and has
     * no 160 or 80.
     */
    public static final int[] remotePaddingVIds = {R.id.padding_v40, R.id.padding_v20, R.id.padding_v10,
            R.id.padding_v5, R.id.padding_v4, R.id.padding_v2, R.id.padding_v1};

    public static final int[] paddingVValues = {40, 20, 10, 5, 4, 2, 1};

    /**
     * Named after the eight ImageView.ScaleType constants and listed in that enum's declaration
     * order, MATRIX first and CENTER_INSIDE last.
     */
    public static final int[] remoteImageViewIds = {R.id.imageview_matrix_id, R.id.imageview_fitXY_id,
            R.id.imageview_fitStart_id, R.id.imageview_fitCenter_id, R.id.imageview_fitEnd_id,
            R.id.imageview_center_id, R.id.imageview_centerCrop_id, R.id.imageview_centerInside_id};

    /**
     * One-element arrays, so index 0 is the only valid position.
     */
    public static final int[] progressBarIds = {R.id.nt_progressbar};
    public static final int[] progressBarCoatIds = {R.id.nt_progressbar_coat};

}
