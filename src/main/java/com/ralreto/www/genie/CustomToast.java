/*
 * Shows a short toast built from the custom_toast layout, with the given text placed in its
 * toast_error view and the toast stretched across the top of the screen.
 */
package com.ralreto.www.genie;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {

    public void Show_Toast(Context context, View view, String toast_string) {

        // The inflater comes from the Context passed in, so the toast layout follows that
        // Context's theme.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom toast layout
        View toastRoot = inflater.inflate(R.layout.custom_toast, view.findViewById(R.id.toast_root));
        TextView toast_text = toastRoot.findViewById(R.id.toast_error);

        toast_text.setText(toast_string);// Set the text to toast text view

        Toast toast = new Toast(context);
        // FILL_HORIZONTAL with TOP spans the full width at the top edge; both offsets are zero.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();

    }
}
