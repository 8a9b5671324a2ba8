/*
 * Replaces only ActivePins' load hook, so the same login check, list and button serve a different
 * heading and GetContacts feed.
 */
package com.ralreto.www.genie;

/**
 * The member's wallet movements, each with the balance after it, on ActivePins' page.
 */
public class AllAccounts extends ActivePins {
    @Override
    void load() {
        myheading.setText("Account Details");
        new GetContacts(this, lv, "https://www.appserver.example/android/accounts.php", userid, mpass).execute();
    }
}
