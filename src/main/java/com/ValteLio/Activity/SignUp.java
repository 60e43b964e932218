/*
 * Checks six registration fields in order. When the device is online, it posts them as the
 * "signup" operation on a worker thread that waits for the request's result. The first entry of
 * the reply's "signup" array decides the outcome: ResponseCode "1" means registered. The progress
 * dialog covers the request and is dismissed on the UI thread along with the toast.
 */
package com.ValteLio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ValteLio.R;
import com.ValteLio.Utills.ApiConstants;
import com.ValteLio.Utills.GetResponce;
import com.ValteLio.Utills.GoogleProgressDialog;
import com.ValteLio.Utills.NetworkCheck;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registers a member through op signup and shows the server's ResponseStatus; after a success
 * the member logs in on the Login screen.
 */
public class SignUp extends AppCompatActivity {
    private EditText etFirstname, etLastname, etMobile, etEmail, etPassword, etMpin;
    private GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        etFirstname = findViewById(R.id.et_firstname);
        etLastname = findViewById(R.id.et_lastname);
        etMobile = findViewById(R.id.et_mobile);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        etMpin = findViewById(R.id.et_mpin);
        progressDialog = new GoogleProgressDialog(this);
        Button register = findViewById(R.id.btn_register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationCheck();
            }
        });
    }

    /**
     * The two arrays run in parallel: the first empty field picks the message at the same index,
     * so a new field needs its message in the same position. Example: an empty mobile is index 2,
     * which gives please_enter_mobile, and nothing is sent.
     */
    private void validationCheck() {
        EditText[] fields = {etFirstname, etLastname, etMobile, etEmail, etPassword, etMpin};
        int[] messages = {R.string.please_enter_first_name, R.string.please_enter_last_name, R.string.please_enter_mobile,
                R.string.please_enter_email_id, R.string.please_enter_password, R.string.please_enter_mpin};
        for (int i = 0; i < fields.length; i++) {
            if (TextUtils.isEmpty(fields[i].getText().toString())) {
                Toast.makeText(this, getString(messages[i]), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The network is checked only after every field passes, so an offline tap still reports an
        // empty field first.
        if (NetworkCheck.isConnected(this)) {
            signUp();
        } else {
            Toast.makeText(this, getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
        }
    }

    private void signUp() {
        // key and data are parallel lists that GetResponce pairs by index; data slot 0 holds the
        // URL, and "url" only fills the matching key slot.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("signup");
        // Names, mobile and email are trimmed; the password and the MPIN are sent exactly as
        // typed.
        data.add(etFirstname.getText().toString().trim());
        data.add(etLastname.getText().toString().trim());
        data.add(etMobile.getText().toString().trim());
        data.add(etEmail.getText().toString().trim());
        data.add(etPassword.getText().toString());
        data.add(etMpin.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("firstname");
        key.add("lastname");
        key.add("mobile");
        key.add("email");
        key.add("password");
        key.add("mpin");
        progressDialog.show();
        // get() blocks until the request finishes, so the wait happens on this thread and not on
        // the UI thread.
        new Thread() {
            @Override
            public void run() {
                String message;
                boolean registered = false;
                try {
                    String response = new GetResponce(SignUp.this, key, data).execute().get();
                    // Expects {"signup":[{"ResponseCode":…,"ResponseStatus":…}]}; any other shape,
                    // including GetResponce's plain error texts, throws and is caught below.
                    JSONObject reply = new JSONObject(response).getJSONArray("signup").getJSONObject(0);
                    registered = reply.getString("ResponseCode").equals("1");
                    message = reply.getString("ResponseStatus");
                } catch (Exception e) {
                    // On any failure the toast shows only the exception's class name, such as
                    // "JSONException", and registered stays false.
                    message = e.getClass().getSimpleName();
                }
                final String shown = message;
                final boolean done = registered;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(SignUp.this, shown, Toast.LENGTH_SHORT).show();
                        // Only a success leaves this screen; otherwise the form stays filled for
                        // another try.
                        if (done) {
                            startActivity(new Intent(SignUp.this, Login.class));
                            finish();
                        }
                    }
                });
            }
        }.start();
    }
}
