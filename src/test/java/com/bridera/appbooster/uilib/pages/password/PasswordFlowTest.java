/*
 * Drives the password pages on a plain Robolectric activity by clicking keypad buttons and
 * advancing the main looper's clock, so the pages' delayed steps run. Every result is stored in
 * AppConfigDao's preferences, which setUp clears, and the tests read it back. For the number
 * password that is process type 1 plus the MD5 of the digits, each followed by a comma. The
 * security question's prefix and answer are read through PasswordViewFactory. The two listeners
 * count completions and successful logins for the assertions.
 */
package com.bridera.appbooster.uilib.pages.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.uilib.components.QDoubleButton;
import com.bridera.appbooster.uilib.components.password.PasswordLockHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.lock.Md5Util;
import app.lock.PluginMain;

/** The password screens: register a number password with a question, log in, lockout, reset. */
@RunWith(RobolectricTestRunner.class)
public class PasswordFlowTest {

    private Activity activity;
    /**
     * Incremented by onFinish, which both the register page and the find-password page call when
     * they complete.
     */
    private int finished;
    /**
     * Incremented only on onLoginSuccess, so a wrong entry leaves it unchanged.
     */
    private int loggedIn;

    private final RegisgerPage.RegisterListener registerListener = new RegisgerPage.RegisterListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onFinish() {
            finished++;
        }
    };

    private final PasswordLoginView.LoginListener loginListener = new PasswordLoginView.LoginListener() {
        @Override
        public void onLoginCancel() {
        }

        @Override
        public void onLoginSuccess() {
            loggedIn++;
        }

        // Passes the forgot-password intent through unchanged; no test here taps that link.
        @Override
        public com.bridera.pluginsdk.PluginIntent wrapForgotIntent(com.bridera.pluginsdk.PluginIntent intent) {
            return intent;
        }
    };

    @Before
    public void setUp() {
        // A bare Activity only hosts the page under test, which show swaps in as its content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppConfigDao keeps the first test's context, so each test starts without a password.
        AppConfigDao.getInstance().getConfigPrefs().edit().clear().commit();
    }

    /**
     * idleFor moves the looper's clock forward, so postDelayed work such as page changes and the
     * lockout countdown fires.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The 1.5 s wait lets the page handle the finished entry. press alone leaves that handling
     * pending.
     */
    private static void typeDigits(View root, String digits) {
        press(root, digits);
        idle(1500);
    }

    private static void press(View root, String digits) {
        // Indexed by digit value: '7' - '0' = 7 picks num_7. Only the characters 0 to 9 are valid
        // input.
        int[] ids = { R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6,
                R.id.num_7, R.id.num_8, R.id.num_9 };
        for (char c : digits.toCharArray()) {
            root.findViewById(ids[c - '0']).performClick();
        }
    }

    private void show(View view) {
        activity.setContentView(view);
        idle(1000);
    }

    @Test
    public void registerNumberPasswordWithQuestionThenLogInRightAndWrong() {
        RegisgerPage page = PasswordViewFactory.createRegisterPage(registerListener, activity);
        show(page);
        // showPasswrodSelect brings up the type choice. nextBtn takes the preselected type, which
        // the later assertions show is the number password.
        page.showPasswrodSelect();
        idle(500);
        page.findViewById(R.id.nextBtn).performClick();
        idle(1000);

        // First entry, then a mismatching confirmation. The type stays 0 after the mismatch, and
        // the entry is then repeated.
        typeDigits(page, "1234");
        typeDigits(page, "1243");
        assertEquals("a mismatch stores nothing", 0, AppConfigDao.getInstance().getProcessType());
        typeDigits(page, "1234");
        // The confirmation is pressed without waiting, so the question page is still pending when
        // back is pressed.
        press(page, "1234");
        // Back before the question page has come up leaves the page as it is.
        assertTrue(page.onBackPressed());
        idle(1500);
        // Once the delay has run, the password is stored: type 1, with the hash of "1,2,3,4,".
        assertEquals(1, AppConfigDao.getInstance().getProcessType());
        assertEquals(Md5Util.md5Hex("1,2,3,4,"), AppConfigDao.getInstance().getNotifyProcessData());

        ((EditText) page.findViewById(R.id.answer_et_id)).setText("Rex");
        // The first child of button_field is a QDoubleButton, and its right button submits the
        // answer.
        ViewGroup buttons = (ViewGroup) page.findViewById(R.id.button_field);
        ((QDoubleButton) buttons.getChildAt(0)).rightButton.performClick();
        idle(500);
        assertEquals(1, finished);
        assertTrue(PasswordViewFactory.hasSavedPassword());
        // The preselected question is saved with the prefix "q1".
        assertEquals("q1", PasswordViewFactory.getPasswordPrefix());

        PasswordLoginView login = PasswordViewFactory.createPasswordLoginView(loginListener, PluginMain.getInstance());
        show(login);
        // A wrong code does not log in and resets the top text to the input prompt.
        typeDigits(login, "4321");
        assertEquals(0, loggedIn);
        assertEquals(activity.getString(R.string.num_password_login_input_tips),
                ((TextView) login.findViewById(R.id.num_top_desc_area)).getText().toString());
        typeDigits(login, "1234");
        assertEquals(1, loggedIn);
    }

    @Test
    public void sixWrongPasswordsLockTheLoginForAMinuteAndTwelveForTenMinutes() {
        // The stored number password is set directly, skipping registration.
        AppConfigDao.getInstance().setProcessType(1);
        AppConfigDao.getInstance().setNotifyProcessData(Md5Util.md5Hex("1,2,3,4,"));
        PasswordLoginView login = PasswordViewFactory.createPasswordLoginView(loginListener, PluginMain.getInstance());
        show(login);
        // Five failures leave the login open. The sixth locks it, disables the keys and shows the
        // lockout text.
        for (int i = 0; i < 5; i++) {
            typeDigits(login, "0000");
        }
        assertFalse(PasswordLockHelper.isLockActive());
        typeDigits(login, "0000");
        assertTrue(PasswordLockHelper.isLockActive());
        assertFalse(login.findViewById(R.id.num_1).isEnabled());
        assertTrue(((TextView) login.findViewById(R.id.num_top_desc_area)).getText().toString()
                .startsWith("Too many wrong tries"));

        // 61 s covers the one-minute lock with a second to spare.
        idle(61 * 1000);
        assertFalse(PasswordLockHelper.isLockActive());
        assertTrue(login.findViewById(R.id.num_1).isEnabled());
        // Six more failures make twelve, which gives the ten-minute lock. It still holds at five
        // minutes; at ten, the right code logs in and clears it.
        for (int i = 0; i < 6; i++) {
            typeDigits(login, "0000");
        }
        assertTrue("the twelfth failure locks for ten minutes", PasswordLockHelper.isLockActive());
        idle(5 * 60 * 1000);
        assertTrue(PasswordLockHelper.isLockActive());
        idle(5 * 60 * 1000);
        typeDigits(login, "1234");
        assertEquals(1, loggedIn);
        assertFalse(PasswordLockHelper.isLockActive());
    }

    @Test
    public void resetByTheSecurityQuestionRefusesAWrongAnswerAndTakesTheRightOne() {
        // Starts from a type 2 password held in process data, with question q2 answered "Rex".
        AppConfigDao.getInstance().setProcessType(2);
        AppConfigDao.getInstance().setProcessData(Md5Util.md5Hex("0,1,2,5,"));
        PasswordViewFactory.savePassword("q2", "Rex");
        FindPasswordView find = PasswordViewFactory.createFindPasswordView(registerListener);
        show(find);
        assertEquals("What is your mother's maiden name?",
                ((TextView) find.findViewById(R.id.question_tv_id)).getText().toString());
        EditText answer = (EditText) find.findViewById(R.id.answer_et_id);
        View next = ((ViewGroup) find.findViewById(R.id.button_field)).getChildAt(0);

        // A wrong answer shows tips_area and does not advance, so nextBtn does not exist yet.
        answer.setText("Max");
        next.performClick();
        idle(500);
        assertEquals(View.VISIBLE, find.findViewById(R.id.tips_area).getVisibility());
        assertNull(find.findViewById(R.id.nextBtn));

        // The padded answer is accepted, so surrounding spaces are ignored.
        answer.setText(" Rex ");
        next.performClick();
        idle(1000);
        // layout1 selects a password type and nextBtn confirms it; the new code is then entered
        // and confirmed.
        find.findViewById(R.id.layout1).performClick();
        find.findViewById(R.id.nextBtn).performClick();
        idle(1000);
        typeDigits(find, "5678");
        typeDigits(find, "5678");
        assertEquals(1, finished);
        // The reset switches to type 1 with the new hash, drops the old process data and sets a
        // pending process address.
        assertEquals(1, AppConfigDao.getInstance().getProcessType());
        assertEquals(Md5Util.md5Hex("5,6,7,8,"), AppConfigDao.getInstance().getNotifyProcessData());
        assertNull("the old pattern is dropped", AppConfigDao.getInstance().getProcessData());
        assertNotNull(AppConfigDao.getInstance().getPendingProcessAddress());
    }
}
