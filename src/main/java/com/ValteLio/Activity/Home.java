package com.ValteLio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ValteLio.Fragments.DMRLogin;
import com.ValteLio.R;

/**
 * The hub: each service has one Button in activity_home's column and one branch in onClick that
 * opens its screen.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ViewGroup entries = findViewById(R.id.home_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_recharge_history) {
            startActivity(new Intent(this, RechargeHistory.class));
        }
        if (id == R.id.btn_money_transfer) {
            getFragmentManager().beginTransaction().replace(R.id.frameDmr, new DMRLogin()).commit();
        }
        if (id == R.id.btn_payout) {
            startActivity(new Intent(this, Payout.class));
        }
    }
}
