/*
 * Checks that the typed remitter mobile has exactly ten digits, stores it, then puts a new
 * DMRProfile in frameDmr. The new profile gets no arguments, so the number reaches it only through
 * the preferences.
 */
package com.ValteLio.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ValteLio.R;

/**
 * Asks for the remitter's mobile, saves it as "remitnumber" in "LoginPrefs" and shows that
 * remitter's DMRProfile in the same container.
 */
public class DMRLogin extends Fragment {
    private EditText etRemitMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_dmrlogin, container, false);
        etRemitMobile = parentView.findViewById(R.id.et_remit_mobile);
        parentView.findViewById(R.id.btn_remit_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return parentView;
    }

    private void login() {
        String mobile = etRemitMobile.getText().toString().trim();
        // The whole string must match: "98765 43210" or a +91 prefix fails, and the error appears
        // on the field.
        if (!mobile.matches("[0-9]{10}")) {
            etRemitMobile.setError(getString(R.string.enter_remitter_mobile));
            return;
        }
        // commit() writes synchronously, so the number is saved before the profile is created.
        getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit()
                .putString("remitnumber", mobile).commit();
        // The swap is not added to the back stack, so Back does not return to this form.
        getFragmentManager().beginTransaction().replace(R.id.frameDmr, new DMRProfile()).commit();
    }
}
