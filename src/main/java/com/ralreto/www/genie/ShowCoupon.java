/*
 * Displays one value passed in by the caller and nothing else. There is no login check or network
 * call here, and the floating button starts the dashboard rather than returning to the caller.
 */
package com.ralreto.www.genie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the coupon code given as extra "coupon".
 */
public class ShowCoupon extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_coupon);
        ((TextView) findViewById(R.id.coupon)).setText(getIntent().getStringExtra("coupon"));
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            }
        });
    }
}
