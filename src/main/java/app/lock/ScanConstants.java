/*
 * Groups the integer constants of the scan module: states, levels, negative status codes and scan
 * modes.
 */
package app.lock;

/**
 * 一：描述
 * 扫描相关常量
 */
public class ScanConstants {

    public static final int STATE_0 = 0x0;

    public static final int STATE_1 = 0x1;

    public static final int STATE_2 = 0x2;

    public static final int LEVEL_1 = 0x1;
    public static final int LEVEL_2 = 0x2;

    /**
     * 状态码
     */
    public static final int ERROR_NEG_2 = -2;
    public static final int ERROR_NEG_1 = -1;

    /**
     * 扫描模式常量
     */
    public static final int MODE_0 = 0x0;
    public static final int MODE_1 = 0x1;
    public static final int MODE_2 = 0x2;

}
