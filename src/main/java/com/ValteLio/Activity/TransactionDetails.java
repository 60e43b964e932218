/*
 * Reads the transaction from the intent and fills six labels: the type string, then the status,
 * amount, auth code and reference, and finally the terminal id taken from the host request.
 */
package com.ValteLio.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ValteLio.R;
import com.pnsol.sdk.vo.HostResponse;
import com.pnsol.sdk.vo.TransactionVO;

/**
 * Shows the transaction PaymentTransactionActivity hands over ("vo") and its payment type ("type").
 */
public class TransactionDetails extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);

        // The starting intent must carry a TransactionVO under "vo"; without it, vo is null and
        // the next line throws NullPointerException.
        TransactionVO vo = (TransactionVO) getIntent().getSerializableExtra("vo");
        HostResponse response = vo.getHostResponse();
        ((TextView) findViewById(R.id.tv_txn_type)).setText(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.tv_txn_status)).setText("Status: " + vo.getStatus());
        ((TextView) findViewById(R.id.tv_txn_amount)).setText("Amount: " + response.getAmount());
        ((TextView) findViewById(R.id.tv_txn_auth)).setText("Auth code: " + response.getAuthCode());
        ((TextView) findViewById(R.id.tv_txn_rrn)).setText("Reference: " + response.getRrn());
        ((TextView) findViewById(R.id.tv_txn_terminal)).setText("Terminal: " + vo.getHostRequest().getTerminalId());
    }
}
