/*
 * Marks an Intent with a boolean extra, then reads that extra back from the intent of a page's
 * activity to decide whether to return to the main screen. markBackToMain must be applied before
 * the activity starts, or isBackToMain sees false.
 */
package app.lock;

import android.content.Intent;

public class BackToMainIntents
{
    public static final String EXTRA_BACK_TO_MAIN = "extra_back_to_main";

    public static Intent markBackToMain(Intent intent){
        putBackToMainExtra(intent);
        return intent;
    }

    private static void putBackToMainExtra(Intent intent)
    {
        intent.putExtra(EXTRA_BACK_TO_MAIN, true);
    }

    /**
     * 检查是否需要返回主界面，不做其他处理
     *
     * @param activity
     * @param fragmentLevel 未使用
     */
    public static void handleBackToMain(BasePage activity, int fragmentLevel)
    {
        isBackToMain(activity);
    }

    /**
     * 是否需要返回主界面
     *
     * @param activity
     * @return
     */
    public static boolean isBackToMain(BasePage activity) {
        Intent intent = activity.getActivity().getIntent();
        return intent != null
                && intent.getBooleanExtra(EXTRA_BACK_TO_MAIN, false);
    }
}
