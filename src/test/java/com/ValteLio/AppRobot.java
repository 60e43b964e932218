package com.ValteLio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ValteLio.Activity.LoginSignUPActivity;
import com.ValteLio.Utills.ApiConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * Drives the app as a user would, for tests and starts: the stand-in server, the launcher, typing,
 * clicks, bounded waits for background work, the next started activity, toasts, screen texts and
 * screenshots. A "screen" is an Activity, a Dialog or a View. Screenshots need
 * {@code @GraphicsMode(GraphicsMode.Mode.NATIVE)} on the calling class.
 */
public final class AppRobot {
    private static BackendServer server;
    /**
     * Robolectric resets its toast record between tests, so this count is reset in startServer to
     * keep toast() in step.
     */
    private static int toastsSeen;

    private AppRobot() {
    }

    /** Starts a fresh stand-in server (fresh data) and points ApiConstants.BaseUrl at it. */
    public static BackendServer startServer() throws IOException {
        // Only one server runs at a time; starting a new one replaces the data of the last one.
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start();
        ApiConstants.BaseUrl = server.formUrl();
        toastsSeen = 0;
        return server;
    }

    /** Launches the launcher activity LoginSignUPActivity. */
    public static LoginSignUPActivity launch() {
        return Robolectric.buildActivity(LoginSignUPActivity.class).setup().get();
    }

    /** The launcher, Login, MPIN and Home in turn, as the stand-in member mobile/password/mpin; returns Home. */
    public static Activity loginToHome(String mobile, String password, String mpin) {
        click(launch(), R.id.btn_login);
        Activity login = next();
        type(login, R.id.et_email, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        Activity mpinScreen = next();
        type(mpinScreen, R.id.et_mpin, mpin);
        click(mpinScreen, R.id.btn_submit);
        return next();
    }

    public static View view(Object screen, int id) {
        View v = root(screen).findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        }
        return v;
    }

    public static void type(Object screen, int id, String text) {
        ((TextView) view(screen, id)).setText(text);
        idle();
    }

    public static void click(Object screen, int id) {
        click(view(screen, id));
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }

    /** Runs what is due on the main looper, advancing its clock a little (frames, short delays). */
    public static void idle() {
        // The main looper is paused under Robolectric; posted work and short delays run only when
        // its clock is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles the main looper until the condition holds; fails after 10 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock time, because background threads run in real time while the looper clock is
        // simulated.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Gives background threads real time to finish between looper passes.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts, creates it with its intent and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so each started activity is returned only
        // once.
        waitFor("a started activity", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ComponentName c = started[0].getComponent();
        try {
            // The started activity is built from its intent only, so no result is delivered back
            // to the activity that started it.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(c.getClassName()), started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a toast newer than the last one this returned, and gives its text. */
    public static String toast() {
        waitFor("a toast", () -> ShadowToast.shownToastCount() > toastsSeen);
        // Only the latest toast is read. If two toasts appear between calls, the earlier one is
        // never returned.
        toastsSeen = ShadowToast.shownToastCount();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a date (month zero-based) in the DatePickerDialog of the fragment shown under tag, and confirms it. */
    public static void pickDate(AppCompatActivity activity, String tag, int year, int month, int day) {
        waitFor("the date picker", () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the shown TextViews (buttons and fields too; an empty field gives its hint in brackets). */
    public static List<String> texts(Object screen) {
        View root = root(screen);
        // A screen not yet laid out is measured 320 wide, and at most 1600 high, so its texts can
        // be collected.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 320, View.MeasureSpec.EXACTLY),
                root.getHeight() > 0 ? View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden group is skipped together with all its children, even children that are marked
        // visible.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                out.add(t.getText().toString());
            } else if (t.getHint() != null) {
                out.add("[" + t.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The item views of the list, each bound by its adapter as the list binds it; none without an adapter. */
    @SuppressWarnings("unchecked")
    public static List<View> items(RecyclerView list) {
        List<View> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each item gets a new holder, bound the way the list would bind it, but these views
            // are not the ones attached to the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    /** Draws the screen into target/NAME.png and returns the file. */
    public static File screenshot(Object screen, String name) throws IOException {
        View root = root(screen);
        // Lays out the screen first, so the width and height used below are not zero.
        texts(screen);
        // Bitmap.createBitmap rejects a zero height, so the height is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and writing fails if the target folder is
        // missing.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static View root(Object screen) {
        if (screen instanceof View) {
            return (View) screen;
        }
        // Any screen that is neither a View nor a Dialog is cast to Activity and fails with
        // ClassCastException if it is not one.
        return screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : ((Activity) screen).getWindow().getDecorView();
    }
}
