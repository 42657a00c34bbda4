/*
 * Declares status, type, step and page numbers plus string keys for password handling, each group
 * in a nested class that holds only constants.
 */
package app.lock;

public class PasswordConfig {

    /**
     * 0x7B0000 is 8060928. Steps and pages both add 1, 2 and 3, so STEP_1 and PAGE_1 are both
     * 8060929, and a value alone does not show which group it came from.
     */
    private static final int BASE_CODE = 0x7B0000;

    public final class PasswordStatus{
        /**
         * STATUS_NONE is -1 and STATUS_ON is 1. No status here is 0, which is the default of an
         * int field that was never assigned.
         */
        public static final int STATUS_NONE = -1;
        public static final int STATUS_ON = 1;
    }

    public final class PasswordType {
        public static final int TYPE_DEFAULT = -1;
        public static final int TYPE_OTHER = -1;
    }

    public final class PasswordSteps {
        public static final int STEP_1 = BASE_CODE + 1;
        public static final int STEP_2 = BASE_CODE + 2;
        public static final int STEP_3 = BASE_CODE + 3;
        public static final int STEP_4 = BASE_CODE + 4;
        public static final int STEP_5 = BASE_CODE + 5;
    }

    public final class PasswordPages {
        public static final int PAGE_1 = BASE_CODE + 1;
        public static final int PAGE_2 = BASE_CODE + 2;
        public static final int PAGE_3 = BASE_CODE + 3;
    }

    public final class PasswordKeys {
        public static final String KEY_NEXT_VIEW_ID = "key_register_next_view_id";

        public static final String KEY_FORGOT_PASSWORD_ACTION = "key_forgot_password_action";

        public static final String KEY_SAFE_PASSWORD = "key_get_file_safe_psw";

        public static final String KEY_LOGIN_TYPE = "key_login_type";

        public static final String KEY_APP_UNLOCK_PKG = "key_app_unlock_packagename";
    }

    public final class PasswordConfigPlaceholder {
    }

    public final class PasswordConfigReserved {
    }

    public final class PasswordConfigSpare {
    }

}
