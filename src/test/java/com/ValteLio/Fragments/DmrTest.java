package com.ValteLio.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValteLio.Activity.Home;
import com.ValteLio.R;
import com.ValteLio.Utills.ApiConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DmrTest {
    private BackendServer server;
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ApiConstants.BaseUrl = server.formUrl();
        activity = Robolectric.buildActivity(Home.class).setup().get();
        prefs = activity.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("MyCode", "M100").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.frameDmr);
    }

    private void show(Fragment fragment) {
        activity.getFragmentManager().beginTransaction().replace(R.id.frameDmr, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The names on the beneficiary cards, each card bound as the list binds it. */
    private List<String> cards() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.ben_name)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.ben_account)).getText());
        }
        return names;
    }

    private void profileOf(String mobile) {
        prefs.edit().putString("remitnumber", mobile).commit();
        show(new DMRProfile());
    }

    private void addBen(String name, String account, String ifsc) {
        click(R.id.btn_add_ben);
        type(R.id.et_ben_name, name);
        type(R.id.et_ben_mobile, "9000011111");
        type(R.id.et_ben_account, account);
        type(R.id.et_ben_ifsc, ifsc);
        type(R.id.et_ben_bank, "Canara Bank");
        click(R.id.btn_ben_submit);
    }

    @Test
    public void remitterLoginSavesMobileAndOpensProfile() throws Exception {
        click(R.id.btn_money_transfer);
        type(R.id.et_remit_mobile, "9876543210");
        click(R.id.btn_remit_login);
        assertEquals("9876543210", prefs.getString("remitnumber", ""));
        assertTrue(shown() instanceof DMRProfile);
        waitFor(() -> text(R.id.name).equals("Ravi Kumar"));
    }

    @Test
    public void profileShowsLimitsAndBeneficiaryCards() throws Exception {
        profileOf("9876543210");
        waitFor(() -> cards().size() == 2);
        assertEquals("9876543210", text(R.id.mobile_nmbr));
        assertEquals("5000", text(R.id.total_consumedlimit));
        assertEquals("20000", text(R.id.remainig_limit));
        assertEquals("R1001", prefs.getString("remiterid", ""));
        assertEquals(List.of("Sunita Devi 31245678901", "Amit Singh 50100234567"), cards());
    }

    @Test
    public void addedBeneficiaryIsListedBackOnProfile() throws Exception {
        profileOf("9012345678");
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertEquals("Meena Sharma", text(R.id.name));
        addBen("Kiran Rao", "11122233344", "CNRB0004567");
        waitFor(() -> shown() instanceof DMRProfile && cards().size() == 1);
        assertEquals("Beneficiary Kiran Rao added", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Kiran Rao 11122233344"), cards());
    }

    @Test
    public void unknownRemitterShowsServerStatusAndNoCards() throws Exception {
        profileOf("9000000000");
        waitFor(() -> "Remitter not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(R.id.name));
        assertEquals(List.of(), cards());
    }

    @Test
    public void nineDigitRemitterMobileIsRefused() {
        click(R.id.btn_money_transfer);
        type(R.id.et_remit_mobile, "987654321");
        click(R.id.btn_remit_login);
        assertNotNull(((EditText) activity.findViewById(R.id.et_remit_mobile)).getError());
        assertTrue(shown() instanceof DMRLogin);
        assertEquals("", prefs.getString("remitnumber", ""));
    }

    @Test
    public void changeRemitterReturnsToLogin() throws Exception {
        profileOf("9876543210");
        waitFor(() -> cards().size() == 2);
        click(R.id.change_remitter);
        assertTrue(shown() instanceof DMRLogin);
    }

    @Test
    public void refusedBeneficiaryLeavesListAsItWas() throws Exception {
        profileOf("9876543210");
        waitFor(() -> cards().size() == 2);
        click(R.id.btn_add_ben);
        click(R.id.btn_ben_submit);
        assertEquals("Fill in all fields", ShadowToast.getTextOfLatestToast());
        activity.getFragmentManager().popBackStack();
        waitFor(() -> cards().size() == 2);
        addBen("Sunita Devi", "31245678901", "SBIN0001234");
        waitFor(() -> "Account 31245678901 is already a beneficiary".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.et_ben_account, "77788899900");
        type(R.id.et_ben_ifsc, "SBIN1234");
        click(R.id.btn_ben_submit);
        waitFor(() -> "Invalid IFSC code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof DMRAddBen);
        activity.getFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> cards().size() == 2);
    }
}
