/*
 * Robolectric tests of the DMR screens that btn_money_transfer opens in Home's frameDmr: the
 * remitter login, the remitter profile with its beneficiary cards, and the add-beneficiary form.
 * Each test starts a new Home with "MyCode" set in LoginPrefs. It then either presses
 * btn_money_transfer to reach DMRLogin, or uses profileOf to store a remitter mobile under
 * "remitnumber" and put DMRProfile straight into frameDmr. The mobile numbers select the remitter
 * data the assertions expect, and checks on loaded profile data poll with waitFor instead of
 * asserting at once. Results are read from the fragment in frameDmr, text views, toasts,
 * LoginPrefs and the cards that cards() binds.
 */
package com.ValteLio.Fragments;

import static com.ValteLio.AppRobot.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValteLio.Activity.Home;
import com.ValteLio.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DmrTest {
    private Activity activity;
    /**
     * The LoginPrefs store: setUp seeds it, and tests read back what the DMR screens write there,
     * such as "remitnumber" and "remiterid".
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        startServer();
        activity = Robolectric.buildActivity(Home.class).setup().get();
        prefs = activity.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("MyCode", "M100").commit();
    }

    /**
     * Looks in the framework FragmentManager, where the DMR fragments are of type
     * android.app.Fragment; gives null while nothing has been placed in frameDmr.
     */
    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.frameDmr);
    }

    private void show(Fragment fragment) {
        // commit() only schedules the replacement, so idle() is called before returning, and
        // callers then find the new fragment in place.
        activity.getFragmentManager().beginTransaction().replace(R.id.frameDmr, fragment).commit();
        idle();
    }

    private static String text(Object screen, int id) {
        // screen may be the activity or a single card view; the id must name a TextView inside it,
        // or the cast fails.
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** The name and account on each beneficiary card, each card bound as the list binds it. */
    private List<String> cards() {
        List<String> names = new ArrayList<>();
        for (View card : items((RecyclerView) view(activity, R.id.recyclerView))) {
            // Each entry is the name, one space, then the account, e.g. "Sunita Devi 31245678901",
            // which is the form the tests compare against.
            names.add(text(card, R.id.ben_name) + " " + text(card, R.id.ben_account));
        }
        return names;
    }

    private void profileOf(String mobile) {
        // The mobile is stored before DMRProfile is created, leaving prefs as a successful login
        // leaves them, without going through DMRLogin.
        prefs.edit().putString("remitnumber", mobile).commit();
        show(new DMRProfile());
    }

    private void addBen(String name, String account, String ifsc) {
        // Opens the add form from the profile and submits it with a fixed beneficiary mobile and
        // bank; it does not wait, so callers check the toast and the shown fragment themselves.
        click(activity, R.id.btn_add_ben);
        type(activity, R.id.et_ben_name, name);
        type(activity, R.id.et_ben_mobile, "9000011111");
        type(activity, R.id.et_ben_account, account);
        type(activity, R.id.et_ben_ifsc, ifsc);
        type(activity, R.id.et_ben_bank, "Canara Bank");
        click(activity, R.id.btn_ben_submit);
    }

    /** Each view scrolls into Home's frameDmr, below Home's entries: whole, or filling the frame when taller. */
    private void assertReachable(int... ids) {
        // frameDmr's height caps the expected visible height, since a view taller than the frame
        // can show at most one frame's worth at a time.
        int frame = view(activity, R.id.frameDmr).getHeight();
        for (int id : ids) {
            View v = view(activity, id);
            // immediate=true asks the scrolling parents to bring the whole view rectangle on
            // screen at once rather than animating there.
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            idle();
            Rect shown = new Rect();
            // The failure message is the id's resource name. Example: with an 800 px frame, a 48
            // px button must show all 48 px and a 1200 px list must show exactly 800; a
            // zero-height view fails outright.
            assertTrue(activity.getResources().getResourceEntryName(id), v.getHeight() > 0
                    && v.getGlobalVisibleRect(shown) && shown.height() == Math.min(v.getHeight(), frame));
        }
    }

    /**
     * Walks the three screens in turn (login, profile with its cards loaded, add form) and checks
     * each input and button on them.
     */
    @Test
    public void everyFieldAndButtonCanBeReached() {
        click(activity, R.id.btn_money_transfer);
        assertReachable(R.id.et_remit_mobile, R.id.btn_remit_login);
        profileOf("9876543210");
        // The cards are bound first, so the list and the buttons around it have their loaded sizes
        // when reachability is measured.
        waitFor("2 beneficiary cards", () -> cards().size() == 2);
        assertReachable(R.id.change_remitter, R.id.btn_add_ben, R.id.recyclerView);
        click(activity, R.id.btn_add_ben);
        assertReachable(R.id.et_ben_name, R.id.et_ben_mobile, R.id.et_ben_account, R.id.et_ben_ifsc, R.id.et_ben_bank,
                R.id.btn_ben_submit);
    }

    @Test
    public void remitterLoginSavesMobileAndOpensProfile() {
        click(activity, R.id.btn_money_transfer);
        type(activity, R.id.et_remit_mobile, "9876543210");
        click(activity, R.id.btn_remit_login);
        // By the time the click returns, the login has stored the typed mobile under "remitnumber"
        // and swapped in DMRProfile; only the name waits for data.
        assertEquals("9876543210", prefs.getString("remitnumber", ""));
        assertTrue(shown() instanceof DMRProfile);
        waitFor("the remitter's name", () -> text(activity, R.id.name).equals("Ravi Kumar"));
    }

    @Test
    public void profileShowsLimitsAndBeneficiaryCards() {
        profileOf("9876543210");
        waitFor("2 beneficiary cards", () -> cards().size() == 2);
        assertEquals("9876543210", text(activity, R.id.mobile_nmbr));
        // The consumed and remaining limits for this remitter, shown as plain numbers with no
        // currency or separators.
        assertEquals("5000", text(activity, R.id.total_consumedlimit));
        assertEquals("20000", text(activity, R.id.remainig_limit));
        // Loading the profile also stores the remitter's id under "remiterid".
        assertEquals("R1001", prefs.getString("remiterid", ""));
        assertEquals(List.of("Sunita Devi 31245678901", "Amit Singh 50100234567"), cards());
    }

    @Test
    public void addedBeneficiaryIsListedBackOnProfile() {
        profileOf("9012345678");
        // This remitter starts with no beneficiaries, so readiness means an adapter has been set,
        // not that some number of cards exists.
        waitFor("the beneficiary list", () -> ((RecyclerView) view(activity, R.id.recyclerView)).getAdapter() != null);
        assertEquals("Meena Sharma", text(activity, R.id.name));
        addBen("Kiran Rao", "11122233344", "CNRB0004567");
        assertEquals("Beneficiary Kiran Rao added", toast());
        // After a successful add, the app returns to DMRProfile by itself and reloads the list,
        // which now holds the new card.
        waitFor("the profile with 1 card", () -> shown() instanceof DMRProfile && cards().size() == 1);
        assertEquals(List.of("Kiran Rao 11122233344"), cards());
    }

    @Test
    public void unknownRemitterShowsServerStatusAndNoCards() {
        profileOf("9000000000");
        // No wait here: the status toast and the empty name and list are checked as soon as
        // profileOf returns.
        assertEquals("Remitter not found", toast());
        assertEquals("", text(activity, R.id.name));
        assertEquals(List.of(), cards());
    }

    @Test
    public void nineDigitRemitterMobileIsRefused() {
        click(activity, R.id.btn_money_transfer);
        // Nine digits, one short of the ten in the mobiles the other tests use.
        type(activity, R.id.et_remit_mobile, "987654321");
        click(activity, R.id.btn_remit_login);
        // The refusal shows as an error on the field, while the fragment stays DMRLogin and
        // nothing is stored.
        assertNotNull(((EditText) view(activity, R.id.et_remit_mobile)).getError());
        assertTrue(shown() instanceof DMRLogin);
        assertEquals("", prefs.getString("remitnumber", ""));
    }

    @Test
    public void changeRemitterReturnsToLogin() {
        profileOf("9876543210");
        waitFor("2 beneficiary cards", () -> cards().size() == 2);
        click(activity, R.id.change_remitter);
        assertTrue(shown() instanceof DMRLogin);
    }

    @Test
    public void refusedBeneficiaryLeavesListAsItWas() {
        profileOf("9876543210");
        waitFor("2 beneficiary cards", () -> cards().size() == 2);
        click(activity, R.id.btn_add_ben);
        // Submitting the empty form gives a toast and leaves the add form open.
        click(activity, R.id.btn_ben_submit);
        assertEquals("Fill in all fields", toast());
        // The add form sits on the back stack, so popping it returns to the profile; popBackStack
        // is asynchronous, hence the wait.
        activity.getFragmentManager().popBackStack();
        waitFor("2 beneficiary cards", () -> cards().size() == 2);
        addBen("Sunita Devi", "31245678901", "SBIN0001234");
        // The account matches the existing Sunita Devi card, so the add is refused by account
        // number and the form stays open.
        assertEquals("Account 31245678901 is already a beneficiary", toast());
        assertTrue(shown() instanceof DMRAddBen);
        activity.getFragmentManager().popBackStack();
        waitFor("2 beneficiary cards", () -> cards().size() == 2);
    }
}
