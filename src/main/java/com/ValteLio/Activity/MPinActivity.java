/*
 * Compares the hash of the typed MPIN with the value stored under "Mpin" in the sharedlogin
 * preferences. An empty entry or a mismatch only shows a toast. A match opens Home and closes this
 * screen.
 */
package com.ValteLio.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ValteLio.R;
import com.ValteLio.Utills.CommonSharedPreference;

/** Asks for the MPIN whose hash Login saved as "Mpin"; the right one opens Home. */
public class MPinActivity extends AppCompatActivity {
    private EditText etMpin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin);
        etMpin = findViewById(R.id.et_mpin);
        Button submit = findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMpin();
            }
        });
    }

    private void checkMpin() {
        // Reads the same preference file Login writes, so both must use the sharedlogin name.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String entered = etMpin.getText().toString();
        if (entered.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_mpin), Toast.LENGTH_SHORT).show();
        } else if (!CommonSharedPreference.hashMpin(entered).equals(sharedPreferences.getString("Mpin", ""))) {
            Toast.makeText(this, getString(R.string.wrong_mpin), Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, Home.class));
            // finish() drops this screen from the back stack, so Back from Home does not return to
            // the MPIN prompt.
            finish();
        }
    }
}
