/*
 * Lists int levels, states, handle codes, sources and two actions, plus string keys, all as
 * top-level constants with small literal values rather than offsets from a base.
 */
package app.lock;

public class RiskConfig {

    /**
     * Each group restarts at 0, so LEVEL_2, STATE_2, HANDLE_2 and SOURCE_2 all equal 2. Only the
     * constant name shows which group is meant, so compare against the constant from the intended
     * group.
     */
    public static final int LEVEL_0 = 0;

    public static final int LEVEL_1 = 1;

    public static final int LEVEL_2 = 2;

    public static final int STATE_0 = 0;

    public static final int STATE_1 = 1;

    public static final int STATE_2 = 2;

    public static final int STATE_3 = 3;

    public static final int STATE_4 = 4;

    public static final int STATE_5 = 5;

    public static final int STATE_6 = 6;

    public static final int STATE_7 = 7;

    public final static int HANDLE_0 = 0;

    public final static int HANDLE_1 = 1;

    public final static int HANDLE_2 = 2;

    public final static int HANDLE_3 = 3;

    public final static int HANDLE_4 = 4;

    public final static int HANDLE_5 = 5;

    public final static int HANDLE_6 = 6;

    public final static int HANDLE_8 = 8;

    public static final int SOURCE_0 = 0;

    public static final int SOURCE_1 = 1;

    public static final int SOURCE_2 = 2;

    public static final int SOURCE_3 = 3;

    public static final int SOURCE_5 = 5;

    /**
     * ACTION_RETRY (4) and ACTION_CANCEL (7) share their values with STATE_4 and STATE_7. A switch
     * that mixes these groups would have duplicate case labels, which Java rejects.
     */
    public static final int ACTION_RETRY = 4;

    public static final int ACTION_CANCEL = 7;

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static final String WECHAT_LABEL = "微信";

    public static final String FROM_KEY = "from";

    public static final String RECORD_KEY = "record";

    public static final String KEY_TITLE = "title";

    public static final String CONTENT_KEY = "content";

    public static final String POSITIVE_ACTION_KEY = "positive_action";

    public static final String NEGATIVE_ACTION_KEY = "negative_action";

    public static final String DANGER_COUNT_KEY = "danger_count";

    public static final String RISK_DESC_KEY = "risk_desc";

    public static final String HANDLED_KEY = "handled";

    public static final String HANDLED_ACTION_KEY = "handled_action";

}
