/*
 * Hides the on-screen keyboard for the view that has focus in a dialog, and does nothing if the
 * dialog, that view, its window token or the context is missing.
 */
package games.my.mrgs.coppa.internal.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void hideKeyboard(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        View focus = dialog.getCurrentFocus();
        // The focused view's window token identifies which window's keyboard to hide.
        if (focus != null && focus.getWindowToken() != null) {
            Context ctx = dialog.getContext();
            if (ctx != null) {
                IBinder windowToken = focus.getWindowToken();
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
