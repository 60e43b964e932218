/*
 * Sets up the main menu by routing every entry's click through one listener that switches on the
 * view id. Most entries open their own activity. Card payment first checks the amount field and
 * the paired Bluetooth readers, then starts a Sale on one reader. Money transfer instead swaps a
 * fragment into this screen's frameDmr.
 */
package com.ValteLio.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ValteLio.Fragments.DMRLogin;
import com.ValteLio.R;

import java.util.Set;

/**
 * The hub: each service has one Button in activity_home's column and one branch in onClick that
 * opens its screen.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Every child of home_entries gets this listener, so each entry must have an id matched
        // below or its click does nothing.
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
        } else if (id == R.id.btn_card_payment) {
            // a plain sale of the card amount on the first paired Bluetooth reader
            String amount = ((EditText) findViewById(R.id.et_card_amount)).getText().toString().trim();
            // getBondedDevices returns a Set, so "first" is whichever paired device its iterator
            // yields first.
            Set<BluetoothDevice> paired = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            // An empty amount is checked before pairing, so with neither in place the user sees
            // only the amount message.
            if (amount.isEmpty()) {
                Toast.makeText(this, R.string.enter_card_amount, Toast.LENGTH_SHORT).show();
            } else if (paired.isEmpty()) {
                Toast.makeText(this, R.string.pair_card_reader, Toast.LENGTH_LONG).show();
            } else {
                // The paymentType, amount and macAddress extras are what the payment screen reads.
                // For example, 11.00 with a single paired reader starts a Sale of 11.00 on that
                // reader's address.
                startActivity(new Intent(this, PaymentTransactionActivity.class).putExtra("paymentType", "Sale")
                        .putExtra("amount", amount)
                        .putExtra("macAddress", paired.iterator().next().getAddress()));
            }
        } else if (id == R.id.btn_aeps) {
            startActivity(new Intent(this, PaytmAeps.class));
        } else if (id == R.id.btn_money_transfer) {
            // Money transfer stays inside Home by replacing the fragment in frameDmr instead of
            // starting an activity.
            getFragmentManager().beginTransaction().replace(R.id.frameDmr, new DMRLogin()).commit();
        } else if (id == R.id.btn_payout) {
            startActivity(new Intent(this, Payout.class));
        }
    }
}
