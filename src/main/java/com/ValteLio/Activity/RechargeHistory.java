/*
 * Shows the signed-in user's recharge history in a list that can be filtered by mobile number or
 * by date, and lets the user raise a dispute about one entry. On start it reads the stored code
 * and the Wi-Fi IP address, then fetches the records on a background thread through GetResponce,
 * which takes two parallel lists of parameter names and values. The parsed fields land in the
 * parallel string lists, then setList turns them on the UI thread into RechargeData objects for
 * the inner ListViewAdapter. The search box, the date picker and the cancel icon each call the
 * adapter's filter, which rebuilds the visible rows from the adapter's full copy. An
 * inactive-account reply opens a non-cancellable dialog whose button logs out and returns to
 * Login.
 */
package com.ValteLio.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ValteLio.R;
import com.ValteLio.Utills.ApiConstants;
import com.ValteLio.Utills.CommonUtils;
import com.ValteLio.Utills.GetResponce;
import com.ValteLio.Utills.GoogleProgressDialog;
import com.ValteLio.WebServices.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistory extends AppCompatActivity {
    /**
     * The activity itself, kept as a Context for toasts, dialogs, the adapter and both GetResponce
     * requests.
     */
    private Context activity;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.serch_et)
    EditText serchEt;
    @BindView(R.id.txt_filter)
    TextView txtFilter;
    @BindView(R.id.imv_cancel)
    ImageView imvCancel;
    @BindView(R.id.list_search)
    ListView listSearch;
    @BindView(R.id.norecord)
    RelativeLayout norecord;
    @BindView(R.id.lll)
    LinearLayout lll;
    private ListViewAdapter adapter;
    /**
     * devip is the Wi-Fi IP as dotted text and mcode the stored "MyCode" value; both are sent with
     * the history request and the dispute request.
     */
    private String devip, mcode;
    private GoogleProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    private WifiManager wm;
    /**
     * These eight lists run in parallel: index i of each holds one field of the same record, so
     * every list gets exactly one entry per JSON element, an empty string when the key is missing.
     */
    private ArrayList<String> mobile = new ArrayList<>();
    private ArrayList<String> transactionid = new ArrayList<>();
    private ArrayList<String> datentime = new ArrayList<>();
    private ArrayList<String> status = new ArrayList<>();
    private ArrayList<String> amount = new ArrayList<>();
    private ArrayList<String> opName = new ArrayList<>();
    private ArrayList<String> serviceType = new ArrayList<>();
    private ArrayList<String> oprRef = new ArrayList<>();
    /**
     * Records built by setList. This same list object becomes the adapter's datalist, so the
     * adapter's filter clears and refills it in place.
     */
    private ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation for the opening transition; the reverse pair is used when leaving
        // through back or up.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_recharge_history);
        // From API 23 on, the translucent status flag is removed so the status bar colour below
        // takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Clears the translucent status flag, keeping all others, so the status bar colour set
            // below applies.
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
            // Lays the content out behind the status bar while keeping the insets stable as system
            // bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }

        // Binding must follow setContentView, since the annotated views are looked up in the
        // inflated layout, and must precede setBodyUI, which uses toolbar and serchEt.
        ButterKnife.bind(this);
        activity = this;
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Rechareg History");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wm = (WifiManager) activity.getSystemService(WIFI_SERVICE);
        // getIpAddress gives the address as an int, and Formatter turns it into the dotted text
        // sent as "loginip".
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        progressDialog = new GoogleProgressDialog(activity);
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        // Falls back to an empty string when no code was stored at login.
        mcode = sharedPreferences.getString("MyCode", "").toString();
        // The request starts before the search listener is attached; the adapter stays null until
        // setList runs on the UI thread.
        fetchData();
        serchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is lowercased so it can match the mobile numbers, which filter also
                // lowercases.
                String text = RechargeHistory.this.serchEt.getText().toString().toLowerCase(Locale.getDefault());
                // Typing before the history has loaded is ignored, because adapter is only created
                // in setList.
                if (adapter != null) {
                    adapter.filter(text,"",false);
                }
            }
        });

    }

    @OnClick({R.id.imv_cancel, R.id.txt_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clearing resets the label and calls filter with empty text, which puts every record
            // back in the list.
            case R.id.imv_cancel:
                if (adapter != null) {
                    txtFilter.setText("Date");
                    if (adapter != null) {
                        adapter.filter("","",true);
                    }
                }
                break;
            case R.id.txt_filter:
                showDatePicker();
                break;
        }
    }

    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        // Passes today's year, zero-based month and day so the picker opens on the current date.
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        // When the user picks a date, the fragment reports it through ondate.
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Turns the picked date into two prefixes and filters the list to records whose Date text
     * starts with either one.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            String date = String.valueOf(dayOfMonth);
            String month = String.valueOf(monthOfYear + 1);
            String yy = String.valueOf(year);
            // A Calendar is built from the picked fields because the formatter works on a Date;
            // monthOfYear is zero-based, as Calendar.MONTH expects.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Zero-padded day: day 5 of the third month, in an English default locale, gives "Mar
            // 05" followed by the year.
            String weekDay = getDateStringFromCalendar(cal, "MMM dd yyyy");

            // Space-padded variant with two spaces: the same day gives "Mar  5" followed by the
            // year, so records whose dates are written that way also match.
            String altweekDay= getDateStringFromCalendar(cal, "MMM  d yyyy");

            // The label shows the zero-padded form, and the cancel icon later resets it to "Date".
            txtFilter.setText(weekDay);
            Log.d("date", altweekDay);
            // isDate true tells filter to compare against getDate instead of the mobile number.
            if (adapter != null) {
                adapter.filter(weekDay,altweekDay,true);
            }
        }
    };

    /**
     * Formats in the device's default time zone by passing null to the three-argument form.
     */
    public String getDateStringFromCalendar(Calendar cal,
                                            String dateString) {
        return getDateStringFromCalendar(cal, dateString, null);
    }

    public String getDateStringFromCalendar(Calendar cal,
                                            String dateString, TimeZone timeZone) {

        Date date = cal.getTime();

        // The pattern is applied with the default locale, so month abbreviations follow the device
        // language.
        SimpleDateFormat formatter = new SimpleDateFormat(dateString);

        // A null zone keeps the formatter's default zone; any other zone overrides it.
        if (timeZone != null) {
            formatter.setTimeZone(timeZone);
        }

        return formatter.format(date);
    }


    /**
     * Loads the history with OPERATIONNAME "last", fills the parallel lists and hands off to
     * setList, or reports the failure from the reply.
     */
    private void fetchData() {
        progressDialog.show();
        // key and data are paired by index, so "url" goes with BaseUrl, "OPERATIONNAME" with
        // "last", and so on; adding to one list without the other breaks the pairing.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("last");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        // The request runs off the UI thread, because get waits for the result; every view change
        // from here goes through runOnUiThread, either directly or in setList, showToast and
        // showDialog.
        Thread thread = new Thread() {
            @Override

            public void run() {
                GetResponce getResponce = new GetResponce(RechargeHistory.this.activity, key, data);
                try {
                    // Waits for the response; an interrupt or a failed execution goes to the catch
                    // blocks below, each of which closes the progress dialog and shows a short
                    // message.
                    String responce = getResponce.execute().get().toString();
                    progressDialog.dismiss();
                    // The raw response only shows as a toast if it contains "Toast"; otherwise
                    // showToast logs it under "result".
                    showToast(responce);
                    JSONObject json = new JSONObject(responce);

                    // The reply is an object whose "last" array holds the records. Only the first
                    // element's ResponseCode decides success, by checking that it contains "1".
                    JSONArray jsondata = json.getJSONArray("last");
                    JSONObject object = jsondata.getJSONObject(0);
                    if (object.getString("ResponseCode").contains("1")) {

                        // Every element, including the first, is read as a record, and each field
                        // is appended so the lists keep the same length.
                        for (int i = 0; i < jsondata.length(); i++) {
                            JSONObject jsonobject = jsondata.getJSONObject(i);
                            // A missing key becomes "" instead of throwing, so one incomplete
                            // record cannot shift the indexes of the later ones.
                            if (jsonobject.has("Mobile")) {
                                mobile.add(jsonobject.getString("Mobile"));
                            } else {
                                mobile.add("");
                            }
                            if (jsonobject.has("TransId")) {
                                transactionid.add(jsonobject.getString("TransId"));
                            } else {
                                transactionid.add("");
                            }
                            if (jsonobject.has("status")) {
                                status.add(jsonobject.getString("status"));
                            } else {
                                status.add("");
                            }
                            if (jsonobject.has("Date")) {
                                datentime.add(jsonobject.getString("Date"));
                            } else {
                                datentime.add("");
                            }
                            if (jsonobject.has("amount")) {
                                amount.add(jsonobject.getString("amount"));
                            } else {
                                amount.add("");
                            }
                            if (jsonobject.has("Operatorname")) {
                                opName.add(jsonobject.getString("Operatorname"));
                            } else {
                                opName.add("");
                            }
                            if (jsonobject.has("ServiceTypeName")) {
                                serviceType.add(jsonobject.getString("ServiceTypeName"));
                            } else {
                                serviceType.add("");
                            }
                            if (jsonobject.has("APimessage")) {
                                oprRef.add(jsonobject.getString("APimessage"));
                            } else {
                                oprRef.add("");
                            }
                        }
                        // setList also closes the progress dialog once the rows are built.
                        setList();

                    } else {
                        // On failure the list container is hidden on the UI thread before the
                        // reason is reported.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                lll.setVisibility(View.GONE);
                            }
                        });
                        // This status text leads to the logout dialog; any other status is shown
                        // as a toast, and the "Toast " prefix is what makes showToast display it.
                        if (object.getString("ResponseStatus").contains("Your account not active")) {

                            showDialog();

                        } else {
                            showToast("Toast " + object.getString("ResponseStatus"));
                        }


                    }

                } catch (InterruptedException e) {

                    // The "Toast " prefix in each message makes showToast display everything after
                    // the first space.
                    progressDialog.dismiss();
                    showToast("Toast InterruptedException");

                } catch (ExecutionException e) {

                    progressDialog.dismiss();
                    showToast("Toast ExecutionException");

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Toast JSONException");
                }
            }
        };
        thread.start();
    }

    /**
     * Built on the UI thread because fetchData calls it from its worker thread.
     */
    private void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(RechargeHistory.this);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancellable, so the OK button is the only way out and it always ends in
                // logout.
                dialog.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogview = inflater.inflate(R.layout.session, null, false);
                Button button = dialogview.findViewById(R.id.btn_ok);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, opens Login, clears the session through
                        // CommonUtils.logout, then finishes so back cannot return to this screen.
                        dialog.dismiss();
                        startActivity(new Intent(RechargeHistory.this, Login.class));
                        CommonUtils.logout(RechargeHistory.this);
                        finish();

                    }
                });


                // Applies to the activity's own window, so the keyboard pans the content rather
                // than resizing it.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                dialog.setContentView(dialogview);

                Window window = dialog.getWindow();
                // The dialog fills the screen width and is as tall as its content, centred.
                window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();

            }
        });
    }

    /**
     * Runs on the UI thread because fetchData calls it from its worker thread.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads all eight lists by the same index, which relies on fetchData having added
                // one entry to each per record.
                for (int i = 0; i < mobile.size(); i++) {
                    RechargeData data = new RechargeData(mobile.get(i), transactionid.get(i),
                            datentime.get(i), status.get(i), amount.get(i), opName.get(i), serviceType.get(i), oprRef.get(i));
                    //Binds all strings into an array
                    arraylist.add(data);
                }
                // Zero records shows the empty view and hides both the list and its container;
                // otherwise the reverse.
                if(arraylist.size()==0)
                {
                    norecord.setVisibility(View.VISIBLE);
                    listSearch.setVisibility(View.GONE);
                    lll.setVisibility(View.GONE);
                }
                else
                {
                    norecord.setVisibility(View.GONE);
                    listSearch.setVisibility(View.VISIBLE);
                    lll.setVisibility(View.VISIBLE);
                }
                // Pass results to ListViewAdapter Class
                adapter = new ListViewAdapter(activity, arraylist);
                // A new adapter is made on each call, and it copies arraylist at that moment as
                // its full set for filtering.
                listSearch.setAdapter(adapter);
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Shows a short toast for messages containing "Toast" and logs all others under the tag
     * "result"; safe to call from any thread because it posts to the UI thread.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {

            public void run() {
                if (toast.contains("Toast")) {
                    // Drops everything before the first space, so "Toast Done" becomes " Done",
                    // keeping the leading space.
                    String message = toast.substring(toast.indexOf(' '));
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Handles the toolbar's up arrow the same way as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    /**
     * Plays the reverse slide pair, mirroring the one used in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Backs the list with two collections: datalist, the rows currently shown, and arraylist, a
     * private copy of every record that filter rebuilds datalist from.
     */
    class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        /**
         * This is the list passed to the constructor, not a copy, so changes made by filter also
         * show up in the activity's list.
         */
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        /**
         * The copy is taken here, so the full set is whatever the list held when the adapter was
         * built.
         */
        public ListViewAdapter(Context context, List<RechargeData> List) {
            mContext = context;
            this.datalist = List;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<RechargeData>();
            this.arraylist.addAll(List);
        }

        @Override
        public int getCount() {
            // Counts only the rows that pass the current filter.
            return datalist.size();
        }

        @Override
        public RechargeData getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position in the filtered list.
            return position;
        }

        /**
         * Holds the row's views; it is attached as the row tag but is not read back, since each
         * row is freshly inflated.
         */
        public class ViewHolder {
            TextView mob;
            TextView amount, trans,
                    dt, stat, opname, service, oprRef;
            Button add;
        }

        /**
         * Builds one history row and wires its dispute button. It inflates a new view on every
         * call instead of reusing convertView, so no state from an earlier row carries over.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();
            // Because each row is inflated fresh, the dispute button starts visible every time, so
            // hiding it for failed rows needs no matching branch to show it again.
            view = inflater.inflate(R.layout.searchlistitem, null);
            // Locate the views in searchlistitem.xml
            holder.mob = view.findViewById(R.id.mob);

            holder.amount = view.findViewById(R.id.amt);
            holder.add = view.findViewById(R.id.add_bt);
            holder.trans = view.findViewById(R.id.transaction);
            holder.dt = view.findViewById(R.id.date);
            holder.opname = view.findViewById(R.id.opName);
            holder.service = view.findViewById(R.id.serviceType);
            holder.oprRef = view.findViewById(R.id.oprRef);
            holder.stat = view.findViewById(R.id.status);
            // Capture position and set results to the TextViews
            view.setTag(holder);
            // Each text view shows the matching RechargeData field; oprRef shows the value that
            // was read from "APimessage".
            holder.mob.setText(datalist.get(position).getMob());
            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.amount.setText(datalist.get(position).getAmt());
            holder.stat.setText(datalist.get(position).getStatus());
            holder.opname.setText(datalist.get(position).getOpname());
            holder.service.setText(datalist.get(position).getServiceType());
            holder.oprRef.setText(datalist.get(position).getOprref());

            // Rows whose status contains "Failed" get no dispute button.
            if(datalist.get(position).getStatus().contains("Failed"))
            {
                  holder.add.setVisibility(View.GONE);
            }

            // The click opens a dispute dialog for this row and sends the typed query with the
            // row's transaction id.
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's values are read when the button is clicked, by the position
                    // captured when the row was built.
                    final String mob = datalist.get(position).getMob();
                    final String temptrans = datalist.get(position).getTran();
                    final String status = datalist.get(position).getStatus();
                    final String date = datalist.get(position).getDate();

                    // The dispute dialog uses the Theme_Dialog2 style and the customdialog layout,
                    // which must contain every id looked up below.
                    final Dialog dialogDispute = new Dialog(activity, R.style.Theme_Dialog2);
                    dialogDispute.setContentView(R.layout.customdialog);

                    final EditText query = dialogDispute.findViewById(R.id.query);
                    final TextView tmob = dialogDispute.findViewById(R.id.mob);
                    final TextView ttrans = dialogDispute.findViewById(R.id.transaction);
                    final TextView tstatus = dialogDispute.findViewById(R.id.status);
                    final TextView tdate = dialogDispute.findViewById(R.id.date);
                    tmob.setText("mobile : " + mob);
                    ttrans.setText("transaction id : " + temptrans);
                    tdate.setText("date : " + date);
                    tstatus.setText("status : " + status);

                    Button btn_ok = dialogDispute.findViewById(R.id.bt_ok);

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String queries = query.getText().toString();
                            // An empty query is refused with a toast and nothing is sent.
                            if(queries.equals(""))
                            {
                                Toast.makeText(activity, "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // Same parallel key and data layout as the history request, with
                                // "transid" and "details" added at the end and OPERATIONNAME
                                // "dispute".
                                progressDialog.show();
                                final ArrayList<String> key = new ArrayList<>();
                                final ArrayList<String> data = new ArrayList<>();
                                data.add(ApiConstants.BaseUrl);
                                data.add("dispute");
                                data.add(mcode);
                                data.add(ApiConstants.deviceid);
                                data.add(devip);
                                data.add(temptrans);
                                data.add(queries);
                                key.add("url");
                                key.add("OPERATIONNAME");
                                key.add("mcode");
                                key.add("deviceid");
                                key.add("loginip");
                                key.add("transid");
                                key.add("details");
                                // This text has no "Toast" in it unless a value does, so in
                                // practice the pairs go to the log.
                                showToast("key="+key+"data="+data);
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {

                                        GetResponce getResponce = new GetResponce(activity, key, data);
                                        try {

                                            // Waits for the dispute reply on the worker thread, as
                                            // fetchData does.
                                            String responce = getResponce.execute().get().toString();
                                            showToast(responce);
                                            JSONObject json = new JSONObject(responce);
                                            JSONArray jsondata = json.getJSONArray("dispute");
                                            JSONObject object = jsondata.getJSONObject(0);
                                            // Success and failure behave the same: the server's
                                            // ResponseMessage is shown, then both dialogs close;
                                            // only an exception leaves the dispute dialog open.
                                            if (object.getString("ResponseCode").contains("1")) {
                                                showToast("Toast " + object.getString("ResponseMessage"));
                                                progressDialog.dismiss();
                                                dialogDispute.dismiss();
                                            }
                                            else{
                                                showToast("Toast " + object.getString("ResponseMessage"));
                                                progressDialog.dismiss();
                                                dialogDispute.dismiss();
                                            }


                                        } catch (InterruptedException e) {
                                            // On an exception the progress dialog closes but the
                                            // dispute dialog stays, so the user can retry.
                                            showToast("Toast InterruptedException");
                                            progressDialog.dismiss();

                                        } catch (ExecutionException e) {
                                            showToast("Toast ExecutionException");
                                            progressDialog.dismiss();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            showToast("Toast JSONException");
                                            progressDialog.dismiss();
                                        }
                                    }
                                };
                                thread.start();
                            }
                        }
                    });


                    final Button btn_cancle = dialogDispute.findViewById(R.id.bt_cancle);
                    btn_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogDispute.dismiss();

                        }
                    });

                    dialogDispute.show();

                }

            });

            return view;
        }

        // Filter by date or by mobile number prefix
        public void filter( String charText, String altcharText,boolean isDate) {
            // Clears the shown rows and refills them from the full copy: all of them for empty
            // text, otherwise the ones matching by date prefix when isDate is true, or by
            // lowercased mobile prefix when it is false.
            datalist.clear();
            // Empty text restores every record, so the empty view shows only if there are no
            // records at all.
            if (charText.length() == 0) {
                if(arraylist.size()==0)
                {
                    norecord.setVisibility(View.VISIBLE);
                }
                else{
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                // Scans the full copy, not the shown rows, so a new query never narrows an earlier
                // result.
                for (RechargeData wp : arraylist) {
                    if (isDate) {
                        // Either date format may match, so a record dated "Mar  5" matches the
                        // pick whose zero-padded form is "Mar 05".
                        if (wp.getDate().startsWith(charText)||wp.getDate().startsWith(altcharText) ) {
                            datalist.add(wp);
                        }
                    } else {
                        // The mobile is lowercased with the default locale, as the search text was
                        // in afterTextChanged.
                        if (wp.getMob().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                            datalist.add(wp);
                        }
                    }
                }
                // The empty view follows the filtered result, so a query that matches nothing
                // shows it even when records exist.
                if (datalist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
            }
            // The ListView calls getCount and getView again for the new datalist.
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one history record as the strings read from the response; empty strings stand for
     * missing keys.
     */
    public class RechargeData {
        private String status, opname, serviceType, oprref;
        private String datentime;
        private String amount, mob;
        private String tran;

        /**
         * The parameters come in a different order from the field declarations, as mobile,
         * transaction id, date, status, amount, operator, service type, reference, and setList
         * passes them in exactly this order.
         */
        public RechargeData(String mob, String tran, String datetime, String status, String amount, String opName
                , String serviceType, String oprRef) {
            this.status = status;
            this.datentime = datetime;
            this.mob = mob;
            this.tran = tran;
            this.amount = amount;
            this.opname = opName;
            this.serviceType = serviceType;
            this.oprref = oprRef;

        }

        public String getMob() {
            return mob;
        }

        public String getAmt() {
            return amount;
        }

        public String getTran() {
            return tran;
        }

        public String getDate() {
            return datentime;
        }

        public String getStatus() {
            return status;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getOpname() {
            return opname;
        }

        public String getOprref() {
            return oprref;
        }
    }
}
