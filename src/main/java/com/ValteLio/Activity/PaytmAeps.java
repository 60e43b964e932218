/*
 * Runs a fingerprint-authenticated banking screen. The user picks a service tab (withdrawal,
 * balance, Aadhaar pay or mini statement), enters a mobile number and an Aadhaar number, and picks
 * a bank and a scanner type. On start the activity posts the member id to fetch the bank list,
 * which fills two parallel bank-name and IIN lists whose positions line up. The capture button
 * sets one device flag and a PID options XML string, then launches the RD service capture intent.
 * onActivityResult hands the returned PID XML to a background task, which parses it into that
 * device's field group; validationCheck2 then builds one shared JSON body from those fields and
 * the form and posts it. The reply becomes a toast or a receipt dialog, and the receipt's share
 * button renders the dialog to a JPEG, saves it and opens a share chooser.
 */
package com.ValteLio.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ValteLio.Adapter.SpinnerAdapter.SpinnerAdeptr;
import com.ValteLio.Demo;
import com.ValteLio.R;
import com.ValteLio.Utills.ApiConstants;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps all transaction state in instance fields. The UI thread, AsyncTask worker threads and
 * runOnUiThread callbacks read and write these fields without locking. The flow relies on each
 * step being started from the previous step's result, so a step must never read fields that its
 * predecessor has not yet set.
 */
public class PaytmAeps extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout ll_withdraw,ll_balance,ll_aadhar,ll_mini,ll_withdraw_view;
    ImageView iv_withdraw,iv_balance,iv_aadhar,iv_mini;
    TextView txt_withdraw,txt_balance,txt_aadhar,txt_mini;
    Spinner spinnerBank,spinnerDevice,spinnerIIN;
    Button btn_chk;
    /**
     * isSelect1 to isSelect4 mark the chosen tab: withdrawal, balance, Aadhaar pay and mini
     * statement, in that order. Exactly one of them is true at start and after any tab click.
     * isMini mirrors isSelect4 and picks the mini-statement receipt. Each device method sets
     * exactly one of the five device flags. That flag decides which PID options, parser and field
     * group the rest of the flow uses.
     */
    boolean isSelect1,isSelect2,isSelect3,isSelect4,isMantra,isMorpho,isStartek,isTatvik,isDigital_Parsona,isMini;
    EditText et_mobile,et_aadhar,et_amount;
    TextView txt_amount;
    /**
     * Holds the last bitmap rendered by getBitmapFromView. shareImage compresses this field, so
     * getBitmapFromView must run before shareImage.
     */
    Bitmap icon;
    LinearLayout mini_statement;
    /**
     * Each prefixed group, here and below, holds the values parsed from one scanner's PID XML:
     * DeviceInfo, Data, Skey, Hmac and Resp attributes and the srno Param. Only the matching
     * branch of validationCheck2 reads its group back.
     */
    String mantra_errInfo,mantra_type,mantra_value,mantra_rdsId,mantra_rdsVer,mantra_dpId,mantra_mc,mantra_mi,mantra_dc,mantra_iType;
    String mantra_ci,mantra_textSkey,mantra_textHMAC,mantra_dataText,mantra_iCount,mantra_pCount,mantra_fType,mantra_fCount,mantra_qScore,mantra_pType,mantra_errCode,mantra_nmPoints;
    private Context activity;
    Demo demo = null;
    /**
     * jsonObject is the bank-list request body and holds only memberid. jsonObject2 is the
     * transaction body; it is created once and reused, so each transaction overwrites the same
     * keys through addProperty.
     */
    JsonObject jsonObject,jsonObject2;
    SharedPreferences settings;
    /**
     * memberid, msrno and memname come from the login preferences. pin, pidOption2, startekPID,
     * tatvikPID and digital_personaPID are the PID options XML strings for device spinner
     * positions 1 to 5, each set by its device method just before capture starts.
     */
    String memberid,msrno,pin,pidOption2,tatvikPID,startekPID,digital_personaPID,memname;
    private String devicePackageName,aadharNumber;
    AutoCompleteTextView autoCompleteTextView;
    /**
     * bank and iin are parallel lists: index i of bank names the bank whose IIN sits at index i of
     * iin. Both lists have a placeholder at index 0, and the spinners and the auto-complete depend
     * on this alignment.
     */
    ArrayList<String> bank,iin;
    /**
     * Holds the raw PID XML from the last successful capture, which onresult hands to the parser.
     */
    String piddata;
    private List<String> deviceName;
    /**
     * Holds the mini-statement entries from the last reply, one string per transactions element.
     * The list is cleared before each fill.
     */
    private ArrayList<String> date;
    String morpho_type,morpho_value,morpho_rdsId,morpho_rdsVer,morpho_dpId,morpho_mc,morpho_mi,morpho_dc,morpho_iType;
    String morpho_ci,morpho_textSkey,morpho_textHMAC,morpho_dataText,morpho_iCount,morpho_pCount,morpho_fType,morpho_fCount,morpho_qScore,morpho_pType,morpho_errCode,morpho_nmPoints;
    String startek_type,startek_value,startek_rdsId,startek_rdsVer,startek_dpId,startek_mc,startek_mi,startek_dc,startek_iType;
    String startek_ci,startek_textSkey,startek_textHMAC,startek_dataText,startek_iCount,startek_pCount,startek_fType,startek_fCount,startek_qScore,startek_pType,startek_errCode,startek_nmPoints;
    String tatvik_type,tatvik_value,tatvik_rdsId,tatvik_rdsVer,tatvik_dpId,tatvik_mc,tatvik_mi,tatvik_dc,tatvik_iType;
    String tatvik_ci,tatvik_textSkey,tatvik_textHMAC,tatvik_dataText,tatvik_iCount,tatvik_pCount,tatvik_fType,tatvik_fCount,tatvik_qScore,tatvik_pType,tatvik_errCode,tatvik_nmPoints;
    String digital_persona_type,digital_persona_value,digital_persona_rdsId,digital_persona_rdsVer,digital_persona_dpId,digital_persona_mc,digital_persona_mi,digital_persona_dc,digital_persona_iType;
    String digital_persona_ci,digital_persona_textSkey,digital_persona_textHMAC,digital_persona_dataText,digital_persona_iCount,digital_persona_pCount,digital_persona_fType,digital_persona_fCount,digital_persona_qScore,digital_persona_pType,digital_persona_errCode,digital_persona_nmPoints;


    /**
     * Sets up the window, the StrictMode policies and the whole screen. Withdrawal is the starting
     * tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_aeps_app);
        // Makes withdrawal the default tab, matching the highlight that setBodyUI applies when
        // isSelect1 is true.
        isSelect1 = true;
        // On API 23 and up the window is laid out behind the status bar, and the bar takes
        // colorPrimaryDark. The inner LOLLIPOP test always passes inside this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }
        activity = PaytmAeps.this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setBodyUI();
    }

    /**
     * Binds every view, loads the login values, fetches the bank list and wires all listeners. It
     * must run once, after setContentView, because every later step reads the views, lists and
     * objects set here.
     */
    private void setBodyUI() {
        // The anonymous subclass only forwards showDialog to the superclass, so it behaves as a
        // plain Demo. The network error paths call this instance.
        demo = new Demo() {
            @Override
            public void showDialog(Context context) {
                super.showDialog(context);
            }
        };
        toolbar = findViewById(R.id.toolbar);
        ll_withdraw = findViewById(R.id.ll_withdraw);
        ll_balance = findViewById(R.id.ll_balance);
        ll_aadhar = findViewById(R.id.ll_aadhar);
        ll_mini = findViewById(R.id.ll_mini);
        iv_aadhar = findViewById(R.id.iv_aadhar);
        iv_balance = findViewById(R.id.iv_balance);
        iv_withdraw = findViewById(R.id.iv_withdraw);
        iv_mini= findViewById(R.id.iv_mini);
        txt_aadhar = findViewById(R.id.txt_aadhar);
        txt_balance = findViewById(R.id.txt_balance);
        txt_mini = findViewById(R.id.txt_mini);
        txt_withdraw = findViewById(R.id.txt_withdraw);
        spinnerBank = findViewById(R.id.spinnerBank);
        spinnerDevice = findViewById(R.id.spinnerDevice);
        spinnerIIN = findViewById(R.id.spinnerIIN);
        et_mobile = findViewById(R.id.et_mobile);
        et_aadhar = findViewById(R.id.et_aadhar);
        et_amount = findViewById(R.id.et_amount);
        txt_amount = findViewById(R.id.txt_amount);
        btn_chk = findViewById(R.id.btn_chk);
        autoCompleteTextView = findViewById(R.id.autoCompleteTextView);

        // The toolbar becomes the action bar with an up arrow, which onSupportNavigateUp turns
        // into Back.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("PAYTM AEPS");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Member id, msrno and member name are read once here, with empty-string defaults. They go
        // into every request body and the receipts.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        memberid = settings.getString("Memberid", "").toString();
        msrno = settings.getString("Msrno", "").toString();
        memname = settings.getString("MemberName", "").toString();

        // Bank-list request body, for example {"memberid":"M1"}.
        jsonObject = new JsonObject();
        jsonObject.addProperty("memberid",memberid);
        bank = new ArrayList<String>();
        iin = new ArrayList<String>();

        // Highlights the withdrawal tab to match the default isSelect1. The four tab listeners
        // below repeat this pattern: the chosen tab gets a primary background with a white icon
        // and text, and the other three get the reverse.
        if(isSelect1 == true){
            ll_withdraw.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ll_aadhar.setBackgroundColor(getResources().getColor(R.color.color_white));
            ll_balance.setBackgroundColor(getResources().getColor(R.color.color_white));
            ll_mini.setBackgroundColor(getResources().getColor(R.color.color_white));
            iv_withdraw.setColorFilter(getResources().getColor(R.color.colorWhite));
            txt_withdraw.setTextColor(getResources().getColor(R.color.colorWhite));
            iv_balance.setColorFilter(getResources().getColor(R.color.colorPrimary));
            txt_balance.setTextColor(getResources().getColor(R.color.colorPrimary));
            iv_aadhar.setColorFilter(getResources().getColor(R.color.colorPrimary));
            txt_aadhar.setTextColor(getResources().getColor(R.color.colorPrimary));
            iv_mini.setColorFilter(getResources().getColor(R.color.colorPrimary));
            txt_mini.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // Each tab listener sets exactly one isSelect flag and keeps isMini equal to isSelect4.
        // The amount field is shown only for withdrawal and Aadhaar pay, the two services that
        // send a typed amount; validationCheck2 sends "0" for the other two.
        ll_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelect1 = true;
                isSelect2 = false;
                isSelect3 = false;
                isSelect4 = false;
                isMini  = false;
                et_amount.setVisibility(View.VISIBLE);
                txt_amount.setVisibility(View.VISIBLE);
                ll_withdraw.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ll_aadhar.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_balance.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_mini.setBackgroundColor(getResources().getColor(R.color.color_white));
                iv_withdraw.setColorFilter(getResources().getColor(R.color.colorWhite));
                txt_withdraw.setTextColor(getResources().getColor(R.color.colorWhite));
                iv_balance.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_balance.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_aadhar.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_aadhar.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_mini.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_mini.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // Balance tab: hides the amount field, because balance enquiries always send an amount of
        // "0".
        ll_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelect1 = false;
                isSelect2 = true;
                isSelect3 = false;
                isSelect4 = false;
                isMini  = false;
                et_amount.setVisibility(View.GONE);
                txt_amount.setVisibility(View.GONE);
                ll_withdraw.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_aadhar.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_balance.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ll_mini.setBackgroundColor(getResources().getColor(R.color.color_white));
                iv_withdraw.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_withdraw.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_balance.setColorFilter(getResources().getColor(R.color.colorWhite));
                txt_balance.setTextColor(getResources().getColor(R.color.colorWhite));
                iv_aadhar.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_aadhar.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_mini.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_mini.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // Aadhaar pay tab: shows the amount field, because this service sends the typed amount
        // just as withdrawal does.
        ll_aadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelect1 = false;
                isSelect2 = false;
                isSelect3 = true;
                isSelect4 = false;
                isMini  = false;
                et_amount.setVisibility(View.VISIBLE);
                txt_amount.setVisibility(View.VISIBLE);
                ll_withdraw.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_aadhar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ll_balance.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_mini.setBackgroundColor(getResources().getColor(R.color.color_white));
                iv_withdraw.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_withdraw.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_balance.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_balance.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_aadhar.setColorFilter(getResources().getColor(R.color.color_white));
                txt_aadhar.setTextColor(getResources().getColor(R.color.color_white));
                iv_mini.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_mini.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // Mini-statement tab: also sets isMini, which later routes the reply to the statement
        // dialog instead of the single-transaction receipt.
        ll_mini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelect1 = false;
                isSelect2 = false;
                isSelect3 = false;
                isSelect4 = true;
                isMini  = true;
                et_amount.setVisibility(View.GONE);
                txt_amount.setVisibility(View.GONE);
                ll_withdraw.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_aadhar.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_balance.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_mini.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                iv_withdraw.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_withdraw.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_balance.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_balance.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_aadhar.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_aadhar.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_mini.setColorFilter(getResources().getColor(R.color.color_white));
                txt_mini.setTextColor(getResources().getColor(R.color.color_white));
            }
        });

        // Permits every operation on the main thread, network included. Because of this, the
        // direct executePost call below does not throw NetworkOnMainThreadException.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The device list comes from a string array resource. Position 0 is the prompt, and
        // positions 1 to 5 map to the five capture branches in validationCheck, so reordering the
        // array changes which RD service is launched.
        deviceName = Arrays.asList(getResources().getStringArray(R.array.device_list));
        date = new ArrayList<>();
        // The date list starts empty here; the first mini-statement reply fills it.
        SpinnerAdeptr spinnerAdeptr = new SpinnerAdeptr(PaytmAeps.this, deviceName);
        spinnerDevice.setAdapter(spinnerAdeptr);

        // Fetches the bank list synchronously on the UI thread. On success, executePost fills bank
        // and iin and sets the three adapters before it returns.
        executePost(ApiConstants.AepsUrl + "IciciAeps.aspx/getbanketails", String.valueOf(jsonObject));

        // Keeps the IIN spinner in step with the bank spinner by position, relying on the lists'
        // alignment; for example, choosing the bank at position 2 selects the IIN at position 2.
        // Position 0, the placeholder, is ignored, so the IIN spinner keeps its previous choice.
        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){
                    spinnerIIN.setSelection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Maps a picked suggestion back to the bank spinner by scanning bank for the first equal
        // entry; with duplicate names, the first one wins. The IIN spinner then follows through
        // the bank spinner's listener.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = (String) parent.getItemAtPosition(position);
                for(int i = 0; i < bank.size(); i++) {
                    if(bank.get(i).equals(selected)) {
                        spinnerBank.setSelection(i);
                        break;
                    }
                }
            }
        });

        // Starts the transaction flow. validationCheck checks the form and, if the form passes,
        // launches capture for the chosen device.
        btn_chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationCheck();
            }
        });

        // Created once per activity; validationCheck2 reuses it for every transaction.
        jsonObject2 = new JsonObject();
    }

    /**
     * Posts a JSON body to targetURL and parses each response line as an object whose "d" member
     * holds a JSON array string of banks. It fills bank and iin and sets the auto-complete and
     * both spinner adapters. It runs on the calling thread and touches views directly, so it must
     * be called on the UI thread. It returns the response lines, each followed by '\r', or null on
     * any failure, after closing the progress dialog.
     */
    public String executePost(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;
        // The progress dialog is non-cancelable, so the user cannot dismiss it while the request
        // is pending. Every exit path below cancels it.
        final ProgressDialog pd = new ProgressDialog(PaytmAeps.this);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // Content-Length is the byte count of the body in the default charset; for example,
            // {"memberid":"M1"} is 17 bytes.
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            // Caching is off, and both input and output are enabled so the body can be written and
            // the reply read on one connection.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Both timeouts are 85 seconds. A connect or read that takes longer throws
            // SocketTimeoutException, handled below.
            connection.setConnectTimeout(85000);
            connection.setReadTimeout(85000);
            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            // writeBytes writes the low byte of each char, which matches getBytes for plain ASCII
            // bodies such as member ids.
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            //Get Response
            InputStream is = connection.getInputStream();
            // Reading the input stream sends the request and waits for the reply. A non-2xx status
            // throws IOException here and falls into the IOException handler.
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = rd.readLine()) != null) {
                response.append(line);
                // Closes the dialog as soon as the first line arrives, before the bank lists are
                // built.
                pd.cancel();
                JSONObject jsonObject = new JSONObject(line);
                // The reply carries the payload as a string under "d". That string is itself JSON
                // and is parsed again into an array below.
                String da = jsonObject.getString("d");
                da.replaceAll("^\"+|\"+$", "");
                JSONArray jsonArray = new JSONArray(da);
                // Placeholders go in at index 0 of both lists, so spinner position 0 means nothing
                // has been chosen; validationCheck rejects that position for the bank.
                iin.add(0, "Select BankIIN");
                bank.add(0, "Select Bank");
                // For example, a d value of [{"BankName":"A","BankIIN":"111"}] gives bank =
                // [Select Bank, A] and iin = [Select BankIIN, 111].
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    bank.add(jsonObject1.getString("BankName"));
                    iin.add(jsonObject1.getString("BankIIN"));
                }
                // The auto-complete suggests from the same bank list, so a picked suggestion can
                // be found again by equality in the item-click listener.
                ArrayAdapter adapter = new ArrayAdapter(PaytmAeps.this, android.R.layout.select_dialog_item, bank);
                // A threshold of 1 shows suggestions after the first typed character.
                autoCompleteTextView.setThreshold(1);
                autoCompleteTextView.setAdapter(adapter);
                autoCompleteTextView.setTextColor(Color.BLACK);
                // Both spinners get adapters over the aligned lists, which keeps position-based
                // syncing valid.
                SpinnerAdeptr bankSpinner = new SpinnerAdeptr(PaytmAeps.this, bank);
                spinnerBank.setAdapter(bankSpinner);
                SpinnerAdeptr iinSpinner = new SpinnerAdeptr(PaytmAeps.this, iin);
                spinnerIIN.setAdapter(iinSpinner);
                response.append('\r');
            }
            // The reader is closed only on the success path; the finally block releases the
            // connection on every path.
            rd.close();
            return response.toString();
        } catch (SocketTimeoutException e) {
            // On a timeout, the demo dialog is shown and the progress dialog closed on the UI
            // thread. The JSON error handler below does the same; the other failures only close
            // the dialog and log.
            PaytmAeps.this.runOnUiThread(new Runnable() {
                public void run() {
                    demo.showDialog(activity);
                    pd.cancel();
                    e.printStackTrace();
                }
            });
            return null;
        } catch (MalformedURLException ex) {
            // MalformedURLException is caught before IOException because it is a subclass; an
            // unknown host is handled separately in the same way.
            pd.cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (UnknownHostException e) {
            pd.cancel();
            e.printStackTrace();
            return null;
        } catch (IOException ex1) {
            pd.cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex1);
            return null;
        } catch (JSONException e) {
            PaytmAeps.this.runOnUiThread(new Runnable() {
                public void run() {
                    demo.showDialog(activity);
                    pd.cancel();
                    e.printStackTrace();
                }
            });
            return null;
        } catch (Exception e) {
            pd.cancel();
            e.printStackTrace();
            return null;
        } finally {
            // Releases the connection on every path, including the early returns in the catch
            // blocks.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Posts a transaction body and handles the reply on a background thread. Each response line's
     * "d" string is parsed as an object, and its ResponseCode picks the outcome: "AEPS-NPCI-00"
     * leads to a receipt built on the UI thread from the data object, and any other code shows
     * ResponseMessage as a toast. Timeouts, unknown hosts and other I/O errors show the demo
     * dialog through showServerNotResponding. Every failure returns null.
     */
    public String executePostData(String targetURL, String urlParameters, final ProgressDialog pd) {
        HttpURLConnection connection = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(85000);
            connection.setReadTimeout(85000);
            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = rd.readLine()) != null) {
                response.append(line);
                // Closes onresult's dialog as soon as a reply line arrives, ahead of that task's
                // onPostExecute.
                pd.cancel();
                final JSONObject jsonObject = new JSONObject(line);
                Log.d("This is Response", String.valueOf(jsonObject));
                // As with the bank list, the payload is a JSON string under "d" and is parsed a
                // second time into an object.
                final String da = jsonObject.getString("d");
                da.replaceAll("^\"+|\"+$", "");
                Log.d("This is Real Response ", da);
                // object is final so the UI-thread runnables below can read it after this
                // worker-thread code moves on.
                final JSONObject object = new JSONObject(da);
                // Only this code leads to a receipt. The "00" branch and the final else both toast
                // ResponseMessage and differ in nothing else.
                if (object.getString("ResponseCode").equalsIgnoreCase("AEPS-NPCI-00")) {
                    // Views and dialogs can be touched only on the UI thread, and this method runs
                    // in onresult's worker thread, so all result handling is posted here.
                    PaytmAeps.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The receipt needs the "data" object; without it, the server's
                                // message is shown instead.
                                if (object.has("data")) {
                                    JSONObject object1 = object.getJSONObject("data");
                                    if (object1 != null) {
                                        // The Aadhaar number is reread from the field when the
                                        // reply arrives. The receipt masks all but the last four
                                        // digits; for example, 123412341234 becomes XXXX XXXX
                                        // 1234.
                                        aadharNumber = et_aadhar.getText().toString();
                                        // isMini picks the receipt type and mirrors isSelect4. The
                                        // mini-statement tab gets the list dialog, and the other
                                        // three tabs get the single-transaction receipt.
                                        if(isMini == false){
                                            String maskedAadhar = "XXXX XXXX " + aadharNumber.substring(aadharNumber.length() - 4);
                                            // The title and the transaction-type label come from
                                            // the same tab flags. With isSelect4 false here, one
                                            // of the first three flags is true, so the
                                            // empty-string fallbacks are not reached through the
                                            // tab listeners.
                                            String name = isSelect1 ? "WITHDRAWAL" :isSelect2 ? "BALANCE INFO." : isSelect3 ? "AADHAR PAY" :  "";
                                            // getString throws JSONException for a missing key
                                            // rather than returning null. A missing field
                                            // therefore ends in the catch below, which shows
                                            // the server's message instead of a receipt.
                                            String amt_status = object1.getString("order_id") != null ?  object1.getString("order_id") : "";
                                            String transactionStatus = object1.getString("TransactionStatus") != null ? object1.getString("TransactionStatus") : "";
                                            String txn_amt = object1.getString("txn_amount") != null ? object1.getString("txn_amount") : "";
                                            String balance = object1.getString("balanceAmount") != null ? object1.getString("balanceAmount") : "";
                                            String bank_name = object1.getString("paytmbankname") != null ? object1.getString("paytmbankname") : "";
                                            String mobile = et_mobile.getText().toString();
                                            String transaction_type = isSelect1 ? "Cash Withdrawal" : isSelect2 ? "Balance Enquiry" : isSelect3 ? "Aadhar Pay" :"";
                                            String terminalId = object1.getString("terminalId") != null ? object1.getString("terminalId") : "";
                                            String rrn = object1.getString("rrn") != null ? object1.getString("rrn") : "";
                                            // Arguments follow the dialog's parameter order:
                                            // terminalId lands in the field with id txt_txnID, and
                                            // rrn lands in the field with id txt_merchantID.
                                            show_Withdraw_Balance_Aadhar_Dialog(name,amt_status,transactionStatus,txn_amt,balance,mobile,transaction_type,terminalId,rrn,maskedAadhar,bank_name);
                                        }else if(isMini == true){
                                            String rrn = object1.getString("rrn") != null ? object1.getString("rrn") : "";
                                            String bank_name = object1.getString("paytmbankname") != null ? object1.getString("paytmbankname") : "";
                                            String amt_status = object1.getString("order_id") != null ?  object1.getString("order_id") : "";
                                            // The mini statement is the transactions array, and
                                            // the element at index 9 is shown as the account
                                            // balance. get(9) throws JSONException when there are
                                            // fewer than ten elements; the catch below turns that
                                            // into a ResponseMessage toast.
                                            JSONArray jsonArray = object1.getJSONArray("transactions");
                                            String balance = String.valueOf(jsonArray.get(9));
                                            // date is cleared first so entries from an earlier
                                            // statement are not shown again. Each element's
                                            // toString becomes one line of the dialog.
                                            date.clear();
                                            if (jsonArray != null) {
                                                for (int i = 0 ;i < jsonArray.length(); i++){
                                                    if (jsonArray != null) {
                                                        date.add(jsonArray.get(i).toString());
                                                    }
                                                    else{
                                                        date.add("");
                                                    }
                                                }
                                                show_mini_statement_Dialog(date,bank_name,rrn,amt_status,balance);
                                            }
                                        }
                                    }
                                } else if (!jsonObject.has("data")) {
                                    PaytmAeps.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Shows the server's message when no receipt can be
                                                // built from the reply.
                                                Toast.makeText(PaytmAeps.this, object.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // optString returns an empty string instead of throwing when
                                // ResponseMessage is missing, so this fallback toast cannot itself
                                // throw.
                                Toast.makeText(PaytmAeps.this, object.optString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else if (object.getString("ResponseCode").equalsIgnoreCase("00")) {
                    // Shows the server's message for this code; no receipt is built.
                    PaytmAeps.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(PaytmAeps.this, object.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    PaytmAeps.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(PaytmAeps.this, object.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Lines are joined with '\r' in the returned string. validationCheck2, the caller,
                // does not use it.
                response.append('\r');
            }
            rd.close();
            return response.toString();
        } catch (SocketTimeoutException ex) {
            ex.printStackTrace();
            // Timeouts, unknown hosts and other I/O errors all end in the same dialog; malformed
            // URLs and JSON or other errors are only logged. On these paths pd is not cancelled
            // here, so onresult's onPostExecute closes it.
            showServerNotResponding();
            return null;
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            showServerNotResponding();
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            showServerNotResponding();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Releases the connection whether the reply was handled or an exception returned
            // early.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Tells the user, on the UI thread, that a transaction got no reply from the server. */
    private void showServerNotResponding() {
        PaytmAeps.this.runOnUiThread(new Runnable() {
            public void run() {
                demo.showDialog(activity);
            }
        });
    }

    /**
     * Fills and shows the single-transaction receipt, and must run on the UI thread. It stores the
     * receipt layout in ll_withdraw_view so withdrawal_task can render exactly this view when
     * Share is tapped.
     */
    private void show_Withdraw_Balance_Aadhar_Dialog(String name, String amt_status, String transactionStatus, String txn_amt, String balance, String mobile, String transaction_type, String terminalId, String rrn, String aadharNumber,String bank_name) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The content view is passed only for layout params; with attachToRoot false, the view
        // stays out of the activity's hierarchy until the dialog adopts it.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.paytm_withdraw_dialog_layout, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView txt_name = dialogView.findViewById(R.id.txt_name);
        TextView txt_mem_name = dialogView.findViewById(R.id.txt_mem_name);
        TextView txt_order_ID = dialogView.findViewById(R.id.txt_order_ID);
        TextView txt_status = dialogView.findViewById(R.id.txt_status);
        TextView txt_amount = dialogView.findViewById(R.id.txt_amount);
        TextView txt_balance = dialogView.findViewById(R.id.txt_balance);
        TextView txt_mobile = dialogView.findViewById(R.id.txt_mobile);
        TextView txt_transaction_type = dialogView.findViewById(R.id.txt_transaction_type);
        TextView txt_txnID = dialogView.findViewById(R.id.txt_txnID);
        TextView txt_merchantId = dialogView.findViewById(R.id.txt_merchantID);
        TextView txt_aadhar_number = dialogView.findViewById(R.id.txt_aadhar_number);
        TextView txt_bank_name = dialogView.findViewById(R.id.txt_bank_name);
        // This id matches the tab's id in the activity layout, but the lookup runs on dialogView,
        // so it finds the receipt's own layout.
        ll_withdraw_view = dialogView.findViewById(R.id.ll_withdraw);

        txt_name.setText(name);
        txt_bank_name.setText(bank_name);
        txt_order_ID.setText(amt_status);
        txt_status.setText(transactionStatus);
        txt_amount.setText(txn_amt);
        txt_balance.setText(balance);
        txt_mobile.setText(mobile);
        txt_transaction_type.setText(transaction_type);
        txt_txnID.setText(terminalId);
        txt_merchantId.setText(rrn);
        txt_aadhar_number.setText(aadharNumber);
        // The member name comes from the login preferences, not from the reply.
        txt_mem_name.setText(memname);

        if(txt_mobile.getText().equals("null")){
            txt_mobile.setText(et_mobile.getText().toString());
        }

        final Button OK = dialogView.findViewById(R.id.buttonOK);
        final Button button = dialogView.findViewById(R.id.share_button);
        // The dialog is not cancelable, so only the OK button closes it.
        builder.setCancelable(false);
        builder.setView(dialogView);
        final AlertDialog dailog = builder.create();
        OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dailog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new render, save and share task, so tapping twice writes two
                // image files.
                new withdrawal_task().execute();
            }
        });
        // The dialog is shown before Share can be tapped, so the receipt layout has a measured
        // size by the time withdrawal_task renders it.
        dailog.show();
    }

    /**
     * Shows the mini-statement receipt with one line per entry in date and the balance taken from
     * the reply. It stores the statement layout in mini_statement for mini_stat_task, and must run
     * on the UI thread.
     */
    private void show_mini_statement_Dialog(ArrayList<String> date, String bank_name, String rrn, String amt_status, String balance) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.paytm_mini_statement_layout, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView txt_date = dialogView.findViewById(R.id.txt_date);
        TextView txt_bank_name = dialogView.findViewById(R.id.txt_bank_name);
        TextView txt_rrn_no = dialogView.findViewById(R.id.txt_rrn_no);
        TextView txt_order_id = dialogView.findViewById(R.id.txt_order_id);
        TextView txt_acc_balance = dialogView.findViewById(R.id.txt_acc_balance);
        TextView txt_mem_name = dialogView.findViewById(R.id.txt_mem_name);
        // Kept in a field because mini_stat_task renders this view later, from its worker thread.
        mini_statement = dialogView.findViewById(R.id.mini_statement);

        txt_acc_balance.setText(balance);
        txt_mem_name.setText(memname);

        StringBuilder stringBuilder = new StringBuilder();
        for (String s : date ) {
            stringBuilder.append(s + "\n");
        }
        // append adds to any text the layout already holds, so that text stays ahead of the
        // entries; for example, entries a and b add "a\nb\n".
        txt_date.append(stringBuilder.toString());
        txt_bank_name.setText(bank_name);
        txt_rrn_no.setText(rrn);
        txt_order_id.setText(amt_status);
        final Button OK = dialogView.findViewById(R.id.button_mini_OK);
        final Button button = dialogView.findViewById(R.id.share_button);
        builder.setCancelable(false);
        builder.setView(dialogView);
        final AlertDialog dailog = builder.create();
        OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dailog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new render, save and share task for this statement.
                new mini_stat_task().execute();
            }
        });
        dailog.show();
    }

    /**
     * Renders mini_statement to a JPEG off the UI thread behind a non-cancelable dialog.
     * saveBitMap also writes the share copy and opens the chooser. The returned File is only
     * logged, and saveBitMap returns null only when the folder cannot be created.
     */
    class mini_stat_task extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(PaytmAeps.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {

            // Drawing the view from this worker thread relies on the view having been laid out
            // when the dialog was shown.
            File file= saveBitMap(PaytmAeps.this, mini_statement);
            if(file!=null) {
                Log.i("TAG", "Drawing saved to the gallery!");
            }
            else {
                Log.i("TAG", "Oops! Image could not be saved.");
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after saveBitMap returns, which is after the chooser has been
            // started.
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Works the same way as mini_stat_task, but renders ll_withdraw_view, the receipt layout set
     * by show_Withdraw_Balance_Aadhar_Dialog.
     */
    class withdrawal_task extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(PaytmAeps.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {

            // ll_withdraw_view holds the most recently built receipt, so this renders the dialog
            // that was last shown.
            File file= saveBitMap(PaytmAeps.this, ll_withdraw_view);
            if(file!=null) {
                Log.i("TAG", "Drawing saved to the gallery!");
            }
            else {
                Log.i("TAG", "Oops! Image could not be saved.");
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Writes the view as a full-quality JPEG into a folder under the public Pictures directory,
     * creating the folder on first use. It then writes the share copy, opens the share chooser and
     * asks the media scanner to index the file. It returns the file even when the write failed,
     * because the IOException is only logged; null means the folder could not be created.
     */
    private File saveBitMap(Context context, View drawView){
        // The folder name is fixed, so every receipt lands in the same folder.
        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Handcare");
        if (!pictureFileDir.exists()) {
            // mkdirs also creates missing parent folders, and returns false if any part cannot be
            // made.
            boolean isDirectoryCreated= pictureFileDir.mkdirs();
            if(!isDirectoryCreated) {
                Log.i("ATG","Can't create directory to save the image");
                return null;
            }
        }
        // The file name is the current time in milliseconds plus .jpg, for example <millis>.jpg,
        // so two saves in the same millisecond would share one name.
        String filename = pictureFileDir.getPath() +File.separator+ System.currentTimeMillis()+".jpg";
        File pictureFile = new File(filename);
        // getBitmapFromView also stores the bitmap in icon, which shareImage reads next, so this
        // call must come before shareImage.
        Bitmap bitmap = getBitmapFromView(drawView);
        try {
            // createNewFile returns false without an error when the file already exists; the
            // stream below then overwrites it.
            pictureFile.createNewFile();
            try (FileOutputStream oStream = new FileOutputStream(pictureFile)) {
                // Quality 100 is the highest JPEG setting, and try-with-resources closes the
                // stream after the flush.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
                oStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG","There was an issue saving the image.");
        }
        // The chooser is started from the AsyncTask worker thread, before the media scan is
        // requested.
        shareImage();
        // Scanning uses the absolute path of the file written above, even if the write failed.
        scanGallery( context,pictureFile.getAbsolutePath());
        return pictureFile;
    }

    //create bitmap from view and returns it
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        // The background is drawn first so the view content lands on top of it. Without a
        // background, white is filled in, because ARGB_8888 starts transparent and JPEG has no
        // alpha channel. createBitmap above throws IllegalArgumentException for a zero width or
        // height, so the view must already be laid out.
        if (bgDrawable!=null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);}
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        icon = returnedBitmap;
        return returnedBitmap;
    }

    // used for scanning gallery
    private void scanGallery(Context context, String path) {
        try {
            // Registers the saved file with the media scanner so gallery apps can list it. The
            // mime type is null, so the scanner infers it from the .jpg extension; the completion
            // callback does nothing, and failures are only logged.
            MediaScannerConnection.scanFile(context,
                    new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses into memory first, so the file is written in one call below.
        icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The name is fixed, so each share replaces the previous temporary file.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
        try {
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        // The chooser lets the user pick the target app each time instead of using a saved
        // default.
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Device spinner position 1. Each device method sets its own flag and clears the other four,
     * sets the RD service package to target and that branch's PID options, then starts inserttask.
     */
    private void mantraDevice() {
        isMantra = true;
        isMorpho = false;
        isStartek = false;
        isTatvik = false;
        isDigital_Parsona = false;
        devicePackageName = "com.mantra.rdservice";
        System.out.println("xxxxpkg" + devicePackageName);
        // These options ask for one finger capture (fCount 1) with a 10000 ms timeout and PID
        // version 2.0. The other branches' options differ only in whitespace and in whether
        // env="P" is present.
        pin = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> </PidOptions>";
        new inserttask().execute();
    }

    /**
     * Device spinner position 2; its options omit env.
     */
    private void morphoDevice() {
        isMantra = false;
        isMorpho = true;
        isStartek = false;
        isTatvik = false;
        isDigital_Parsona = false;
        devicePackageName = "com.scl.rdservice";
        System.out.println("xxxxpkg" + devicePackageName);
        pidOption2 = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/></PidOptions>";
        new inserttask().execute();
    }

    /**
     * Device spinner position 3. Positions 3 and 5 target the same package, so they launch the
     * same capture app and differ only in the flag and field group they set.
     */
    private void startekDevice() {
        isMantra = false;
        isMorpho = false;
        isStartek = true;
        isTatvik = false;
        isDigital_Parsona = false;
        devicePackageName = "com.acpl.registersdk";
        System.out.println("xxxxpkg" + devicePackageName);
        startekPID = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> </PidOptions>";
        new inserttask().execute();
    }

    /**
     * Device spinner position 4; like position 2, its options omit env.
     */
    private void tatvikDevice() {
        isMantra = false;
        isMorpho = false;
        isStartek = false;
        isTatvik = true;
        isDigital_Parsona = false;
        devicePackageName = "com.tatvik.bio.tmf20";
        System.out.println("xxxxpkg" + devicePackageName);
        tatvikPID = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/></PidOptions>";
        new inserttask().execute();
    }

    /**
     * Device spinner position 5; it shares its package and options text with position 3.
     */
    private void digital_personaDevice() {
        isMantra = false;
        isMorpho = false;
        isStartek = false;
        isTatvik = false;
        isDigital_Parsona = true;
        devicePackageName = "com.acpl.registersdk";
        System.out.println("xxxxpkg" + devicePackageName);
        digital_personaPID = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> </PidOptions>";
        new inserttask().execute();
    }

    /**
     * Checks the form in order and stops at the first problem with a toast: empty mobile, empty
     * Aadhaar, bank placeholder, device placeholder. Only emptiness is checked, so any non-empty
     * text passes, and the amount is not checked here. Device positions 1 to 5 each start one
     * capture branch; any other position does nothing.
     */
    private void validationCheck(){
        // TextUtils.isEmpty treats a field holding only spaces as non-empty, so spaces pass this
        // check.
        if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            Toast.makeText(PaytmAeps.this, "Please enter Mobile number",
                    Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(et_aadhar.getText().toString())) {
            Toast.makeText(PaytmAeps.this, "Please enter Aadhaar Card Number",
                    Toast.LENGTH_SHORT).show();
        }
        else if (spinnerBank.getSelectedItemPosition() == 0) {
            // Position 0 is the placeholder that executePost inserted at index 0 of bank.
            Toast.makeText(PaytmAeps.this, "Please Select Bank",
                    Toast.LENGTH_SHORT).show();
        }
        else if (spinnerDevice.getSelectedItemPosition() == 0) {
            Toast.makeText(PaytmAeps.this, "Please Select Device",
                    Toast.LENGTH_SHORT).show();
        }

        else if (spinnerDevice.getSelectedItemPosition() == 1) {
            // From here, one device method runs and starts capture; the transaction itself is sent
            // only after a successful capture result.
            mantraDevice();
        }
        else if (spinnerDevice.getSelectedItemPosition() == 2) {
            morphoDevice();
        }
        else if (spinnerDevice.getSelectedItemPosition() == 3) {
            startekDevice();
        }
        else if (spinnerDevice.getSelectedItemPosition() == 4) {
            tatvikDevice();
        }
        else if (spinnerDevice.getSelectedItemPosition() == 5) {
            digital_personaDevice();
        }
    }

    /**
     * Builds the transaction body in jsonObject2 from the active device's parsed PID fields, the
     * selected tab and the form, then posts it with executePostData. It runs on onresult's worker
     * thread, right after a parse method has filled that device's field group. The five branches
     * read different field groups; apart from that, only the errinfo value differs between them.
     */
    private void validationCheck2(final ProgressDialog pd) {
        if(isMorpho)
        {
            // Tabs, newlines and carriage returns are removed from the session key, PID data and
            // HMAC before sending; for example, "AB\nCD" becomes "ABCD".
            String SessionKey = morpho_textSkey.replaceAll("[\\t\\n\\r]","");
            String piddata = morpho_dataText.replaceAll("[\\t\\n\\r]","");
            String regexString = morpho_textHMAC.replaceAll("[\\t\\n\\r]", "");

            // ServiceType follows the tab flags. Exactly one flag is true, so exactly one value is
            // written, replacing the previous transaction's value.
            if(isSelect1 == true){
                jsonObject2.addProperty("ServiceType","balwithdraw");
            }else if(isSelect2 == true){
                jsonObject2.addProperty("ServiceType","balinfo");
            }else if(isSelect3 == true){
                jsonObject2.addProperty("ServiceType","aadharpay");
            }else if(isSelect4 == true){
                jsonObject2.addProperty("ServiceType","ministatement");
            }
            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());

            // Amount is the typed text for withdrawal and Aadhaar pay and "0" for balance and mini
            // statement, matching which tabs show the amount field. An empty amount field is sent
            // as an empty string.
            if(isSelect1 == true){
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            }else if(isSelect2 == true){
                jsonObject2.addProperty("Amount","0");
            }else if(isSelect3 == true){
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            }else if(isSelect4 == true){
                jsonObject2.addProperty("Amount","0");
            }

            // IIN is read from the IIN spinner, which follows the bank spinner by position.
            jsonObject2.addProperty("IIN",spinnerIIN.getSelectedItem().toString());
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",morpho_type);
            jsonObject2.addProperty("Piddata",piddata);
            jsonObject2.addProperty("ci",morpho_ci);
            jsonObject2.addProperty("dc",morpho_dc);
            jsonObject2.addProperty("dpID",morpho_dpId);
            jsonObject2.addProperty("errCode",morpho_errCode);
            // This branch sends errinfo empty, as three other branches do.
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",morpho_fCount);
            jsonObject2.addProperty("ftype",morpho_fType);
            jsonObject2.addProperty("hmac",regexString);
            jsonObject2.addProperty("icount",morpho_iCount);
            jsonObject2.addProperty("mc",morpho_mc);
            jsonObject2.addProperty("mi",morpho_mi);
            jsonObject2.addProperty("nmpoints",morpho_nmPoints);
            jsonObject2.addProperty("pcount",morpho_pCount);
            jsonObject2.addProperty("ptype",morpho_pType);
            jsonObject2.addProperty("qscore",morpho_qScore);
            jsonObject2.addProperty("rdsID",morpho_rdsId);
            jsonObject2.addProperty("rdsVer",morpho_rdsVer);
            jsonObject2.addProperty("sessionKey",SessionKey);
            // deviceIMEI carries the srno Param value from the PID XML. A missing Param leaves the
            // field null, which addProperty stores as JSON null.
            jsonObject2.addProperty("deviceIMEI",morpho_value);
            // The return value is not used; executePostData handles the whole reply itself.
            executePostData(ApiConstants.AepsUrl + "paytmaeps.aspx/txnpaytm",String.valueOf(jsonObject2),pd);
        }

        else if (isMantra) {
            String SessionKey = mantra_textSkey.replaceAll("[\\t\\n\\r]","");
            String piddata = mantra_dataText.replaceAll("[\\t\\n\\r]","");
            String regexString = mantra_textHMAC.replaceAll("[\\t\\n\\r]", "");

            if(isSelect1 == true){
                jsonObject2.addProperty("ServiceType","balwithdraw");
            }else if(isSelect2 == true){
                jsonObject2.addProperty("ServiceType","balinfo");
            }else if(isSelect3 == true){
                jsonObject2.addProperty("ServiceType","aadharpay");
            }else if(isSelect4 == true){
                jsonObject2.addProperty("ServiceType","ministatement");
            }
            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());

            if(isSelect1 == true){
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            }else if(isSelect2 == true){
                jsonObject2.addProperty("Amount","0");
            }else if(isSelect3 == true){
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            }else if(isSelect4 == true){
                jsonObject2.addProperty("Amount","0");
            }

            jsonObject2.addProperty("IIN",spinnerIIN.getSelectedItem().toString());
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",mantra_type);
            jsonObject2.addProperty("Piddata",piddata);
            jsonObject2.addProperty("ci",mantra_ci);
            jsonObject2.addProperty("dc",mantra_dc);
            jsonObject2.addProperty("dpID",mantra_dpId);
            jsonObject2.addProperty("errCode",mantra_errCode);
            // Only this branch sends the errInfo attribute read from Resp; the other four send an
            // empty string.
            jsonObject2.addProperty("errinfo",mantra_errInfo);
            jsonObject2.addProperty("fcount",mantra_fCount);
            jsonObject2.addProperty("ftype",mantra_fType);
            jsonObject2.addProperty("hmac",regexString);
            jsonObject2.addProperty("icount",mantra_iCount);
            jsonObject2.addProperty("mc",mantra_mc);
            jsonObject2.addProperty("mi",mantra_mi);
            jsonObject2.addProperty("nmpoints",mantra_nmPoints);
            jsonObject2.addProperty("pcount",mantra_pCount);
            jsonObject2.addProperty("ptype",mantra_pType);
            jsonObject2.addProperty("qscore",mantra_qScore);
            jsonObject2.addProperty("rdsID",mantra_rdsId);
            jsonObject2.addProperty("rdsVer",mantra_rdsVer);
            jsonObject2.addProperty("sessionKey",SessionKey);
            jsonObject2.addProperty("deviceIMEI",mantra_value);
            executePostData(ApiConstants.AepsUrl + "paytmaeps.aspx/txnpaytm",String.valueOf(jsonObject2),pd);
        }

        else if(isStartek){
            String SessionKey = startek_textSkey.replaceAll("[\\t\\n\\r]","");
            String piddata = startek_dataText.replaceAll("[\\t\\n\\r]","");
            String regexString = startek_textHMAC.replaceAll("[\\t\\n\\r]", "");

            if(isSelect1 == true){
                jsonObject2.addProperty("ServiceType","balwithdraw");
            }else if(isSelect2 == true){
                jsonObject2.addProperty("ServiceType","balinfo");
            }else if(isSelect3 == true){
                jsonObject2.addProperty("ServiceType","aadharpay");
            }else if(isSelect4 == true){
                jsonObject2.addProperty("ServiceType","ministatement");
            }
            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());

            if(isSelect1 == true){
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            }else if(isSelect2 == true){
                jsonObject2.addProperty("Amount","0");
            }else if(isSelect3 == true){
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            }else if(isSelect4 == true){
                jsonObject2.addProperty("Amount","0");
            }

            jsonObject2.addProperty("IIN",spinnerIIN.getSelectedItem().toString());
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",startek_type);
            jsonObject2.addProperty("Piddata",piddata);
            jsonObject2.addProperty("ci",startek_ci);
            jsonObject2.addProperty("dc",startek_dc);
            jsonObject2.addProperty("dpID",startek_dpId);
            jsonObject2.addProperty("errCode",startek_errCode);
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",startek_fCount);
            jsonObject2.addProperty("ftype",startek_fType);
            jsonObject2.addProperty("hmac",regexString);
            jsonObject2.addProperty("icount",startek_iCount);
            jsonObject2.addProperty("mc",startek_mc);
            jsonObject2.addProperty("mi",startek_mi);
            jsonObject2.addProperty("nmpoints",startek_nmPoints);
            jsonObject2.addProperty("pcount",startek_pCount);
            jsonObject2.addProperty("ptype",startek_pType);
            jsonObject2.addProperty("qscore",startek_qScore);
            jsonObject2.addProperty("rdsID",startek_rdsId);
            jsonObject2.addProperty("rdsVer",startek_rdsVer);
            jsonObject2.addProperty("sessionKey",SessionKey);
            jsonObject2.addProperty("deviceIMEI",startek_value);
            executePostData(ApiConstants.AepsUrl + "paytmaeps.aspx/txnpaytm",String.valueOf(jsonObject2),pd);

        }else if(isTatvik){

            String SessionKey = tatvik_textSkey.replaceAll("[\\t\\n\\r]","");
            String piddata = tatvik_dataText.replaceAll("[\\t\\n\\r]","");
            String regexString = tatvik_textHMAC.replaceAll("[\\t\\n\\r]", "");

            if(isSelect1 == true){
                jsonObject2.addProperty("ServiceType","balwithdraw");
            }else if(isSelect2 == true){
                jsonObject2.addProperty("ServiceType","balinfo");
            }else if(isSelect3 == true){
                jsonObject2.addProperty("ServiceType","aadharpay");
            }else if(isSelect4 == true){
                jsonObject2.addProperty("ServiceType","ministatement");
            }
            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());

            if(isSelect1 == true){
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            }else if(isSelect2 == true){
                jsonObject2.addProperty("Amount","0");
            }else if(isSelect3 == true){
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            }else if(isSelect4 == true){
                jsonObject2.addProperty("Amount","0");
            }

            jsonObject2.addProperty("IIN",spinnerIIN.getSelectedItem().toString());
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",tatvik_type);
            jsonObject2.addProperty("Piddata",piddata);
            jsonObject2.addProperty("ci",tatvik_ci);
            jsonObject2.addProperty("dc",tatvik_dc);
            jsonObject2.addProperty("dpID",tatvik_dpId);
            jsonObject2.addProperty("errCode",tatvik_errCode);
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",tatvik_fCount);
            jsonObject2.addProperty("ftype",tatvik_fType);
            jsonObject2.addProperty("hmac",regexString);
            jsonObject2.addProperty("icount",tatvik_iCount);
            jsonObject2.addProperty("mc",tatvik_mc);
            jsonObject2.addProperty("mi",tatvik_mi);
            jsonObject2.addProperty("nmpoints",tatvik_nmPoints);
            jsonObject2.addProperty("pcount",tatvik_pCount);
            jsonObject2.addProperty("ptype",tatvik_pType);
            jsonObject2.addProperty("qscore",tatvik_qScore);
            jsonObject2.addProperty("rdsID",tatvik_rdsId);
            jsonObject2.addProperty("rdsVer",tatvik_rdsVer);
            jsonObject2.addProperty("sessionKey",SessionKey);
            jsonObject2.addProperty("deviceIMEI",tatvik_value);
            executePostData(ApiConstants.AepsUrl + "paytmaeps.aspx/txnpaytm",String.valueOf(jsonObject2),pd);

        }else if(isDigital_Parsona){
            String SessionKey = digital_persona_textSkey.replaceAll("[\\t\\n\\r]","");
            String piddata = digital_persona_dataText.replaceAll("[\\t\\n\\r]","");
            String regexString = digital_persona_textHMAC.replaceAll("[\\t\\n\\r]", "");
            if(isSelect1 == true){
                jsonObject2.addProperty("ServiceType","balwithdraw");
            }else if(isSelect2 == true){
                jsonObject2.addProperty("ServiceType","balinfo");
            }else if(isSelect3 == true){
                jsonObject2.addProperty("ServiceType","aadharpay");
            }else if(isSelect4 == true){
                jsonObject2.addProperty("ServiceType","ministatement");
            }
            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());

            if(isSelect1 == true){
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            }else if(isSelect2 == true){
                jsonObject2.addProperty("Amount","0");
            }else if(isSelect3 == true){
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            }else if(isSelect4 == true){
                jsonObject2.addProperty("Amount","0");
            }

            jsonObject2.addProperty("IIN",spinnerIIN.getSelectedItem().toString());
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",digital_persona_type);
            jsonObject2.addProperty("Piddata",piddata);
            jsonObject2.addProperty("ci",digital_persona_ci);
            jsonObject2.addProperty("dc",digital_persona_dc);
            jsonObject2.addProperty("dpID",digital_persona_dpId);
            jsonObject2.addProperty("errCode",digital_persona_errCode);
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",digital_persona_fCount);
            jsonObject2.addProperty("ftype",digital_persona_fType);
            jsonObject2.addProperty("hmac",regexString);
            jsonObject2.addProperty("icount",digital_persona_iCount);
            jsonObject2.addProperty("mc",digital_persona_mc);
            jsonObject2.addProperty("mi",digital_persona_mi);
            jsonObject2.addProperty("nmpoints",digital_persona_nmPoints);
            jsonObject2.addProperty("pcount",digital_persona_pCount);
            jsonObject2.addProperty("ptype",digital_persona_pType);
            jsonObject2.addProperty("qscore",digital_persona_qScore);
            jsonObject2.addProperty("rdsID",digital_persona_rdsId);
            jsonObject2.addProperty("rdsVer",digital_persona_rdsVer);
            jsonObject2.addProperty("sessionKey",SessionKey);
            jsonObject2.addProperty("deviceIMEI",digital_persona_value);
            executePostData(ApiConstants.AepsUrl + "paytmaeps.aspx/txnpaytm",String.valueOf(jsonObject2),pd);
        }
    }

    // Starts the fingerprint capture on the selected RD service
    class inserttask extends AsyncTask<Void,Void,Void>{
        /**
         * Shown while the capture intent is being launched. onPostExecute closes it right after
         * startActivityForResult returns, not after the capture finishes.
         */
        final ProgressDialog pd = new ProgressDialog(PaytmAeps.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("loading");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // The active device flag picks that branch's options. If no flag is set, nothing is
            // launched.
            if(isMantra){
                getPid(pin);
            }else if(isMorpho){
                getPid(pidOption2);
            }else if(isStartek){
                getPid(startekPID);
            }else if(isTatvik){
                getPid(tatvikPID);
            }else if(isDigital_Parsona){
                getPid(digital_personaPID);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Launches the RD service capture activity for devicePackageName with the given PID options
     * and request code 1; the result arrives in onActivityResult. A null options string does
     * nothing, and the method is called from inserttask's worker thread.
     */
    private void getPid(String pidOption) {
        if (pidOption != null) {
            try {
                Log.e("PidOptions", pidOption);
                Intent intent = new Intent();
                // The intent is bound to one RD service package. If that package is not installed,
                // the launch fails and is logged below, and the user is told.
                intent.setPackage(devicePackageName);
                // Uses the RD service fingerprint capture action, and passes the options in the
                // PID_OPTIONS extra.
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.putExtra("PID_OPTIONS", pidOption);
                // Returns at once; capture runs in the other app, and the activity waits for its
                // result.
                startActivityForResult(intent, 1);

            } catch (Exception e) {
                Log.e("Error", e.toString());
                // The toast is posted to the UI thread because this code runs in inserttask's
                // worker thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(PaytmAeps.this, getString(R.string.not_fingerprint_captured), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Walks the PID XML with a pull parser and copies the attributes and text of DeviceInfo, Data,
     * the srno Param, Skey, Hmac and Resp into this branch's field group, but only inside a
     * PidData element. It then calls validationCheck2, which sends the transaction. On a parse or
     * I/O error it only logs, so no request is sent, and onresult's onPostExecute closes the
     * dialog.
     */
    public void parseDigital_PersonaXml(String strXML, final ProgressDialog pd) {
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();

            parser.setInput(new StringReader(strXML));

            int eventType = parser.getEventType();

            // isPidData2 limits capture to elements nested in PidData. It is set on PidData's
            // start tag and cleared on its end tag, so same-named tags outside PidData are
            // ignored.
            boolean isPidData2 = false;
            while (eventType != XmlPullParser.END_DOCUMENT){
                String name = null;
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        // Tag names match case-insensitively, so PIDDATA or piddata also count.
                        if (name.equalsIgnoreCase("PidData")) {
                            isPidData2 = true;
                        }
                        if (isPidData2 && name.equalsIgnoreCase("DeviceInfo")) {
                            digital_persona_rdsVer = parser.getAttributeValue(null, "rdsVer");
                            digital_persona_rdsId = parser.getAttributeValue(null, "rdsId");
                            digital_persona_mi = parser.getAttributeValue(null, "mi");
                            digital_persona_mc = parser.getAttributeValue(null, "mc");
                            digital_persona_dpId = parser.getAttributeValue(null, "dpId");
                            digital_persona_dc = parser.getAttributeValue(null, "dc");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Data")) {
                            digital_persona_type = parser.getAttributeValue(null, "type");
                            // nextText consumes the element's text and leaves the parser on its
                            // end tag; the next() call at the loop's end then moves past that tag.
                            digital_persona_dataText = parser.nextText();
                            digital_persona_dataText.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Param")) {
                            String param = parser.getAttributeValue(null, "name");
                            // Only the Param named srno is kept; its value is later sent as
                            // deviceIMEI.
                            if (param.equalsIgnoreCase("srno")) {
                                digital_persona_value = parser.getAttributeValue(null, "value");
                            }
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Skey")) {
                            digital_persona_ci = parser.getAttributeValue(null, "ci");
                            digital_persona_textSkey = parser.nextText();
                            digital_persona_textSkey.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Hmac")) {
                            digital_persona_textHMAC = parser.nextText();
                            digital_persona_textHMAC.replaceAll("[\\t\\n\\r]+", "");
                        }
                        // Resp attributes are kept as strings, exactly as the service wrote them.
                        // A missing attribute becomes null and is later sent as JSON null by
                        // addProperty.
                        if (isPidData2 && name.equalsIgnoreCase("Resp")) {
                            digital_persona_qScore = parser.getAttributeValue(null, "qScore");
                            digital_persona_pType = parser.getAttributeValue(null, "pType");
                            digital_persona_pCount = parser.getAttributeValue(null, "pCount");
                            digital_persona_nmPoints = parser.getAttributeValue(null, "nmPoints");
                            digital_persona_iType = parser.getAttributeValue(null, "iType");
                            digital_persona_iCount = parser.getAttributeValue(null, "iCount");
                            digital_persona_fType = parser.getAttributeValue(null, "fType");
                            digital_persona_fCount = parser.getAttributeValue(null, "fCount");
                            digital_persona_errCode = parser.getAttributeValue(null, "errCode");
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("PidData") && isPidData2) {
                            isPidData2 = false;
                        }
                        break;
                }
                // next() advances to the following event, and the loop ends at END_DOCUMENT.
                eventType = parser.next();
            }
            // Sending happens only after the whole document has been read, so every field of the
            // group is set or null before the body is built.
            validationCheck2(pd);
        }catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same walk as the parse method above, filling the field group for device position
     * 3, then sends through validationCheck2.
     */
    public void parseStartekXml(String strXML, final ProgressDialog pd) {
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();

            parser.setInput(new StringReader(strXML));

            int eventType = parser.getEventType();

            boolean isPidData2 = false;
            while (eventType != XmlPullParser.END_DOCUMENT){
                String name = null;
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("PidData")) {
                            isPidData2 = true;
                        }
                        if (isPidData2 && name.equalsIgnoreCase("DeviceInfo")) {
                            startek_rdsVer = parser.getAttributeValue(null, "rdsVer");
                            startek_rdsId = parser.getAttributeValue(null, "rdsId");
                            startek_mi = parser.getAttributeValue(null, "mi");
                            startek_mc = parser.getAttributeValue(null, "mc");
                            startek_dpId = parser.getAttributeValue(null, "dpId");
                            startek_dc = parser.getAttributeValue(null, "dc");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Data")) {
                            startek_type = parser.getAttributeValue(null, "type");
                            startek_dataText = parser.nextText();
                            startek_dataText.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Param")) {
                            String param = parser.getAttributeValue(null, "name");
                            if (param.equalsIgnoreCase("srno")) {
                                startek_value = parser.getAttributeValue(null, "value");
                            }
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Skey")) {
                            startek_ci = parser.getAttributeValue(null, "ci");
                            startek_textSkey = parser.nextText();
                            startek_textSkey.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Hmac")) {
                            startek_textHMAC = parser.nextText();
                            startek_textHMAC.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Resp")) {
                            startek_qScore = parser.getAttributeValue(null, "qScore");
                            startek_pType = parser.getAttributeValue(null, "pType");
                            startek_pCount = parser.getAttributeValue(null, "pCount");
                            startek_nmPoints = parser.getAttributeValue(null, "nmPoints");
                            startek_iType = parser.getAttributeValue(null, "iType");
                            startek_iCount = parser.getAttributeValue(null, "iCount");
                            startek_fType = parser.getAttributeValue(null, "fType");
                            startek_fCount = parser.getAttributeValue(null, "fCount");
                            startek_errCode = parser.getAttributeValue(null, "errCode");
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("PidData") && isPidData2) {
                            isPidData2 = false;
                        }
                        break;
                }
                eventType = parser.next();
            }
            validationCheck2(pd);
        }catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same walk, filling the field group for device position 2, then sends through
     * validationCheck2.
     */
    public void parseMorphoXml(String strXML, final ProgressDialog pd) {
        try{
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(strXML));

            int eventType = parser.getEventType();

            boolean isPidData2 = false;
            while (eventType != XmlPullParser.END_DOCUMENT){
                String name = null;
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("PidData")) {
                            isPidData2 = true;
                        }
                        if (isPidData2 && name.equalsIgnoreCase("DeviceInfo")) {
                            morpho_rdsVer = parser.getAttributeValue(null, "rdsVer");
                            morpho_rdsId = parser.getAttributeValue(null, "rdsId");
                            morpho_mi = parser.getAttributeValue(null, "mi");
                            morpho_mc = parser.getAttributeValue(null, "mc");
                            morpho_dpId = parser.getAttributeValue(null, "dpId");
                            morpho_dc = parser.getAttributeValue(null, "dc");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Data")) {
                            morpho_type = parser.getAttributeValue(null, "type");
                            morpho_dataText = parser.nextText();
                            morpho_dataText.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Param")) {
                            String param = parser.getAttributeValue(null, "name");
                            if (param.equalsIgnoreCase("srno")) {
                                morpho_value = parser.getAttributeValue(null, "value");
                            }
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Skey")) {
                            morpho_ci = parser.getAttributeValue(null, "ci");
                            morpho_textSkey = parser.nextText();
                            morpho_textSkey.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Hmac")) {
                            morpho_textHMAC = parser.nextText();
                            morpho_textHMAC.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Resp")) {
                            morpho_qScore = parser.getAttributeValue(null, "qScore");
                            morpho_pType = parser.getAttributeValue(null, "pType");
                            morpho_pCount = parser.getAttributeValue(null, "pCount");
                            morpho_nmPoints = parser.getAttributeValue(null, "nmPoints");
                            morpho_iType = parser.getAttributeValue(null, "iType");
                            morpho_iCount = parser.getAttributeValue(null, "iCount");
                            morpho_fType = parser.getAttributeValue(null, "fType");
                            morpho_fCount = parser.getAttributeValue(null, "fCount");
                            morpho_errCode = parser.getAttributeValue(null, "errCode");
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("PidData") && isPidData2) {
                            isPidData2 = false;
                        }
                        break;
                }
                eventType = parser.next();
            }
            validationCheck2(pd);
        }catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same walk, filling the field group for device position 4, then sends through
     * validationCheck2.
     */
    public void parseTatvikXml(String strXML, final ProgressDialog pd) {
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();

            parser.setInput(new StringReader(strXML));

            int eventType = parser.getEventType();

            boolean isPidData2 = false;
            while (eventType != XmlPullParser.END_DOCUMENT){
                String name = null;
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("PidData")) {
                            isPidData2 = true;
                        }
                        if (isPidData2 && name.equalsIgnoreCase("DeviceInfo")) {
                            tatvik_rdsVer = parser.getAttributeValue(null, "rdsVer");
                            tatvik_rdsId = parser.getAttributeValue(null, "rdsId");
                            tatvik_mi = parser.getAttributeValue(null, "mi");
                            tatvik_mc = parser.getAttributeValue(null, "mc");
                            tatvik_dpId = parser.getAttributeValue(null, "dpId");
                            tatvik_dc = parser.getAttributeValue(null, "dc");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Data")) {
                            tatvik_type = parser.getAttributeValue(null, "type");
                            tatvik_dataText = parser.nextText();
                            tatvik_dataText.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Param")) {
                            String param = parser.getAttributeValue(null, "name");
                            if (param.equalsIgnoreCase("srno")) {
                                tatvik_value = parser.getAttributeValue(null, "value");
                            }
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Skey")) {
                            tatvik_ci = parser.getAttributeValue(null, "ci");
                            tatvik_textSkey = parser.nextText();
                            tatvik_textSkey.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Hmac")) {
                            tatvik_textHMAC = parser.nextText();
                            tatvik_textHMAC.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Resp")) {
                            tatvik_qScore = parser.getAttributeValue(null, "qScore");
                            tatvik_pType = parser.getAttributeValue(null, "pType");
                            tatvik_pCount = parser.getAttributeValue(null, "pCount");
                            tatvik_nmPoints = parser.getAttributeValue(null, "nmPoints");
                            tatvik_iType = parser.getAttributeValue(null, "iType");
                            tatvik_iCount = parser.getAttributeValue(null, "iCount");
                            tatvik_fType = parser.getAttributeValue(null, "fType");
                            tatvik_fCount = parser.getAttributeValue(null, "fCount");
                            tatvik_errCode = parser.getAttributeValue(null, "errCode");
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("PidData") && isPidData2) {
                            isPidData2 = false;
                        }
                        break;
                }
                eventType = parser.next();
            }
            validationCheck2(pd);
        }catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same walk, filling the field group for device position 1, then sends through
     * validationCheck2. It is the only parser that also reads errInfo from Resp.
     */
    public void parseMantraXml(String strXML, final ProgressDialog pd) {
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();

            parser.setInput(new StringReader(strXML));

            int eventType = parser.getEventType();

            boolean isPidData2 = false;
            while (eventType != XmlPullParser.END_DOCUMENT){
                String name = null;
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("PidData")) {
                            isPidData2 = true;
                        }
                        if (isPidData2 && name.equalsIgnoreCase("DeviceInfo")) {
                            mantra_rdsVer = parser.getAttributeValue(null, "rdsVer");
                            mantra_rdsId = parser.getAttributeValue(null, "rdsId");
                            mantra_mi = parser.getAttributeValue(null, "mi");
                            mantra_mc = parser.getAttributeValue(null, "mc");
                            mantra_dpId = parser.getAttributeValue(null, "dpId");
                            mantra_dc = parser.getAttributeValue(null, "dc");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Param")) {
                            String param = parser.getAttributeValue(null, "name");
                            if (param.equalsIgnoreCase("srno")) {
                                mantra_value = parser.getAttributeValue(null, "value");
                            }
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Data")) {
                            mantra_type = parser.getAttributeValue(null, "type");
                            mantra_dataText = parser.nextText();
                            mantra_dataText.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Skey")) {
                            mantra_ci = parser.getAttributeValue(null, "ci");
                            mantra_textSkey = parser.nextText();
                            mantra_textSkey.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Hmac")) {
                            mantra_textHMAC = parser.nextText();
                            mantra_textHMAC.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (isPidData2 && name.equalsIgnoreCase("Resp")) {
                            mantra_qScore = parser.getAttributeValue(null, "qScore");
                            mantra_pType = parser.getAttributeValue(null, "pType");
                            mantra_pCount = parser.getAttributeValue(null, "pCount");
                            mantra_nmPoints = parser.getAttributeValue(null, "nmPoints");
                            mantra_iType = parser.getAttributeValue(null, "iType");
                            mantra_iCount = parser.getAttributeValue(null, "iCount");
                            mantra_fType = parser.getAttributeValue(null, "fType");
                            mantra_fCount = parser.getAttributeValue(null, "fCount");
                            mantra_errCode = parser.getAttributeValue(null, "errCode");
                            // validationCheck2 sends this errInfo value only in the matching
                            // branch.
                            mantra_errInfo = parser.getAttributeValue(null, "errInfo");
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("PidData") && isPidData2) {
                            isPidData2 = false;
                        }
                        break;
                }
                eventType = parser.next();
            }
            validationCheck2(pd);
        }catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the capture result without checking requestCode; getPid's call is the only
     * startActivityForResult in this class. On RESULT_OK with data, it stores the PID_DATA string
     * and starts parsing only when the XML contains errCode="0" exactly. For example, errCode="1"
     * or errCode="01" shows the something-went-wrong toast instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("PID_DATA");
            Log.d("pid", "PID data received");
            // ApiConstants.PidData is a static field outside this class; onresult reads the
            // piddata copy.
            ApiConstants.PidData = result;
            piddata = ApiConstants.PidData;
            if (ApiConstants.PidData.contains("errCode=\"0\"")) {
                new onresult().execute();
            }
            else {
                Toast.makeText(PaytmAeps.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        }else {
            // A cancelled capture or a missing Intent ends here, and no transaction is sent.
            Toast.makeText(PaytmAeps.this, getString(R.string.not_fingerprint_captured), Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * The up arrow in the toolbar behaves like Back; returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Parses the captured PID XML off the UI thread, with the parser matching the device flag.
     * That parser calls validationCheck2, which posts the transaction, so the network call also
     * happens on this worker thread.
     */
    class onresult extends AsyncTask<Void,Void,Void>{
        /**
         * Passed down to executePostData, which cancels it when a reply arrives; onPostExecute
         * closes it on every path.
         */
        final ProgressDialog pd = new ProgressDialog(PaytmAeps.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Please wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // The device method set these flags before capture, so the parser matches the service
            // that produced piddata. With no flag set, nothing is parsed or sent.
            if(isMantra){
                parseMantraXml(piddata,pd);
            }else if(isMorpho){
                parseMorphoXml(piddata,pd);
            }else if(isStartek){
                parseStartekXml(piddata,pd);
            }else if(isTatvik){
                parseTatvikXml(piddata,pd);
            }
            else if(isDigital_Parsona){
                parseDigital_PersonaXml(piddata,pd);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }
}
