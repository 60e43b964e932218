/*
 * Sends a payout request built from three form fields and the member's saved code, device id and
 * Wi-Fi address, then toasts the server's ResponseStatus. The request runs on a worker thread
 * because waiting for GetResponce blocks. The toast is posted back to the UI thread.
 */
package com.ValteLio.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ValteLio.R;
import com.ValteLio.Utills.ApiConstants;
import com.ValteLio.Utills.GetResponce;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Pays an amount out of the member's balance to a bank account through the "payout" operation and
 * shows the server's reply; Reset clears the form.
 */
public class Payout extends AppCompatActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_acc)
    EditText etAcc;
    @BindView(R.id.et_ifsc)
    EditText etIfsc;
    @BindView(R.id.et_amt)
    EditText etAmt;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.btn_reset)
    Button btnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);
        // Binding must follow setContentView, since the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }

    @OnClick({R.id.btn_submit, R.id.btn_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_reset:
                etAcc.setText("");
                etIfsc.setText("");
                etAmt.setText("");
                break;
        }
    }

    private void submit() {
        String account = etAcc.getText().toString().trim();
        String ifsc = etIfsc.getText().toString().trim();
        String amount = etAmt.getText().toString().trim();
        // All three fields are required; the amount is otherwise sent as typed, with no check
        // here.
        if (account.isEmpty() || ifsc.isEmpty() || amount.isEmpty()) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences prefs = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        // The Wi-Fi address is turned into dotted form and sent as loginip.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // key and data are parallel lists: key i names data i. For example, "OPERATIONNAME" pairs
        // with "payout", so the two add sequences must stay in the same order.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(ApiConstants.BaseUrl);
        data.add("payout");
        data.add(prefs.getString("MyCode", ""));
        data.add(ApiConstants.deviceid);
        data.add(Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
        data.add(account);
        data.add(ifsc);
        data.add(amount);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("account");
        key.add("ifsc");
        key.add("amount");
        // execute().get() blocks until the response is ready, so it runs off the UI thread.
        new Thread() {
            @Override
            public void run() {
                String status;
                try {
                    String response = new GetResponce(Payout.this, key, data).execute().get();
                    // Expects a reply shaped like {"payout":[{"ResponseStatus":...}]} and shows
                    // only that field.
                    status = new JSONObject(response).getJSONArray("payout").getJSONObject(0).getString("ResponseStatus");
                } catch (Exception e) {
                    // Any failure, whether in the request, the wait or the parsing, is shown as
                    // the exception's text instead of a status.
                    status = e.toString();
                }
                // A final copy is needed so the Runnable below can use the value.
                final String message = status;
                // The toast has to be shown from the UI thread, not from this worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Payout.this, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }.start();
    }
}
