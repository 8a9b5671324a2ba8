/*
 * Robolectric tests of mobile recharge and DTH bill payment. They pick an operator from a
 * sectioned list, choose a circle and a plan, pay with a cpin, and then check the payment in the
 * history and the wallet. pay fills the form, submits it without waiting on the server, and
 * returns the message of the dialog that follows.
 */
package com.ralreto.www.genie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RechargeTest extends AppTestBase {
    /** Taps row position of the screen's sectioned operator list. */
    private void tapOperator(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Robolectric does not lay views out by itself, so the list is measured and laid out at a
        // fixed size; without this no view holder exists for the position and the click cannot be
        // made.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private String pay(PayMobile1 screen, String number, String amount, String cpin) {
        type(screen, R.id.txt_mobileno, number);
        // A null amount keeps whatever the form already holds, such as the price of a chosen plan.
        if (amount != null) {
            type(screen, R.id.txt_amount, amount);
        }
        type(screen, R.id.txtCpin, cpin);
        withoutWaiting(() -> screen.onButtonClicked(null));
        return dialogMessage();
    }

    @Test
    public void mobileRechargeThroughCircleAndPlanShowsInHistory() throws Exception {
        loginAs("G1001", "sun123");
        PayMobile operators = open(PayMobile.class);
        tapOperator(operators, 1);
        PayMobile1 form = follow(operators, PayMobile1.class);
        assertEquals("Airtel", text(form, R.id.companyname));
        form.findViewById(R.id.circlename).performClick();
        ListView circles = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the first circle in the dialog's list; the form then shows it as the circle name.
        circles.performItemClick(null, 0, 0);
        assertEquals("Tamilnadu", text(form, R.id.circlename));
        form.findViewById(R.id.choose_plan).performClick();
        ChoosePlan plans = follow(form, ChoosePlan.class);
        ListView list = plans.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Choosing the second plan starts a new form that carries the plan's amount and the circle
        // chosen earlier.
        list.performItemClick(null, 1, 1);
        form = follow(plans, PayMobile1.class);
        assertEquals("479", text(form, R.id.txt_amount));
        // The circle must survive the round trip through ChoosePlan.
        assertEquals("Tamilnadu", text(form, R.id.circlename));
        assertEquals("Top Up Done", pay(form, "9840055555", null, "1111"));

        PaymentHistory history = open(PaymentHistory.class);
        android.widget.ListAdapter rows = TokensTest.rows(history);
        // The history now has three rows, with the new recharge at index 2.
        assertEquals(3, rows.getCount());
        assertEquals("9840055555", TokensTest.cell(rows, 2, "source"));
        // 4521 is the 5000 wallet minus the 479 plan.
        assertEquals("4521", TokensTest.cell(rows, 2, "balance"));
    }

    @Test
    public void rechargeRefusesWrongCpinAndAmountAboveWallet() {
        loginAs("G1001", "sun123");
        // The form is opened directly with the extras the operator list would otherwise pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMobile1.class)
                .putExtra("company", "Jio").putExtra("team", "3");
        PayMobile1 form = open(PayMobile1.class, intent);
        assertEquals("Invalid Cpin", pay(form, "9840055555", "239", "0000"));
        // 5001 is one more than the 5000 wallet, the smallest amount that is refused.
        assertEquals("Insufficient balance: RM 5000", pay(form, "9840055555", "5001", "1111"));
    }

    @Test
    public void dthBillIsPaidFromPayUtility() {
        loginAs("G1001", "sun123");
        PayUtility operators = open(PayUtility.class);
        tapOperator(operators, 2);
        PayBill bill = follow(operators, PayBill.class);
        assertEquals("Dish TV", text(bill, R.id.companyname));
        ImageView logo = bill.findViewById(R.id.imgview1);
        // The logo must be the drawable resource for the chosen operator.
        assertEquals(R.drawable.dishtv, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals("Top Up Done", pay(bill, "1234567890", "300", "1111"));
        // 5000 minus the 300 bill leaves 4700 on the dashboard.
        assertEquals("4700", text(open(DashboardActivity.class), R.id.txtBalance));
    }
}
