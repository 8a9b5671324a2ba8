/*
 * Has no layout of its own. onCreate starts the system chooser with a plain-text invitation and
 * finishes at once, so only the chooser is seen.
 */
package com.ralreto.www.genie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Offers a short invitation naming the member id (extra "idno") to any app that takes ACTION_SEND.
 */
public class MyShare extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String idno = getIntent().getStringExtra("idno");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // A missing idno extra is joined into the text as "null".
        send.putExtra(Intent.EXTRA_TEXT, "Join Genie as a member. Use my member ID " + idno + " as your sponsor.");
        startActivity(Intent.createChooser(send, "Share via"));
        finish();
    }
}
