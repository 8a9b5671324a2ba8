/*
 * Drives the token, account and team screens as member G1001. Each test opens a screen and reads
 * the rows of its list adapter as maps keyed by field name. It then checks counts and cells
 * against the seeded figures, and the transfer test also checks the receiver's side by logging in
 * as G1002.
 */
package com.ralreto.www.genie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class TokensTest extends AppTestBase {
    /** The list that the screen's Get* task fills, once filled. */
    static ListAdapter rows(Activity screen) throws InterruptedException {
        // A null adapter is treated as not loaded yet rather than as an empty list.
        ListView lv = screen.findViewById(R.id.list);
        idleUntil(() -> lv.getAdapter() != null);
        return lv.getAdapter();
    }

    /**
     * Each row is a Map, and String.valueOf turns a missing key into the text "null", so a wrong
     * key fails as an assertion mismatch rather than an exception.
     */
    static String cell(ListAdapter rows, int row, String key) {
        return String.valueOf(((Map<?, ?>) rows.getItem(row)).get(key));
    }

    /**
     * Fills the id, count and cpin fields, then presses the button by calling its handler with a
     * null view. It returns dialogMessage()'s text, which the callers compare with the reply.
     */
    private String transfer(String idno, String numbers, String cpin) {
        TransferPins screen = open(TransferPins.class);
        type(screen, R.id.txt_idno, idno);
        type(screen, R.id.txt_numbers, numbers);
        type(screen, R.id.txtCpin, cpin);
        screen.onButtonClicked(null);
        return dialogMessage();
    }

    @Test
    public void tokensListActiveAndUsed() throws Exception {
        loginAs("G1001", "sun123");
        ListAdapter active = rows(open(ActivePins.class));
        assertEquals(3, active.getCount());
        assertEquals("T5001", cell(active, 0, "pinno"));
        // The heading is read before rows(used) waits for the list.
        UsedPins used = openWithoutWaiting(UsedPins.class);
        assertEquals("Used Token (2)", text(used, R.id.heading));
        assertEquals("G1002", cell(rows(used), 0, "usedby"));
    }

    @Test
    public void transferMovesTokensAndShowsInHistory() throws Exception {
        loginAs("G1001", "sun123");
        TransferPins screen = open(TransferPins.class);
        type(screen, R.id.txt_idno, "G1002");
        // Asks for the name of the id already typed in txt_idno, and the next line expects it in
        // receivername.
        screen.getName(null);
        assertEquals("Bala Murugan", text(screen, R.id.receivername));
        assertEquals("Tokens Transferred", transfer("G1002", "2", "1111"));
        // Three active tokens minus the two moved leaves one. G1002 then counts three, so it held
        // one before the transfer.
        assertEquals(1, rows(open(ActivePins.class)).getCount());
        ListAdapter history = rows(open(PinHistory.class));
        assertEquals(3, history.getCount());
        assertEquals("Bala Murugan", cell(history, 2, "toname"));
        assertEquals("2", cell(history, 2, "numbers"));
        loginAs("G1002", "moon456");
        assertEquals(3, rows(open(ActivePins.class)).getCount());
    }

    @Test
    public void transferRefusesTooManyTokensWrongCpinAndUnknownId() {
        loginAs("G1001", "sun123");
        // Four is refused because only three are active. A wrong cpin and an unknown id each give
        // their own message.
        assertEquals("You have only 3 active tokens", transfer("G1002", "4", "1111"));
        assertEquals("Invalid Cpin", transfer("G1002", "1", "0000"));
        assertEquals("Invalid ID Number", transfer("G9999", "1", "1111"));
    }

    @Test
    public void allAccountsListsWalletMovementsWithBalance() throws Exception {
        loginAs("G1001", "sun123");
        ListAdapter accounts = rows(open(AllAccounts.class));
        assertEquals(5, accounts.getCount());
        assertEquals("-500", cell(accounts, 3, "epoints"));
        assertEquals("Withdrawal", cell(accounts, 3, "source"));
        assertEquals("5350", cell(accounts, 3, "balance"));
    }

    @Test
    public void chooseLevelListsThatLevelOfTheTeam() throws Exception {
        loginAs("G1001", "sun123");
        ChooseLevel screen = open(ChooseLevel.class);
        // Item index 1 is the second choice in the dialog, and the heading shows it selects level
        // 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Level 2 Members", text(screen, R.id.heading));
        ListAdapter members = rows(screen);
        assertEquals(2, members.getCount());
        assertEquals("G1004", cell(members, 0, "idno"));
        assertEquals("G1002", cell(members, 0, "sponsor"));
    }
}
