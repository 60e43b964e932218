/*
 * Runs the sign-in screen. It checks the mobile and password fields, posts them as a form to
 * ApiConstants.BaseUrl, and on a successful reply saves the member's profile to SharedPreferences
 * before starting a second request for operator data. LoginVerify and GetData are AsyncTasks that
 * use the activity's shared key and data lists: index 0 holds the URL and each later index becomes
 * one form parameter. GetData stores its reply with any news text and then replaces this task with
 * MPinActivity. A forgot-password dialog sends its own request on a worker thread, and showToast
 * brings that thread's messages back to the UI.
 */
package com.ValteLio.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ValteLio.Beans.LoginBeanClass;
import com.ValteLio.Interface.ApiResponseListner;
import com.ValteLio.R;
import com.ValteLio.Utills.ApiConstants;
import com.ValteLio.Utills.CommonSharedPreference;
import com.ValteLio.Utills.GetResponce;
import com.ValteLio.Utills.GoogleProgressDialog;
import com.ValteLio.Utills.NetworkCheck;
import com.ValteLio.Utills.SuperCastClass;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements ApiResponseListner, so onSuccess, onFailure and onException handle replies
 * delivered through that interface, apart from the LoginVerify path.
 */
public class Login extends AppCompatActivity implements ApiResponseListner {
    /**
     * Tag that onSuccess checks before it treats a reply as a login result.
     */
    public static final String LOGIN_API_TAG = "login";
    public static final String PREFS_NAME = "LoginPrefs";
    @BindView(R.id.txt_forgot)
    TextView txtForgot;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    AppCompatButton btnLogin;
    @BindView(R.id.txt_signUp)
    TextView txtSignUp;
    private EditText mobileNumber;
    private TextView cancel, send;
    /**
     * Set to this activity in onCreate before setBodyUI runs, because setBodyUI and later steps
     * use it as their Context.
     */
    private Context activity;
    /**
     * ANDROID_ID read in onCreate and sent as the "deviceid" parameter in every request built
     * here.
     */
    private String deviceid;
    /**
     * Raw body of the operator request, saved to preferences under "resOperators" once its "news"
     * array has parsed.
     */
    public String resOperators;
    /**
     * Raw body of the login request, parsed in LoginVerify.onPostExecute.
     */
    public String reslogin;
    private LoginBeanClass loginBeanClass;
    /**
     * Editor over the preferences file named by R.string.sharedlogin, created in setBodyUI;
     * commits made through it are what later screens read.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private Dialog dialog;
    private CommonSharedPreference commonSharedPreference;
    private WifiManager wm;
    private String devip;
    private TextView text_copy;
    public GoogleProgressDialog progressDialog;

    /**
     * Login reply being parsed; after onPostExecute both point at the first element of the "login"
     * array.
     */
    private JSONObject jObj = null, old = null;
    /**
     * Parallel request lists in which key.get(i) names data.get(i). They are passed by reference
     * to LoginVerify and then cleared and refilled for the operator request.
     */
    final ArrayList<String> key = new ArrayList<>();
    final ArrayList<String> data = new ArrayList<>();
    /**
     * Profile values copied out of a successful login reply, each written to preferences under a
     * key of the same name.
     */
    private String Msrno;
    private String Mpin;
    private String Mobile;
    private String Balance;
    private String Memberid;
    private String Email;
    private String MemberName;
    private String firstname;
    private String lastname;
    private String MyCode;
    private String MemberImage;
    private String LoginIp;
    private String aepsbal;
    private String MemberTypeID;

    public ArrayList<String> prepaid = new ArrayList<>();
    public ArrayList<String> postpaid = new ArrayList<>();
    public ArrayList<String> data_card = new ArrayList<>();
    public ArrayList<String> dth = new ArrayList<>();
    public ArrayList<String> landline = new ArrayList<>();
    public ArrayList<String> electricity = new ArrayList<>();
    public ArrayList<String> gas = new ArrayList<>();
    public ArrayList<String> insurence = new ArrayList<>();
    public ArrayList<String> other = new ArrayList<>();
    public ArrayList<String> iso = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        // On KitKat and newer the code clears translucent status, draws the layout behind the
        // status bar, and asks for dark status icons on a white bar. Older versions simply go
        // fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window w = getWindow();
            WindowManager.LayoutParams winParams = w.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            w.setAttributes(winParams);

            View decor = w.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        activity = this;
        // The same id goes into ApiConstants so that other code reading that static sees this
        // device's value.
        deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiConstants.deviceid = deviceid;
        setBodyUI();
    }

    /**
     * Must run after setContentView and after activity is set, since it looks up views and system
     * services through them.
     */
    private void setBodyUI() {
        text_copy = findViewById(R.id.text_copy);
        wm = (WifiManager) activity.getSystemService(WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        progressDialog = new GoogleProgressDialog(activity);
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Builds the footer line from two string resources placed around a fixed site name and
        // year.
        text_copy.setText(getResources().getString(R.string.copy) + " paydesk.example " + getResources().getString(R.string.reserve) + " 2021");
    }

    /**
     * Routes the three ButterKnife-bound views: forgot opens the dialog, login runs validation,
     * and sign-up opens SignUp without finishing this screen.
     */
    @OnClick({R.id.txt_forgot, R.id.btn_login, R.id.txt_signUp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_forgot:
                forgotDialog();
                break;
            case R.id.btn_login:
                validationCheck();
                break;
            case R.id.txt_signUp:
                startActivity(new Intent(activity, SignUp.class));
                break;
        }
    }

    /**
     * For the login tag it saves the bean through CommonSharedPreference, opens Home and finishes,
     * so Back does not return to this screen.
     */
    @Override
    public void onSuccess(String tag, SuperCastClass object) {
        if (LOGIN_API_TAG == tag) {
            loginBeanClass = (LoginBeanClass) object;
            commonSharedPreference = new CommonSharedPreference();
            commonSharedPreference.setLoginSharedPref(this, loginBeanClass);
            startActivity(new Intent(this, Home.class));
            finish();
        }
    }

    /**
     * Failure and exception messages from the listener are both shown as short toasts.
     */
    @Override
    public void onFailure(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onException(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fields are checked in order, so when both are empty only the mobile prompt appears. Text is
     * not trimmed, so a value of spaces passes.
     */
    private void validationCheck() {

        if (TextUtils.isEmpty(etEmail.getText().toString())) {
            Toast.makeText(activity, getResources().getString(R.string.please_enter_registered_mobile), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            Toast.makeText(activity, getResources().getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
        } else {
            loginApi();
        }
    }

    /**
     * With no connection it shows a toast and sends nothing; otherwise it rebuilds the shared
     * lists and starts LoginVerify.
     */
    private void loginApi() {
        if (NetworkCheck.isConnected(activity)) {
            wm = (WifiManager) getSystemService(WIFI_SERVICE);
            // The login IP is read again here rather than reusing devip, so it reflects the
            // connection at the moment of sign-in.
            LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

            // Clears leftovers from an earlier attempt so that index 0 is still the URL and the
            // keys stay aligned with the values.
            if (!data.isEmpty()) {
                data.clear();
                key.clear();
            }

            // The entries from index 1 onward become the body
            // OPERATIONNAME=login&mobile=...&password=...&deviceid=...&loginip=..., URL-encoded by
            // LoginVerify.
            data.add(ApiConstants.BaseUrl);
            data.add("login");
            data.add(etEmail.getText().toString());
            data.add(etPassword.getText().toString());
            data.add(deviceid);
            data.add(LoginIp);

            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mobile");
            key.add("password");
            key.add("deviceid");
            key.add("loginip");

            // Stays up through both requests; it is dismissed only on the failure paths in
            // LoginVerify or GetData.
            progressDialog.show();
            LoginVerify asy = new LoginVerify(Login.this, key, data);
            asy.execute();

        } else {
            Toast.makeText(activity, getResources().getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Final step after the operator data is saved. It opens MPinActivity as a fresh task and
     * finishes this screen.
     */
    private void startDialog() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // launch next activity
                Intent i = new Intent(activity,MPinActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task,
                // including LoginSignUPActivity, so Back cannot reach the login flow.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        t.start();
    }

    /**
     * Builds a new dialog on each tap; its views are kept in fields that the send listener and
     * forgetPassword read.
     */
    private void forgotDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.forgot_password_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        mobileNumber = dialog.findViewById(R.id.mobile);
        send = dialog.findViewById(R.id.send);
        cancel = dialog.findViewById(R.id.cancel);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.forgot_main);

        dialog.show();
        // Non-cancellable, so Back and outside taps do nothing; only Cancel or a successful send
        // closes it.
        dialog.setCancelable(false);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The empty check uses the raw text but the length check trims it. For example,
                // "98765" (5 characters) fails with the valid-input error, and ten or more
                // characters passes.
                if (TextUtils.isEmpty(mobileNumber.getText().toString())) {
                    mobileNumber.setError(getResources().getString(R.string.please_enter_email));
                    mobileNumber.setFocusable(true);
                } else if (mobileNumber.getText().toString().trim().length() < 10) {
                    mobileNumber.setError(getResources().getString(R.string.please_enter_valid_email));
                    mobileNumber.setFocusable(true);
                } else {

                    if (NetworkCheck.isConnected(activity)) {

                        // forgetPassword reads mobileNumber synchronously before the dialog is
                        // dismissed, and its network work continues on its own thread.
                        forgetPassword();
                        dialog.dismiss();

                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_network), Toast.LENGTH_SHORT).show();

                    }
                }


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the forgot-password request for the entered mobile number, using devip as "loginip".
     */
    private void forgetPassword() {


        progressDialog.show();
        // Local lists shadow the key and data fields, so a password reset never disturbs the lists
        // shared with LoginVerify.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("forgotpassword");
        data.add(mobileNumber.getText().toString().trim());
        data.add(deviceid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mobile");
        key.add("deviceid");
        key.add("loginip");

        Log.d("new-", data.toString());

        // Runs on a plain thread because get() blocks until GetResponce returns, which would
        // freeze the UI if done on the main thread.
        new Thread() {
            @Override
            public void run() {
                GetResponce task = new GetResponce(activity, key, data);
                try {

                    // The reply is expected in the form {"forgotpassword":[{"ResponseCode":...,
                    // "ResponseStatus":...}]}, and only the first array element is read.
                    String response = task.execute().get().toString();
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonArray = jObj.getJSONArray("forgotpassword");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    // Uses contains, not equals, so "1" counts as success along with any code that
                    // includes that digit.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        // Opens a new Login on top of this one after the success toast.
                        startActivity(new Intent(activity, Login.class));
                    } else {
                        progressDialog.dismiss();
                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                    }

                } catch (InterruptedException e) {

                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {

                    showToast("Toast ExecutionException");

                } catch (JSONException e) {

                    showToast("Toast JSONException");
                }
                progressDialog.dismiss();

            }
        }.start();
    }


    /**
     * Shows a non-cancellable dialog and, after 3000 ms, opens Home only if the dialog is still
     * showing.
     */
    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(LayoutInflater.from(activity).inflate(R.layout.progress_bar_dialoge, null));
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    startActivity(new Intent(activity, Home.class));
                }
            }
        };
        // Dismissing early removes the pending runnable, so a dialog closed before 3 seconds never
        // opens Home.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(runnable);
            }
        });
        handler.postDelayed(runnable, 3000);
        dialog.show();
    }

    /**
     * Safe to call from any thread because the work is posted with runOnUiThread.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Only strings containing "Toast" are displayed; everything else goes to the log
                // under "result".
                if (toast.contains("Toast")) {
                    // Keeps the text from the first space onward, so "Toast Invalid number" shows
                    // " Invalid number", with the leading space.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }


    /**
     * Posts the operator request that LoginVerify builds after a successful login, then saves the
     * reply and moves on to MPinActivity.
     */
    public class GetData extends AsyncTask<String, String, String> {
        URL url = null;
        HttpURLConnection conn;
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        Context ctx;

        /**
         * Stores references, not copies, so the caller's lists must not change while the task
         * runs.
         */
        GetData(Context ctx, ArrayList<String> key, ArrayList<String> data) {
            this.ctx = ctx;
            this.key = key;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Index 0 of data is always the endpoint URL, so its "url" key is never sent.
                url = new URL(data.get(0));

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();
                // Starts at 1 to skip the URL. Pairs are appended in list order; for example
                // OPERATIONNAME=optrs&mcode=...&deviceid=...&loginip=...
                for (int i = 1; i < data.size(); i++) {
                    builder.appendQueryParameter(key.get(i), data.get(i));
                }
                // getEncodedQuery gives the percent-encoded form string without a leading "?",
                // ready to use as a form-encoded POST body.
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // The body has already been written through getOutputStream, which opens the
                // connection, so connect() adds nothing after it.
                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {

                // Any failure in the write step has already returned "exception", so the
                // connection exists when this line runs.
                int response_code = conn.getResponseCode();

                if (response_code == HttpURLConnection.HTTP_OK) {

                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;


                    // readLine removes line breaks, so a reply spread over several lines is joined
                    // into one string before JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());
                } else {
                    // The error strings returned here and in the catch below are not JSON, so
                    // onPostExecute fails to parse them and shows "JsonException".
                    return ("Connection Error");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {

                conn.disconnect();
            }

        }

        /**
         * Runs on the UI thread with either the body or one of the error strings from
         * doInBackground.
         */
        @Override
        protected void onPostExecute(String result) {
            System.out.print("................." + result);
            try {
                resOperators = result;
                JSONObject jsonObj1 = new JSONObject(result);
                // A reply without a "news" array throws here, before resOperators is saved, so the
                // flow stops at the catch.
                final JSONArray news = jsonObj1.getJSONArray("news");
                // Already on the UI thread, so runOnUiThread runs this block at once, and "news"
                // is written before "resOperators".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String news_text = "";
                            // Builds "Name : Desc<br><br>" for each item and commits after every
                            // item, so the stored value grows until it holds all of them. An empty
                            // array never writes the "news" key.
                            for (int i = 0; i < news.length(); i++) {
                                JSONObject jsonObject = news.getJSONObject(i);
                                news_text = news_text + jsonObject.getString("NewsName") + " : " + jsonObject.getString("NewsDesc") + "<br><br>";
                                editor.putString("news", news_text);
                                editor.commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Stores the whole raw reply, not parsed lists, for later screens to read back.
                editor.putString("resOperators", resOperators);
                editor.commit();
                startDialog();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "JsonException", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends the login form built in loginApi and, on success, saves the profile and starts
     * GetData.
     */
    public class LoginVerify extends AsyncTask<String, String, String> {
        URL url = null;
        HttpURLConnection conn;
        ArrayList<String> key1 = new ArrayList<>();
        ArrayList<String> data1 = new ArrayList<>();
        Context ctx;

        LoginVerify(Context ctx, ArrayList<String> key1, ArrayList<String> data1) {
            this.ctx = ctx;
            this.key1 = key1;
            this.data1 = data1;
        }

        /**
         * Uses the same POST and read logic as GetData.doInBackground and returns the same three
         * error strings on failure.
         */
        @Override
        protected String doInBackground(String... params) {

            try {
                url = new URL(data1.get(0));

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                Uri.Builder builder = new Uri.Builder();
                for (int i = 1; i < data1.size(); i++) {
                    builder.appendQueryParameter(key1.get(i), data1.get(i));
                }

                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {

                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());
                } else {
                    return ("Connection Error");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                conn.disconnect();
            }
        }


        /**
         * Runs on the UI thread. The reply is expected in the form {"login":[{"ResponseCode":...,
         * ...}]}, and only the first element is read.
         */
        @Override
        protected void onPostExecute(String result) {

            reslogin = result;


            try {
                jObj = new JSONObject(reslogin);
                JSONArray jsonArray = jObj.getJSONArray("login");
                old = new JSONObject();
                // jObj first holds the whole reply and is then replaced by the first array
                // element; old points at the same element.
                jObj = jsonArray.getJSONObject(0);

                old = jsonArray.getJSONObject(0);

                // Any code that contains "1" is treated as success. Any other code shows the
                // server's ResponseStatus and dismisses the progress dialog.
                if (jObj.getString("ResponseCode").contains("1")) {

                    // Each getString throws if a key is missing, so one absent field sends the
                    // whole reply to the JSONException branch and nothing is saved.
                    Msrno = jObj.getString("Msrno");
                    Mpin = jObj.getString("TransactionPassword");
                    Mobile = jObj.getString("Mobile");
                    Balance = jObj.getString("Balance");
                    Memberid = jObj.getString("Memberid");
                    Email = jObj.getString("Email");
                    MemberName = jObj.getString("MemberName");
                    firstname = jObj.getString("firstname");
                    lastname = jObj.getString("lastname");
                    MyCode = jObj.getString("MyCode");
                    MemberImage = jObj.getString("MemberImage");
                    aepsbal = jObj.getString("aepsbal");
                    MemberTypeID = jObj.getString("MemberTypeID");


                    editor.putString("Msrno", Msrno);
                    // The transaction password is stored only in the form
                    // CommonSharedPreference.hashMpin returns, so code reading "Mpin" gets that
                    // form, not the raw value.
                    editor.putString("Mpin", CommonSharedPreference.hashMpin(Mpin));
                    editor.putString("Mobile", Mobile);
                    editor.putString("Balance", Balance);
                    editor.putString("Memberid", Memberid);
                    editor.putString("Email", Email);
                    editor.putString("MemberName", MemberName);
                    editor.putString("firstname", firstname);
                    editor.putString("lastname", lastname);
                    editor.putString("MyCode", MyCode);
                    editor.putString("MemberImage", MemberImage);
                    editor.putString("aepsbal", aepsbal);
                    editor.putString("MemberTypeID", MemberTypeID);

                    // commit writes synchronously, so the profile is on disk before the operator
                    // request starts.
                    editor.commit();
                    // Makes the member code available through ApiConstants to code outside this
                    // activity.
                    ApiConstants.mcode = MyCode;
                    // These are the same list objects this task holds as data1 and key1; clearing
                    // them is harmless here because the login request has already finished.
                    data.clear();
                    key.clear();


                    wm = (WifiManager) getSystemService(WIFI_SERVICE);
                    LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                    data.add(ApiConstants.BaseUrl);
                    data.add("optrs");
                    // The member code is sent as the "mcode" parameter of the operator request.
                    data.add(old.getString("MyCode"));
                    data.add(deviceid);
                    data.add(LoginIp);

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    GetData asy = new GetData(ctx, key, data);
                    asy.execute();

                } else {
                    progressDialog.dismiss();
                    String msg = (jObj.getString("ResponseStatus"));
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e1) {
                Toast.makeText(activity, "JsonException", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

        }
    }
}
