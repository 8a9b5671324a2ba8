/*
 * txtCircle, btnPlan and txtMobileno are used here without a lookup, so they come from the
 * parent's setup. That setup must run first, which is why super.onCreate comes before every
 * change.
 */
package com.ralreto.www.genie;

import android.os.Bundle;
import android.view.View;

/**
 * The DTH bill form: PayMobile1's form with the operator's image and without circle and plan. It
 * pays through the same recharge call, the operator's code going as company.
 */
public class PayBill extends PayMobile1 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Pay DTH Bill");
        // The operator's image arrives as a drawable id in the "image" extra. Without the extra,
        // the default 0 is passed on.
        mycomimage = getIntent().getIntExtra("image", 0);
        imgview1 = findViewById(R.id.imgview1);
        imgview1.setImageResource(mycomimage);
        txtCircle.setVisibility(View.GONE);
        btnPlan.setVisibility(View.GONE);
        txtMobileno.setHint("Subscriber number");
    }
}
