/*
 * Walks the launcher screen's view tree depth first and prints every visible text view in layout
 * order.
 */
package com.ralreto.www.genie;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Not a test: the start command (see README) runs this under Robolectric. It starts the stub,
 * opens the launcher activity and prints what the screen shows.
 */
public class Start extends AppTestBase {
    @Test
    public void run() {
        LoginActivity login = open(LoginActivity.class);
        System.out.println("== " + login.getClass().getSimpleName() + " is showing:");
        print(login.getWindow().getDecorView());
    }

    /**
     * Only TextView subclasses, which include buttons and edit fields, are printed, and only when
     * VISIBLE; when the text is empty, the hint is shown in brackets instead. A ViewGroup is
     * searched whatever its own visibility, so visible text inside a hidden parent still prints.
     */
    static void print(View v) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            TextView t = (TextView) v;
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + (t.getText().length() > 0 ? t.getText() : "(" + t.getHint() + ")"));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
