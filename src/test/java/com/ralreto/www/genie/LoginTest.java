/*
 * Robolectric tests of login and password recovery. A valid login writes the session and opens the
 * dashboard. Empty fields give a toast and bad credentials give the server's message, with no
 * session written and no screen opened. A logged-out dashboard sends the user to login, and the
 * forgot-password screen reports the stub's replies, including its limit of ten requests per
 * number.
 */
package com.ralreto.www.genie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class LoginTest extends AppTestBase {
    private LoginActivity loginWith(String userid, String mpass) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.txtUserid, userid);
        type(login, R.id.txtPassword, mpass);
        // Clicks the real button, so its click listener runs as it would for a user.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void memberLogsInAndReachesDashboard() {
        LoginActivity login = loginWith("G1001", "sun123");
        HashMap<String, String> user = new SessionManager(login).getUserDetails();
        assertEquals("G1001", user.get("userid"));
        assertEquals("sun123", user.get("mpass"));
        DashboardActivity dash = follow(login, DashboardActivity.class);
        assertEquals("Arun Kumar", text(dash, R.id.txtMname));
    }

    @Test
    public void emptyFieldShowsToastAndWrongPasswordShowsServerMessage() {
        LoginActivity login = loginWith("G1001", "");
        // The toast uses a custom view, so its message is read from the toast_error text view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_error);
        assertEquals("Enter both Member ID and Password.", toast.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = loginWith("G1001", "wrong");
        assertEquals("Invalid Member ID or Password", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login must not leave a session behind.
        assertNull(new SessionManager(login).getUserDetails().get("userid"));
    }

    @Test
    public void dashboardSendsLoggedOutUserToLogin() {
        DashboardActivity dash = open(DashboardActivity.class);
        // No loginAs here, so the dashboard finds no session and starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    private String forgot(ForgotPassword screen, String mobile) {
        type(screen, R.id.txtUserid, mobile);
        // On this screen txtUserid holds the mobile number and btnLogin is the send button; the
        // request must not block the main thread.
        withoutWaiting(() -> screen.findViewById(R.id.btnLogin).performClick());
        return dialogMessage();
    }

    @Test
    public void forgotPasswordFromLoginLinkSendsSms() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.txtForgot).performClick();
        ForgotPassword forgot = follow(login, ForgotPassword.class);
        assertEquals("Credentials sent to your Registered Email", forgot(forgot, "9840000002"));
        forgot.findViewById(R.id.txtLogin).performClick();
        follow(forgot, LoginActivity.class);
    }

    @Test
    public void forgotPasswordRefusesAfterTenAsksUnknownNumberAndEmptyField() {
        ForgotPassword forgot = open(ForgotPassword.class);
        // Ten successful requests use up the allowance for this number; the eleventh is refused.
        for (int i = 0; i < 10; i++) {
            assertEquals("Credentials sent to your Registered Email", forgot(forgot, "9840000003"));
        }
        assertEquals("You have already used this facility 10 times.", forgot(forgot, "9840000003"));
        assertEquals("This is not a registered mobile no.", forgot(forgot, "9999999999"));
        // A single space is treated as no number at all.
        assertEquals("Please enter Registered Mobile Number", forgot(forgot, " "));
    }
}
