/*
 * Overrides ActivePins' load hook so the list stays empty until a level is picked. Each pick
 * replaces the heading and starts a new GetDowns fetch into the same ListView.
 */
package com.ralreto.www.genie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Asks for a level of the member's team, then lists that level's members through GetDowns on
 * ActivePins' page. A tap on the heading asks again.
 */
public class ChooseLevel extends ActivePins {
    @Override
    void load() {
        myheading.setText("Choose a Level");
        myheading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevelDialog();
            }
        });
        showLevelDialog();
    }

    private void showLevelDialog() {
        final String[] levels = {"Level 1", "Level 2", "Level 3", "Level 4", "Level 5"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Team Level");
        // -1 leaves no level preselected. The dialog acts on the first tap rather than on an OK
        // button.
        builder.setSingleChoiceItems(levels, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                myheading.setText(levels[position] + " Members");
                // position is zero-based, so the query level is one more: picking "Level 3" is
                // position 2 and sends level=3.
                new GetDowns(ChooseLevel.this, lv, "http://www.appserver.example/android/downline.php?level=" + (position + 1), userid).execute();
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
