package com.selvetro.joopic.Util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard. KeyBoard and TimerHideKeyboard act after a short delay, so
 * they also work when called while the window or dialog is still being laid out.
 */
public class InputUtils {

    private static final long KEYBOARD_DELAY_MS = 300;

    private static InputMethodManager getImm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void HideKeyboard(View v) {
        if (v == null) {
            return;
        }
        InputMethodManager imm = getImm(v.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void HideKeyboard(Context context, View v) {
        if (v == null) {
            return;
        }
        InputMethodManager imm = getImm(context);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void ShowKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = getImm(editText.getContext());
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * status "open" shows the keyboard for the field, anything else (the callers pass "close")
     * hides it. Dialogs without a field (SetPriceDialog's two-button type) pass null: nothing to do.
     */
    public static void KeyBoard(final EditText editText, final String status) {
        if (editText == null) {
            return;
        }
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("open".equals(status)) {
                    ShowKeyboard(editText);
                } else {
                    HideKeyboard(editText);
                }
            }
        }, KEYBOARD_DELAY_MS);
    }

    public static void TimerHideKeyboard(final View v) {
        if (v == null) {
            return;
        }
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                HideKeyboard(v);
            }
        }, KEYBOARD_DELAY_MS);
    }
}
