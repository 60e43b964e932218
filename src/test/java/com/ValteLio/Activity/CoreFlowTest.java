package com.ValteLio.Activity;

import static com.ValteLio.AppRobot.*;
import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreFlowTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void loginReachesHome() {
        Activity home = loginToHome("9876543210", "pass123", "1234");
        assertTrue(home instanceof Home);
        System.out.println(texts(home));
    }
}
