package com.selrotor.cutphonedialer;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * View helpers shared by the main screen and its fragments.
 */
public class ZG_Utils {

    /**
     * Hides the soft keyboard from the window the view is in, as the dial-pad field does inline.
     */
    public static void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token comes from the view, so the view must already be attached to a window for
            // anything to be hidden.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
