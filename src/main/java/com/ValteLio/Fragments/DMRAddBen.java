/*
 * Checks five beneficiary fields, then builds a parallel key/data form with the member code from
 * "LoginPrefs", the device id, the Wi-Fi IP and the saved remitter id. It posts that form as
 * "addben" on a worker thread that waits for the reply. The reply's "addben" object decides the
 * outcome: statuscode "TXN" counts as added. The toast runs on the UI thread, and only a success
 * pops this fragment off the back stack.
 */
package com.ValteLio.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ValteLio.R;
import com.ValteLio.Utills.ApiConstants;
import com.ValteLio.Utills.GetResponce;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Adds a beneficiary to the remitter that DMRProfile saved as "remiterid", through the "addben"
 * operation; on success it returns to the profile, which loads the list again.
 */
public class DMRAddBen extends Fragment {
    private EditText etName;
    private EditText etMobile;
    private EditText etAccount;
    private EditText etIfsc;
    private EditText etBank;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_dmraddben, container, false);
        // Taken from the host activity and used for the toasts, the preferences and the Wi-Fi
        // service.
        mContext = getActivity();
        etName = parentView.findViewById(R.id.et_ben_name);
        etMobile = parentView.findViewById(R.id.et_ben_mobile);
        etAccount = parentView.findViewById(R.id.et_ben_account);
        etIfsc = parentView.findViewById(R.id.et_ben_ifsc);
        etBank = parentView.findViewById(R.id.et_ben_bank);
        parentView.findViewById(R.id.btn_ben_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBeneficiary();
            }
        });
        return parentView;
    }

    private void addBeneficiary() {
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String account = etAccount.getText().toString().trim();
        String ifsc = etIfsc.getText().toString().trim();
        String bank = etBank.getText().toString().trim();
        // All five fields are required after trimming, so a field holding only spaces counts as
        // empty.
        if (name.isEmpty() || mobile.isEmpty() || account.isEmpty() || ifsc.isEmpty() || bank.isEmpty()) {
            Toast.makeText(mContext, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        // This is the same file that DMRLogin writes "remitnumber" into; if "remiterid" was never
        // saved there, an empty remitter id is sent.
        SharedPreferences prefs = mContext.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // The order of data must match the order of key below, since GetResponce names data i with
        // key i; index 0 is the URL and is not posted.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(ApiConstants.BaseUrl);
        data.add("addben");
        data.add(prefs.getString("MyCode", ""));
        data.add(ApiConstants.deviceid);
        data.add(Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
        data.add(prefs.getString("remiterid", ""));
        data.add(name);
        data.add(mobile);
        data.add(account);
        data.add(ifsc);
        data.add(bank);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("remitterid");
        key.add("name");
        key.add("mobile");
        key.add("account");
        key.add("ifsc");
        key.add("bank");
        // execute().get() blocks until the reply arrives, so the wait runs on this thread.
        new Thread() {
            @Override
            public void run() {
                String status;
                boolean added = false;
                try {
                    String response = new GetResponce(mContext, key, data).execute().get();
                    // Expects an object under "addben", not an array as signup does; optString
                    // returns "" for missing keys, so a reply without statuscode counts as not
                    // added.
                    JSONObject addben = new JSONObject(response).getJSONObject("addben");
                    added = addben.optString("statuscode").equals("TXN");
                    status = addben.optString("status");
                } catch (Exception e) {
                    // Any error, including GetResponce's plain-text results that are not JSON,
                    // becomes the exception's text in the toast.
                    status = e.toString();
                }
                final String message = status;
                final boolean done = added;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        if (done) {
                            // Popping the back stack returns to the profile screen.
                            getFragmentManager().popBackStack();
                        }
                    }
                });
            }
        }.start();
    }
}
