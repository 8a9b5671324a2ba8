/*
 * Robolectric tests of the account screens against the stub server, which is freshly seeded for
 * each test. They cover profile edits guarded by cpin, password change, premium and gold upgrades
 * paid from the wallet, activation that spends a token, and withdrawal. Each test writes the
 * session to log in, opens or follows screens, types into fields, calls the button handler
 * directly, and then reads the latest dialog message or a text view. Member G1001 has a 5000
 * wallet and accepts cpin 1111, which several tests rely on.
 */
package com.ralreto.www.genie;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stub.StubServer;

public class AccountsTest extends AppTestBase {
    /**
     * Opens the dashboard only after its background loads have settled, so a card click can be
     * followed at once.
     */
    private DashboardActivity dashboard() {
        loginAs("G1001", "sun123");
        return open(DashboardActivity.class);
    }

    @Test
    public void profileLoadsAndSavesBehindCpin() {
        DashboardActivity dash = dashboard();
        dash.onCardClicked(dash.findViewById(R.id.spentCardView));
        Profile profile = follow(dash, Profile.class);
        assertEquals("9840000001", text(profile, R.id.txt_Mobile));
        type(profile, R.id.txt_Email, "arun@new.example");
        type(profile, R.id.txtCpin, "9999");
        // The save must hand its server call to the background; if it blocks on the reply while
        // the stub is holding, the step fails.
        withoutWaiting(() -> profile.onButtonClicked(null));
        // A wrong cpin is refused before anything is stored, so the same screen can be retried
        // with the right one.
        assertEquals("Invalid Cpin", dialogMessage());
        type(profile, R.id.txtCpin, "1111");
        withoutWaiting(() -> profile.onButtonClicked(null));
        assertEquals("Your Profile Updated", dialogMessage());
        // Reopening the profile shows the new email was stored by the stub and is not just still
        // sitting in the field.
        assertEquals("arun@new.example", text(openWithoutWaiting(Profile.class), R.id.txt_Email));
    }

    @Test
    public void profileWithServerDownSaysSoAtOpenAndAtSave() {
        loginAs("G1001", "sun123");
        // From here on every stub call fails, so both the load on opening and the save report the
        // outage, each with its own text.
        StubServer.down = true;
        Profile profile = open(Profile.class);
        assertEquals("Unable to Connect To Server", dialogMessage());
        type(profile, R.id.txtCpin, "1111");
        profile.onButtonClicked(null);
        assertEquals("Cant Connect to Server", dialogMessage());
    }

    private void changePassword(ChangePassword screen, String old, String next) {
        type(screen, R.id.txtOldpass, old);
        type(screen, R.id.txtNewpass, next);
        type(screen, R.id.txtConfirm, next);
        screen.onButtonClicked(null);
    }

    @Test
    public void changePasswordKeepsSessionInStep() {
        loginAs("G1001", "sun123");
        ChangePassword screen = open(ChangePassword.class);
        changePassword(screen, "wrong", "sky999");
        assertEquals("Invalid Member ID or Password", dialogMessage());
        changePassword(screen, "sun123", "sky999");
        assertEquals("Password Changed", dialogMessage());
        // The session must now hold the new password, otherwise later calls would send the old
        // one; logging in with it must return "0".
        assertEquals("sky999", new SessionManager(screen).getUserDetails().get("mpass"));
        assertEquals("0", new LoginActivity().login("G1001", "sky999"));
    }

    /**
     * getName runs first so the receiver's name is filled before the cpin is typed and the upgrade
     * is sent.
     */
    private void upgrade(UpgradeUser screen, String idno, String cpin) {
        type(screen, R.id.txt_idno, idno);
        withoutWaiting(() -> screen.getName(null));
        type(screen, R.id.txtCpin, cpin);
        withoutWaiting(() -> screen.onButtonClicked(null));
    }

    @Test
    public void upgradePremiumFromWalletCardSpendsWallet() {
        DashboardActivity dash = dashboard();
        dash.onCardClicked(dash.findViewById(R.id.pointsCardView));
        UpgradeUser screen = follow(dash, UpgradeUser.class);
        assertEquals("Balance Available RM 5000", text(screen, R.id.available));
        upgrade(screen, "G1003", "1111");
        assertEquals("Chitra Devi", text(screen, R.id.receivername));
        assertEquals("Upgrade Premium Done", dialogMessage());
        // The premium upgrade costs 1000, so the 5000 wallet reads 4000 when the screen is opened
        // again.
        assertEquals("Balance Available RM 4000", text(open(UpgradeUser.class), R.id.available));
    }

    @Test
    public void upgradeGoldThatWalletCannotCoverIsRefused() {
        DashboardActivity dash = dashboard();
        dash.onCardClicked(dash.findViewById(R.id.earnedCardView));
        // Only checks that the card leads to UpgradeGold; the screen checked below is opened
        // afresh for a different member.
        follow(dash, UpgradeGold.class);
        // Switches to the member whose wallet holds 800, too little for the gold upgrade.
        loginAs("G1002", "moon456");
        UpgradeGold screen = openWithoutWaiting(UpgradeGold.class);
        assertEquals("Balance Available RM 800", text(screen, R.id.available));
        type(screen, R.id.txt_idno, "G1004");
        withoutWaiting(() -> screen.getName(null));
        assertEquals("Deepa Raj", text(screen, R.id.receivername));
        type(screen, R.id.txtCpin, "2222");
        withoutWaiting(() -> screen.onButtonClicked(null));
        assertEquals("Insufficient balance: RM 800", dialogMessage());
    }

    @Test
    public void activateSpendsOneTokenOnTheMember() {
        loginAs("G1001", "sun123");
        ActivateUser screen = open(ActivateUser.class);
        assertEquals("Activate a Member", text(screen, R.id.heading));
        upgrade(screen, "G1004", "1111");
        assertEquals("Activation Done", dialogMessage());
        UsedPins used = open(UsedPins.class);
        // The used-token heading counts the token this activation just spent.
        assertEquals("Used Token (3)", text(used, R.id.heading));
    }

    @Test
    public void withdrawTakesAmountOffWallet() {
        loginAs("G1001", "sun123");
        Withdraw screen = open(Withdraw.class);
        assertEquals("Balance Available RM 5000", text(screen, R.id.available));
        type(screen, R.id.txt_amount, "6000");
        type(screen, R.id.txtCpin, "1111");
        screen.onButtonClicked(null);
        // 6000 is more than the 5000 wallet, so the stub refuses and names the balance, leaving it
        // unchanged for the next attempt.
        assertEquals("Insufficient balance: RM 5000", dialogMessage());
        type(screen, R.id.txt_amount, "1200");
        screen.onButtonClicked(null);
        assertEquals("Withdrawal Done", dialogMessage());
        // 5000 minus the 1200 withdrawn leaves 3800 on the dashboard.
        assertEquals("3800", text(open(DashboardActivity.class), R.id.txtBalance));
    }
}
