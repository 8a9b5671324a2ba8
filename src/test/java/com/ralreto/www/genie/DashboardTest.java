/*
 * Robolectric tests of the dashboard. They check the account figures and drawer header, which
 * drawer items are hidden for members of each status, the store page opened when the installed
 * version is older than the server's, the exit question on back, the outage message, and that
 * every drawer item, logout and share start the right screens. Dashboards are opened without
 * waiting, so each test also proves that onCreate does not block on the server.
 */
package com.ralreto.www.genie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

public class DashboardTest extends AppTestBase {
    private DashboardActivity dashboardOf(String userid, String mpass) {
        loginAs(userid, mpass);
        // Fails the test if onCreate waits on a server reply instead of loading in the background.
        return openWithoutWaiting(DashboardActivity.class);
    }

    private Menu menu(DashboardActivity dash) {
        // Looked up again on each call, so the items come from the dashboard passed in.
        return ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void dashboardShowsAccountAndKeepsAllItemsForGoldMember() {
        DashboardActivity dash = dashboardOf("G1001", "sun123");
        assertEquals("5000", text(dash, R.id.txtBalance));
        assertEquals("6049", text(dash, R.id.txtSumcom));
        assertEquals("549", text(dash, R.id.txtSpent));
        NavigationView nav = dash.findViewById(R.id.nav_view);
        assertEquals("Arun Kumar", text(nav.getHeaderView(0), R.id.logname));
        assertEquals("G1001", text(nav.getHeaderView(0), R.id.email));
        for (int i = 0; i < menu(dash).size(); i++) {
            assertTrue(menu(dash).getItem(i).isVisible());
        }
        // Null means neither the login redirect nor the store page was started for a logged-in
        // member on a current version.
        assertNull(shadowOf(dash).getNextStartedActivity());
    }

    @Test
    public void hideItemsFollowsStatusEntryAndWallet() {
        // G1004 is an inactive member: these two items are hidden while mobile recharge stays
        // visible.
        Menu inactive = menu(dashboardOf("G1004", "rain000"));
        assertFalse(inactive.findItem(R.id.btn_kural).isVisible());
        assertFalse(inactive.findItem(R.id.btn_withdraw).isVisible());
        assertTrue(inactive.findItem(R.id.btn_mobile).isVisible());

        // G1003 is active but not premium, so reading and the shop stay hidden.
        Menu active = menu(dashboardOf("G1003", "star789"));
        assertTrue(active.findItem(R.id.btn_kural).isVisible());
        assertFalse(active.findItem(R.id.btn_read).isVisible());
        assertFalse(active.findItem(R.id.btn_shop).isVisible());

        // For premium member G1002 the shop shows, while tokens and withdraw are hidden by what
        // the stub reports for this member.
        Menu premium = menu(dashboardOf("G1002", "moon456"));
        assertTrue(premium.findItem(R.id.btn_shop).isVisible());
        assertFalse(premium.findItem(R.id.btn_tokens).isVisible());
        assertFalse(premium.findItem(R.id.btn_withdraw).isVisible());
    }

    @Test
    public void newerServerVersionOpensStorePage() throws Exception {
        // With the installed versionCode forced to 0, any version the server reports is newer,
        // which makes the dashboard open the store page.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ralreto.www.genie").versionCode = 0;
        DashboardActivity dash = dashboardOf("G1001", "sun123");
        Intent store = shadowOf(dash).getNextStartedActivity();
        assertEquals("market://details?id=com.ralreto.www.genie", store.getDataString());
    }

    @Test
    public void backAsksBeforeExit() {
        DashboardActivity dash = dashboardOf("G1001", "sun123");
        // The first back press only shows the question; the activity stays open until the positive
        // button is pressed.
        dash.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(dash.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted to the main thread before isFinishing is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dash.isFinishing());
    }

    @Test
    public void unreachableServerIsReportedAndBackStillAsks() {
        // Set before opening so the dashboard's first loads fail; back must still ask before
        // exiting rather than act some other way.
        StubServer.down = true;
        DashboardActivity dash = dashboardOf("G1001", "sun123");
        assertEquals("Unable to Connect To Server", dialogMessage());
        dash.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void everyDrawerItemOpensItsScreen() {
        DashboardActivity dash = dashboardOf("G1001", "sun123");
        // Each row pairs a drawer item id with the activity it must start; the cast below relies
        // on the first element being an Integer.
        Object[][] screens = {{R.id.btn_change, ChangePassword.class}, {R.id.btn_activate, ActivateUser.class},
                {R.id.btn_accounts, AllAccounts.class}, {R.id.btn_share, MyShare.class}, {R.id.btn_team, ChooseLevel.class},
                {R.id.btn_mobile, PayMobile.class}, {R.id.btn_history, PaymentHistory.class}, {R.id.btn_withdraw, Withdraw.class},
                {R.id.btn_read, ChooseBook.class}, {R.id.btn_kural, Thirukkural.class}, {R.id.btn_news, ReadNews.class},
                {R.id.btn_tokens, ActivePins.class}, {R.id.used_tokens, UsedPins.class}, {R.id.btn_transfer, TransferPins.class},
                {R.id.btn_token_history, PinHistory.class}, {R.id.btn_dth, PayUtility.class}, {R.id.btn_shop, ShowCatergory.class},
                {R.id.btn_coupons, MyCoupons.class}};
        // One dashboard handles every item in turn. follow takes each started intent off the
        // queue, so a leftover intent would be matched against the wrong screen.
        for (Object[] s : screens) {
            dash.onNavigationItemSelected(menu(dash).findItem((Integer) s[0]));
            // Each target is fully opened as well, so a screen that throws in onCreate fails here.
            follow(dash, (Class<? extends android.app.Activity>) s[1]);
        }
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        DashboardActivity dash = dashboardOf("G1001", "sun123");
        dash.onNavigationItemSelected(menu(dash).findItem(R.id.btn_logout));
        follow(dash, LoginActivity.class);
        // Logging out must leave no stored userid.
        assertNull(new SessionManager(dash).getUserDetails().get("userid"));
    }

    @Test
    public void shareOffersInvitationWithMemberId() {
        DashboardActivity dash = dashboardOf("G1001", "sun123");
        dash.onNavigationItemSelected(menu(dash).findItem(R.id.btn_share));
        MyShare share = follow(dash, MyShare.class);
        // MyShare starts a chooser, and the actual send intent is carried in its EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The invitation text must carry the sharing member's id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("G1001"));
    }
}
