/*
 * Drives a keypad of ten digit buttons, a left button and a delete button, collecting up to four
 * digits and reporting progress to a NumViewListener. init must run once the layout is inflated:
 * each NumKey looks up its button inside this view, gives it a pressed, enabled and disabled
 * background, and routes clicks to handleKey. handleKey appends digits and reports the new length;
 * on the fourth digit it passes the whole entry as a string. The delete, back and forgot keys each
 * have their own callback, and the digits are emptied by clear.
 */
package com.bridera.appbooster.uilib.components.password;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;

import java.util.ArrayList;
import java.util.List;

import app.lock.PluginUiUtils;

public class NumView extends LinearLayout {

    /**
     * Digits needed for a complete password, and also the cap on stored digits.
     */
    public static final int MAX_SIZE = 4;

    public interface NumViewListener {
        void numViewclick(int passwordLength);

        void numViewInputfinish(String passwordString);

        void numViewDelete(int passwordLength);

        void numViewBack();

        void numViewForgotPassword();
    }

    private NumViewListener listener;

    private List<Integer> passwordDigits = new ArrayList<Integer>();
    private List<NumKey> keys = new ArrayList<NumKey>();

    public NumView(Context context) {
        super(context);
    }

    public NumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        for (NumKey numKey : keys) {
            if (numKey.value >= 0 || numKey.value == NumKey.TYPE_DELETE) {
                numKey.button.setEnabled(clickable);
            }
        }
    }

    public void init(NumViewListener listener) {
        init(listener, NumKey.TYPE_BACK);
    }

    /**
     * leftButtonType picks which NumKey drives left_button, either TYPE_BACK or
     * TYPE_FORGOT_PASSWORD. The listener is stored after the keys are built, but clicks arrive
     * only later, so handleKey sees it set.
     */
    public void init(NumViewListener listener, int leftButtonType) {
        keys.add(new NumKey(0));
        keys.add(new NumKey(1));
        keys.add(new NumKey(2));
        keys.add(new NumKey(3));
        keys.add(new NumKey(4));
        keys.add(new NumKey(5));
        keys.add(new NumKey(6));
        keys.add(new NumKey(7));
        keys.add(new NumKey(8));
        keys.add(new NumKey(9));
        keys.add(new NumKey(leftButtonType));
        keys.add(new NumKey(NumKey.TYPE_DELETE));

        this.listener = listener;
    }

    /**
     * Drops the digits without telling the listener; indicator views must be reset separately.
     */
    public void clear() {
        passwordDigits.clear();
    }

    private void handleKey(NumKey key) {
        if (key.value >= 0) {
            // A digit pressed while four are held is not stored, yet the size check below still
            // fires the finish callback again with the same entry.
            if (passwordDigits.size() < MAX_SIZE) {
                passwordDigits.add(Integer.valueOf(key.value));
            }
            // 判断密码是否输入完毕
            if (passwordDigits.size() == MAX_SIZE) {
                // Each digit is followed by a comma, so the digits 1, 2, 3, 4 give the string
                // "1,2,3,4,".
                StringBuffer sb = new StringBuffer();
                for (Integer i : passwordDigits) {
                    sb.append(i.intValue());
                    sb.append(",");
                }
                listener.numViewInputfinish(sb.toString());
            } else {
                listener.numViewclick(passwordDigits.size());
            }
        } else {
            switch (key.value) {
                case NumKey.TYPE_BACK:
                    listener.numViewBack();
                    break;
                case NumKey.TYPE_DELETE:
                    if (passwordDigits.size() > 0) {
                        passwordDigits.remove(passwordDigits.size() - 1);
                    }
                    // Reported even when nothing was removed, giving a length of 0.
                    listener.numViewDelete(passwordDigits.size());
                    break;
                case NumKey.TYPE_FORGOT_PASSWORD: {
                    listener.numViewForgotPassword();
                }
                break;
            }
        }

    }

    /**
     * Binds one key value to its button: 0–9 are digits, -1 is back, -2 delete and -3 forgot
     * password. handleKey treats the negative values as control keys.
     */
    public class NumKey {

        public static final int TYPE_BACK = -1;
        public static final int TYPE_FORGOT_PASSWORD = -3;
        private static final int TYPE_DELETE = -2;

        private int value;
        public Button button;

        /**
         * A StateListDrawable uses the first matching state set, so pressed is listed before
         * enabled and the empty set comes last to catch the disabled case. A disabledId of 0
         * leaves the disabled state without an image.
         */
        private StateListDrawable createStateDrawable(int normalId, int pressId, int disabledId) {
            StateListDrawable sd = new StateListDrawable();
            Drawable normal = PluginUiUtils.appContext.getResources().getDrawable(normalId);
            Drawable press = PluginUiUtils.appContext.getResources().getDrawable(pressId);
            Drawable disabled = (disabledId > 0) ? PluginUiUtils.appContext.getResources().getDrawable(disabledId) : null;
            sd.addState(new int[]{android.R.attr.state_pressed}, press);
            sd.addState(new int[]{android.R.attr.state_enabled}, normal);
            sd.addState(new int[]{}, disabled);
            return sd;
        }

        private NumKey(int value) {
            this.value = value;
            switch (value) {
                case 0:
                    button = ((Button) NumView.this.findViewById(R.id.num_0));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_0, R.drawable.btn_num_0_on, R.drawable.btn_num_0_disabled));
                    break;
                case 1:
                    button = ((Button) NumView.this.findViewById(R.id.num_1));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_1, R.drawable.btn_num_1_on, R.drawable.btn_num_1_disabled));
                    break;
                case 2:
                    button = ((Button) NumView.this.findViewById(R.id.num_2));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_2, R.drawable.btn_num_2_on, R.drawable.btn_num_2_disabled));
                    break;
                case 3:
                    button = ((Button) NumView.this.findViewById(R.id.num_3));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_3, R.drawable.btn_num_3_on, R.drawable.btn_num_3_disabled));
                    break;
                case 4:
                    button = ((Button) NumView.this.findViewById(R.id.num_4));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_4, R.drawable.btn_num_4_on, R.drawable.btn_num_4_disabled));
                    break;
                case 5:
                    button = ((Button) NumView.this.findViewById(R.id.num_5));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_5, R.drawable.btn_num_5_on, R.drawable.btn_num_5_disabled));
                    break;
                case 6:
                    button = ((Button) NumView.this.findViewById(R.id.num_6));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_6, R.drawable.btn_num_6_on, R.drawable.btn_num_6_disabled));
                    break;
                case 7:
                    button = ((Button) NumView.this.findViewById(R.id.num_7));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_7, R.drawable.btn_num_7_on, R.drawable.btn_num_7_disabled));
                    break;
                case 8:
                    button = ((Button) NumView.this.findViewById(R.id.num_8));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_8, R.drawable.btn_num_8_on, R.drawable.btn_num_8_disabled));
                    break;
                case 9:
                    button = ((Button) NumView.this.findViewById(R.id.num_9));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_9, R.drawable.btn_num_9_on, R.drawable.btn_num_9_disabled));
                    break;
                // Back and forgot share left_button and have no disabled image, since setClickable
                // never disables them.
                case TYPE_BACK:
                    button = ((Button) NumView.this.findViewById(R.id.left_button));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_back, R.drawable.btn_num_back_on, 0));
                    break;
                case TYPE_FORGOT_PASSWORD:
                    button = ((Button) NumView.this.findViewById(R.id.left_button));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_forgot, R.drawable.btn_num_forgot_on, 0));
                    break;
                case TYPE_DELETE:
                    button = ((Button) NumView.this.findViewById(R.id.del_id));
                    button.setBackgroundDrawable(createStateDrawable(R.drawable.btn_num_delete, R.drawable.btn_num_delete_on, R.drawable.btn_num_delete_disabled));
                    break;
            }
            // A value outside the cases leaves button null, so no click handler is attached.
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleKey(NumKey.this);
                    }
                });
            }
        }
    }

}
