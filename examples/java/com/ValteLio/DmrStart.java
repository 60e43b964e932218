/*
 * Exercises money transfer, which runs as fragments swapped into Home's frameDmr container rather
 * than as separate activities. Because of this, every lookup goes through view(home, id) on Home.
 * It logs in a remitter and waits for the beneficiary list, then prints the profile. It then adds
 * a beneficiary and waits for the list to reach three cards before printing again. Last it tries
 * an unknown remitter. shown() and scrolled() read whichever fragment currently sits in frameDmr.
 */
package com.ValteLio;

import static com.ValteLio.AppRobot.*;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Money transfer from the app's start: login, MPIN, Home, then a stand-in remitter's limits and
 * beneficiaries, a beneficiary added and listed, and an unknown remitter; screenshots of the profile with its cards
 * and of DMRAddBen (target/dmr-profile.png, target/dmr-addben.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DmrStart {
    @Test
    public void run() throws Exception {
        startServer();
        Activity home = loginToHome("9876543210", "pass123", "1234");
        System.out.println("Home shows: " + texts(home));
        // Money transfer replaces the fragment in Home's frameDmr, so Home stays the activity for
        // everything below.
        click(home, R.id.btn_money_transfer);
        System.out.println("clicked Money transfer, DMRLogin shows: " + texts(view(home, R.id.frameDmr)));

        type(home, R.id.et_remit_mobile, "9876543210");
        click(home, R.id.btn_remit_login);
        System.out.println("\ntyped remitter 9876543210, clicked Proceed");
        RecyclerView list = (RecyclerView) view(home, R.id.recyclerView);
        // The beneficiary list is filled after the remitter lookup returns, so its adapter starts
        // out null.
        waitFor("the beneficiaries", () -> list.getAdapter() != null);
        printProfile(home);
        System.out.println("screenshot of the profile, scrolled whole: " + screenshot(scrolled(home), "dmr-profile"));

        click(home, R.id.btn_add_ben);
        type(home, R.id.et_ben_name, "Kiran Rao");
        type(home, R.id.et_ben_mobile, "9000011111");
        type(home, R.id.et_ben_account, "11122233344");
        type(home, R.id.et_ben_ifsc, "CNRB0004567");
        type(home, R.id.et_ben_bank, "Canara Bank");
        System.out.println("\nclicked Add beneficiary, typed: " + texts(view(home, R.id.frameDmr)));
        System.out.println("screenshot of DMRAddBen, scrolled whole: " + screenshot(scrolled(home), "dmr-addben"));
        // After submit the fragment is swapped back to the profile and reloaded, and the wait
        // below covers both steps.
        click(home, R.id.btn_ben_submit);
        System.out.println("clicked Add beneficiary: toast \"" + toast() + "\"");
        // Waits until the profile fragment is showing again and its list holds three cards, the
        // count the run expects after the addition.
        waitFor("the profile with 3 beneficiaries", () -> shown(home) instanceof com.ValteLio.Fragments.DMRProfile
                && ((RecyclerView) view(home, R.id.recyclerView)).getAdapter() != null
                && ((RecyclerView) view(home, R.id.recyclerView)).getAdapter().getItemCount() == 3);
        printProfile(home);

        // Change remitter leads back to the mobile-number form in the same container.
        click(home, R.id.change_remitter);
        System.out.println("\nclicked Change remitter, shows: " + texts(view(home, R.id.frameDmr)));
        type(home, R.id.et_remit_mobile, "9000000000");
        click(home, R.id.btn_remit_login);
        System.out.println("typed remitter 9000000000, clicked Proceed: toast \"" + toast() + "\"");
        printProfile(home);
    }

    /** What the shown fragment's scrolling root holds, all of it (Home's frameDmr shows a part at a time). */
    private static View scrolled(Activity home) {
        // The fragment's root must be a ScrollView, or the cast fails. Its single child holds the
        // whole content, so a screenshot of that child includes parts scrolled out of view.
        return ((ScrollView) shown(home).getView()).getChildAt(0);
    }

    private static Fragment shown(Activity home) {
        // Uses the platform FragmentManager, the same one Home's money-transfer branch commits to.
        return home.getFragmentManager().findFragmentById(R.id.frameDmr);
    }

    /**
     * Prints the profile header fields, then one line per beneficiary card in the RecyclerView.
     */
    private static void printProfile(Activity home) {
        System.out.println("profile: name \"" + text(home, R.id.name) + "\", mobile \"" + text(home, R.id.mobile_nmbr)
                + "\", consumed limit \"" + text(home, R.id.total_consumedlimit) + "\", remaining limit \""
                + text(home, R.id.remainig_limit) + "\"");
        List<View> cards = items((RecyclerView) view(home, R.id.recyclerView));
        System.out.println("beneficiary cards: " + cards.size());
        for (int i = 0; i < cards.size(); i++) {
            System.out.println("  card " + (i + 1) + ": " + texts(cards.get(i)));
        }
    }

    private static String text(Activity home, int id) {
        return ((TextView) view(home, id)).getText().toString();
    }
}
