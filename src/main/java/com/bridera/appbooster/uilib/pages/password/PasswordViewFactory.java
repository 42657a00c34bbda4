/*
 * Builds each password-flow view by inflating its layout with no parent, casting the root to the
 * expected view class and calling that class's init with the given listener. It also stores and
 * reads an encrypted password record, and reads protection settings and reminder timestamps from
 * AppConfigDao. The create methods share no state. The storage helpers all go through the
 * AppConfigDao singleton, so savePassword must have run before getPasswordPrefix can decode
 * anything.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.app.Activity;

import com.tencent.tmsecure.common.TMSApplication;
import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.uilib.pages.password.PasswordLoginView.LoginListener;
import com.bridera.appbooster.uilib.pages.password.RegisgerPage.RegisterListener;
import com.bridera.pluginsdk.BasePluginActivity;

import app.lock.Md5Util;
import app.lock.PluginUiUtils;
import app.lock.SecureTextCodec;

public class PasswordViewFactory {

	/**
	 * Joins the address and the password hash in the stored record. getPasswordPrefix splits the
	 * record at the first occurrence of this marker.
	 */
	public static final String SEPARATOR = "+++";

	/**
	 * 1000 × 3600 × 24 × 7 = 604,800,000 milliseconds. The long literal keeps the product in long
	 * arithmetic.
	 */
	private static final long ONE_WEEK_MS = 1000L * 3600 * 24 * 7;

	/**
	 * The inflated root must be a RegisgerPage. If it is not, the cast throws ClassCastException
	 * before init runs.
	 */
	public static RegisgerPage createRegisterPage(RegisterListener rl, Activity activity) {
		RegisgerPage rp = (RegisgerPage) PluginUiUtils.inflateAppViewDefault(R.layout.password_regist_layout, null);
		rp.init(rl, activity);
		return rp;
	}

	public static PasswordLoginView createPasswordLoginView(LoginListener loginListener, BasePluginActivity activity) {
		PasswordLoginView view = (PasswordLoginView) PluginUiUtils
				.inflateAppViewDefault(R.layout.password_login_layout, null);
		view.init(loginListener, activity);
		return view;
	}

	public static AppUnlockLoginView createUnlockAppLoginView(LoginListener loginListener, String pkg, BasePluginActivity activity) {
		AppUnlockLoginView view = (AppUnlockLoginView) PluginUiUtils.inflateAppViewDefault(
				R.layout.unlock_app_login_layout, null);
		view.init(loginListener,pkg, activity);
		return view;
	}
	

	public static ModelSelView createModelSelView(RegisterListener registerListener) {
		ModelSelView modelView = (ModelSelView) PluginUiUtils.inflateAppViewDefault(
				R.layout.password_model_sel_layout, null);
		modelView.init(registerListener);
		return modelView;
	}

	public static ChangePasswordView createChangePasswordView(RegisterListener rl) {
		ChangePasswordView changePasswordView = (ChangePasswordView) PluginUiUtils.inflateAppViewDefault(
				R.layout.change_password_layout, null);
		changePasswordView.init(rl);
		return changePasswordView;
	}

	public static FindPasswordView createFindPasswordView(RegisterListener rl) {
		FindPasswordView findPasswordView = (FindPasswordView) PluginUiUtils.inflateAppViewDefault(
				R.layout.find_password_layout, null);
		findPasswordView.init(rl);
		return findPasswordView;
	}

	public static PasswordProtectedView createPasswordProtectedView(RegisterListener rl, Activity activity) {
		PasswordProtectedView protectedView = (PasswordProtectedView) PluginUiUtils.inflateAppViewDefault(
				R.layout.password_protected_layout, null);
		protectedView.init(rl, activity);
		return protectedView;
	}

	/**
	 * The record is the address, then "+++", then the MD5 hex of the trimmed password. For "a@b"
	 * and " 1234 " that is "a@b+++" followed by md5Hex("1234"). The whole string is trimmed,
	 * encrypted with the application context and stored as the pending process address.
	 */
	public static void savePassword(String address, String password) {
		String pd = address + SEPARATOR + Md5Util.md5Hex(password.trim());
		pd = SecureTextCodec.encrypt(TMSApplication.getApplicaionContext(), pd.trim());
		AppConfigDao.getInstance().setPendingProcessAddress(pd.trim());
	}

	/**
	 * Reverses savePassword: it decrypts the stored record and returns the text before the first
	 * separator. This requires that a record containing the separator was saved first; otherwise
	 * indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	public static String getPasswordPrefix() {
		String data = AppConfigDao.getInstance().getPendingProcessAddress();
		String decryptedData = SecureTextCodec.decrypt(TMSApplication.getApplicaionContext(), data);
		int index = decryptedData.indexOf(SEPARATOR);
		return decryptedData.substring(0, index);
	}

	/**
	 * Only checks that the stored encrypted value is non-null and not blank after trimming. It
	 * does not decrypt the value or check it.
	 */
	public static boolean hasSavedPassword() {
		String pd = AppConfigDao.getInstance().getPendingProcessAddress();
		return pd != null && pd.trim().length() != 0;
	}

	/**
	 * A process type of 0 means no protection is set. RegisgerPage stores 1 for a numeric password
	 * and 2 for a pattern.
	 */
	public static boolean isProtectSet() {
		return AppConfigDao.getInstance().getProcessType() != 0;
	}

	/**
	 * Type 1 reads the notify timestamp and type 2 the pending timestamp. Any other type keeps
	 * lastTime at 0, so the result is true. With a timestamp six days old, the difference is
	 * 518,400,000, which is below 604,800,000, so the result is false.
	 */
	public static boolean isReminderDue(int type) {
		long lastTime = 0;
		if (type == 1) {
			lastTime = AppConfigDao.getInstance().getNotifyProcessUpdateTime();
		}
		else if (type == 2) {
			lastTime = AppConfigDao.getInstance().getPendingProcessUpdateTime();
		}
		return System.currentTimeMillis() - lastTime >= ONE_WEEK_MS;
	}
}
