/*
 * Shows one remitter and their beneficiaries inside a fragment. onCreateView inflates and binds
 * the layout, then setBodyUI reads the saved code and remitter number from the "LoginPrefs"
 * preferences and starts callApi. callApi posts a "remitdtl" request on a worker thread; on
 * success setData fills the text views on the UI thread, stores the remitter id and chains into
 * getBeneficiaryList. That method sends the same request again and turns the "beneficiary" array
 * into beans for a horizontally paging RecyclerView. Failures in either request end in a toast
 * through showFailure, and two of the bound views swap the fragment held in the frameDmr
 * container.
 */
package com.ValteLio.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ValteLio.Adapter.BeniDetailAdapter;
import com.ValteLio.Beans.BenDetailsBean;
import com.ValteLio.R;
import com.ValteLio.Utills.ApiConstants;
import com.ValteLio.Utills.GetResponce;
import com.ValteLio.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRProfile extends Fragment {



    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, after which
     * every bound view field below is null.
     */
    Unbinder unbinder;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.mobile_nmbr)
    TextView mobileNmbr;
    @BindView(R.id.total_consumedlimit)
    TextView totalConsumedlimit;
    @BindView(R.id.remainig_limit)
    TextView remainigLimit;
    @BindView(R.id.change_remitter)
    Button changeRemitter;
    @BindView(R.id.btn_add_ben)
    LinearLayout btnAddBen;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.beneficiary_list)
    ListView beneficiaryList;





    private View parentView;
    private DMRProfile dmrProfile;
    Context mContext; private WifiManager wm;
    /**
     * setData writes to the same preferences name as a literal, so the two must stay equal for
     * "remiterid" to land beside "MyCode".
     */
    public static final String PREFS_NAME = "LoginPrefs";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * mCode and mobile_number are read once in setBodyUI and sent with both requests; a missing
     * key gives an empty string, which is sent as is.
     */
    private String mCode;
    private String mobile_number;
    /**
     * Overwritten with the current Wi-Fi address before each request.
     */
    private String LoginIp;

    private GoogleProgressDialog progressDialog;

    /**
     * A single list instance is reused across loads: it is cleared before refilling and the same
     * object is handed to the adapter.
     */
    private List<BenDetailsBean> data_arr;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        parentView = inflater.inflate(R.layout.fragment_dmrprofile, container, false);
        // Binding must come before setBodyUI, which configures recyclerView.
        unbinder = ButterKnife.bind(this, parentView);
        // The host activity, used for the progress dialog, system services and toasts raised from
        // worker threads.
        mContext=getActivity();

        setBodyUI();
        return parentView;
    }


    private void setBodyUI() {
        data_arr = new ArrayList<BenDetailsBean>();
        progressDialog = new GoogleProgressDialog(mContext);
        sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mCode = sharedPreferences.getString("MyCode", "");
        mobile_number=sharedPreferences.getString("remitnumber","").toString();
        // A horizontal layout plus PagerSnapHelper make the list move one beneficiary card at a
        // time, settling on the nearest item after a fling.
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        callApi();
    }
    /**
     * key and data are parallel lists: entry i of key names entry i of data, so "url" pairs with
     * BaseUrl, "OPERATIONNAME" with "remitdtl", "mobile" with mobile_number, and the order of the
     * adds must stay matched.
     */
    public void callApi(){
        progressDialog.show();

        final ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Converts the integer address from the current Wi-Fi connection info into dotted text.
        String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        LoginIp=ipAddress;
        data.add(ApiConstants.BaseUrl);
        data.add("remitdtl");
        data.add(mCode);
        data.add(ApiConstants.deviceid);
        data.add(LoginIp);
        data.add(mobile_number);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        // get() blocks until GetResponce has a result, so the wait happens on this thread instead
        // of the UI thread.
        new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(mContext, key, data);
                String response = null;
                try {
                    response = getResponce.execute().get().toString();
                    progressDialog.dismiss();
                    Log.d("response",response);
                    JSONObject jobj=new JSONObject(response);
                    JSONObject remitdtl=jobj.getJSONObject("remitdtl");
                    // Any statuscode other than "0" and "RNF" counts as a found remitter: "TXN",
                    // for example, goes to setData, while "0" or "RNF" shows the status text as a
                    // toast.
                    if (remitdtl.optString("statuscode").compareTo("0") != 0 && remitdtl.optString("statuscode").compareTo("RNF") != 0)
                    {
                        // getJSONObject throws if "data" or "remitter" is absent; the general
                        // catch below prints the trace and tells the user.
                        JSONObject data=remitdtl.getJSONObject("data");
                        JSONObject remitter=data.getJSONObject("remitter");
                        setData(remitter);
                    }
                    else {
                        // Toasts must be shown from the UI thread
                        final String status = remitdtl.optString("status");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext,status,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // InterruptedException and ExecutionException come from get(); each is
                    // reported by its name.
                    showFailure("InterruptedException");
                } catch (ExecutionException e) {
                    showFailure("ExecutionException");
                }catch (Exception e){
                    // JSON errors and a null result from get() land here as well; the toast shows
                    // only the simple class name, such as "JSONException" or
                    // "NullPointerException".
                    e.printStackTrace();
                    showFailure(e.getClass().getSimpleName());
                }
            }
        }.start();
    }

    /** Closes the progress dialog and shows the failure, both on the UI thread. */
    private void showFailure(final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing here too covers failures thrown before the dismiss inside the try
                // block was reached.
                progressDialog.dismiss();
                Toast.makeText(mContext,text,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the UI thread because it touches views; commit writes the remitter id synchronously,
     * so it is saved before the beneficiary load starts.
     */
    private void setData(final JSONObject remitter) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = mContext.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit();
                editor.putString("remiterid",remitter.optString("id"));
                editor.commit();
                name.setText(remitter.optString("name"));
                mobileNmbr.setText(remitter.optString("mobile"));
                // optInt gives 0 for a missing or non-numeric value and drops any fraction, so
                // 12.5 shows as 12; remaininglimit below is shown exactly as sent.
                totalConsumedlimit.setText(remitter.optInt("consumedlimit")+"");
                remainigLimit.setText(remitter.optString("remaininglimit"));
                // Called from the UI thread here, so the progressDialog.show() at the start of
                // getBeneficiaryList also runs on the UI thread.
                getBeneficiaryList();
            }
        });

    }
    /**
     * Sends the same "remitdtl" request with the same six parameters as callApi, but reads the
     * beneficiary array from the reply.
     */
    private void getBeneficiaryList(){
        progressDialog.show();
        final ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        LoginIp=ipAddress;
        data.add(ApiConstants.BaseUrl);
        data.add("remitdtl");
        data.add(mCode);
        data.add(ApiConstants.deviceid);
        data.add(LoginIp);
        data.add(mobile_number);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(mContext, key, data);
                String response = null;
                try {
                    response = getResponce.execute().get().toString();
                    Log.d("response",response);
                    progressDialog.dismiss();
                    JSONObject jobj=new JSONObject(response);
                    JSONObject remitdtl=jobj.getJSONObject("remitdtl");
                    // Only "TXN" is accepted here; every other code, "0" included, shows the
                    // status text as a toast.
                    if (remitdtl.optString("statuscode").compareTo("TXN")==0)
                    {
                        JSONObject data=remitdtl.getJSONObject("data");
                        JSONObject remittechk=data.getJSONObject("remitter");
                        JSONArray bene_arr=data.getJSONArray("beneficiary");
                        // Clearing first stops a repeated load from appending duplicates to the
                        // shared list; an empty array leaves it empty and the adapter is still
                        // set.
                        data_arr.clear();
                        for (int i=0;i<bene_arr.length();i++){
                            JSONObject benedata=bene_arr.getJSONObject(i);
                            BenDetailsBean benDataList=new BenDetailsBean();
                            benDataList.setId(benedata.optString("id"));
                            benDataList.setName(benedata.optString("name"));
                            benDataList.setMobile(benedata.optString("mobile"));
                            benDataList.setAccnt_nmber(benedata.optString("account"));
                            benDataList.setBankname(benedata.optString("bank"));
                            benDataList.setIfsc_code(benedata.optString("ifsc"));
                            // The "imps" value is what ends up as the verification status.
                            benDataList.setVerification_status(benedata.optString("imps"));
                            // Each bean also carries the remitter's id and mobile, taken from the
                            // same reply.
                            benDataList.setRemitid(remittechk.optString("id"));
                            benDataList.setRemit_nmbr(remittechk.optString("mobile"));
                            data_arr.add(benDataList);
                        }
                        // Builds the adapter on the UI thread from the filled list.
                        setBeneficiaryData(data_arr);
                    }
                    else {
                        // Toasts must be shown from the UI thread
                        final String status = remitdtl.optString("status");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext,status,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    showFailure("InterruptedException");
                } catch (ExecutionException e) {
                    showFailure("ExecutionException");
                }catch (Exception e){
                    e.printStackTrace();
                    showFailure(e.getClass().getSimpleName());
                }
            }
        }.start();
    }
    private void setBeneficiaryData(final List<BenDetailsBean> data_arr){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh adapter is created on each load and replaces any earlier one.
                BeniDetailAdapter adapter = new BeniDetailAdapter(mContext,getActivity(),dmrProfile, mCode,data_arr);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields and removes their click listeners; a second unbind would
        // throw.
        unbinder.unbind();
    }

    /**
     * Six views route here, but only two ids are handled; taps on the four text views fall through
     * the switch and do nothing.
     */
    @OnClick({R.id.name, R.id.mobile_nmbr, R.id.total_consumedlimit, R.id.remainig_limit, R.id.change_remitter, R.id.btn_add_ben})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_ben:
                // Put on the back stack, so Back returns to this profile from the add screen.
                getFragmentManager().beginTransaction().replace(R.id.frameDmr,new DMRAddBen()).addToBackStack(null).commit();
                break;
            case R.id.change_remitter:
                // Not added to the back stack, unlike the add path above.
                getFragmentManager().beginTransaction().replace(R.id.frameDmr,new DMRLogin()).commit();
                break;
        }
    }
}
