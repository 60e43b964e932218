/*
 * Drives the app's launcher, login, forgot-password, sign-up and MPIN screens under Robolectric
 * against a BackendServer that setUp starts before each test. Each test moves through the screens
 * with the statically imported AppRobot helpers and checks the activity returned by next(), the
 * toast text, field errors or the LoginPrefs preferences. The login and mpinAfterLogin helpers
 * chain these steps, so a test can start at the screen it checks. Tests of failure paths change a
 * server reply with server.op before they act.
 */
package com.ValteLio.Activity;

import static com.ValteLio.AppRobot.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ValteLio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** The launcher, login, forgot password, sign-up, MPIN and Home on the stand-in server, then their error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the server is kept in a field so a test can change its replies.
        server = startServer();
    }

    private Login login() {
        // Clicks the launcher's login button and returns the activity started next.
        click(launch(), R.id.btn_login);
        return next();
    }

    /**
     * Fills in the mobile number and password, submits, and returns the MPIN screen that follows a
     * successful login.
     */
    private MPinActivity mpinAfterLogin(String mobile, String password) {
        Login login = login();
        type(login, R.id.et_email, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return next();
    }

    private static SharedPreferences prefs(Activity a) {
        // Mode 0 is Context.MODE_PRIVATE.
        return a.getSharedPreferences("LoginPrefs", 0);
    }

    @Test
    public void landingOpensLoginAndSignUp() {
        LoginSignUPActivity landing = launch();
        click(landing, R.id.btn_login);
        assertTrue(next() instanceof Login);
        click(landing, R.id.btn_signup);
        assertTrue(next() instanceof SignUp);
    }

    @Test
    public void loginSavesMemberAndNewsThenAsksMpin() {
        MPinActivity mpin = mpinAfterLogin("9876543210", "pass123");
        SharedPreferences p = prefs(mpin);
        assertEquals("VL1001", p.getString("MyCode", ""));
        String savedMpin = p.getString("Mpin", "");
        // The stored MPIN must be non-empty and must not contain 1234, the MPIN that
        // mpinOpensHomeOnlyWhenRight accepts for this member.
        assertFalse(savedMpin.isEmpty() || savedMpin.contains("1234"));
        assertTrue(p.getString("news", "").startsWith("Service : DTH recharges are back to normal.<br><br>Offer"));
        // resOperators is checked for a JSON key named news.
        assertTrue(p.getString("resOperators", "").contains("\"news\""));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        Login login = login();
        // Submits with both fields empty, then with only the mobile number, then with a wrong
        // password; each step expects its own toast.
        click(login, R.id.btn_login);
        assertEquals("Please enter registered mobile number", toast());
        type(login, R.id.et_email, "9876543210");
        click(login, R.id.btn_login);
        assertEquals("Please enter password", toast());
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        assertEquals("Invalid mobile number or password", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void failedOperatorsReplyAfterLoginEndsTheWait() {
        // The optrs reply becomes plain text; after login the test expects the toast JsonException
        // and the progress dialog no longer showing.
        server.op("optrs", form -> "Service unavailable");
        Login login = login();
        type(login, R.id.et_email, "9876543210");
        type(login, R.id.et_password, "pass123");
        click(login, R.id.btn_login);
        assertEquals("JsonException", toast());
        assertFalse(login.progressDialog.isShowing());
    }

    @Test
    public void forgotPasswordChecksMobileThenAsksServer() {
        Login login = login();
        click(login, R.id.txt_forgot);
        Dialog forgot = dialog();
        EditText mobile = (EditText) view(forgot, R.id.mobile);
        // Sends empty, then with five digits, then with ten; each attempt expects the next message
        // until the number is accepted.
        click(forgot, R.id.send);
        assertEquals("Please enter mobile number", mobile.getError().toString());
        type(forgot, R.id.mobile, "98765");
        click(forgot, R.id.send);
        assertEquals("Please enter a valid 10 digit mobile number", mobile.getError().toString());
        type(forgot, R.id.mobile, "9876543210");
        click(forgot, R.id.send);
        assertEquals("Password sent to your registered mobile number", toast().trim());
        assertFalse(forgot.isShowing());
    }

    @Test
    public void signUpRegistersMemberWhoCanLogIn() {
        click(launch(), R.id.btn_signup);
        SignUp signUp = next();
        int[] ids = {R.id.et_firstname, R.id.et_lastname, R.id.et_mobile, R.id.et_email, R.id.et_password, R.id.et_mpin};
        // Values line up with ids by index; the new member later logs in with the mobile, password
        // and MPIN typed here.
        String[] values = {"Kiran", "Rao", "9555512345", "kiran@example.com", "kiran99", "2468"};
        for (int i = 0; i < ids.length; i++) {
            type(signUp, ids[i], values[i]);
        }
        click(signUp, R.id.btn_register);
        assertEquals("Registration successful, your member code is VL1004", toast());
        assertTrue(next() instanceof Login);
        // Logs in as the new member to check that the registration took effect all the way to
        // Home.
        MPinActivity mpin = mpinAfterLogin("9555512345", "kiran99");
        type(mpin, R.id.et_mpin, "2468");
        click(mpin, R.id.btn_submit);
        assertTrue(next() instanceof Home);
    }

    @Test
    public void signUpRefusesEmptyFieldAndRegisteredMobile() {
        click(launch(), R.id.btn_signup);
        SignUp signUp = next();
        // Only the first name is typed, so the first check fails on the last name.
        type(signUp, R.id.et_firstname, "Asha");
        click(signUp, R.id.btn_register);
        assertEquals("Please enter last name", toast());
        int[] ids = {R.id.et_lastname, R.id.et_mobile, R.id.et_email, R.id.et_password, R.id.et_mpin};
        // Uses 9876543210, the mobile number the other tests log in with, so the server refuses it
        // as already registered.
        String[] values = {"Verma", "9876543210", "a@example.com", "x1", "1"};
        for (int i = 0; i < ids.length; i++) {
            type(signUp, ids[i], values[i]);
        }
        click(signUp, R.id.btn_register);
        assertEquals("Mobile number already registered", toast());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void mpinOpensHomeOnlyWhenRight() {
        MPinActivity mpin = mpinAfterLogin("9876543210", "pass123");
        // Submits empty, then 9999, then 1234; only the last opens Home.
        click(mpin, R.id.btn_submit);
        assertEquals("Please enter MPIN", toast());
        type(mpin, R.id.et_mpin, "9999");
        click(mpin, R.id.btn_submit);
        assertEquals("Wrong MPIN", toast());
        type(mpin, R.id.et_mpin, "1234");
        click(mpin, R.id.btn_submit);
        assertTrue(next() instanceof Home);
    }
}
