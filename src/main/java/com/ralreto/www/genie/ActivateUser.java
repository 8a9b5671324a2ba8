/*
 * Reuses UpgradeUser's screen and submit flow. The constructor puts a different endpoint and
 * success text into the inherited fields before onCreate runs, and onCreate relabels the heading
 * and button once the parent has set up the views.
 */
package com.ralreto.www.genie;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * UpgradeUser's form (member id, its name, cpin) posting to the activate endpoint: one of the
 * member's active tokens activates the named member.
 */
public class ActivateUser extends UpgradeUser {
    public ActivateUser() {
        actionUrl = "https://www.coupons.example/android/activate.php";
        doneMessage = "Activation Done";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.heading)).setText("Activate a Member");
        ((Button) findViewById(R.id.btnAction)).setText("Activate");
    }
}
