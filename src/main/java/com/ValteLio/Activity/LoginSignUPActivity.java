/*
 * Shows the entry screen with two buttons: one opens Login and the other opens SignUp. On API 23
 * and newer it first draws the window behind a colored status bar.
 */
package com.ValteLio.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.ValteLio.R;

public class LoginSignUPActivity extends AppCompatActivity {
    AppCompatButton login, btn_signup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_login_signup);
        // Layout is fullscreen and stable, so content sits under the status bar with consistent
        // insets, and the bar takes color_status_bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window w = getWindow();
            WindowManager.LayoutParams winParams = w.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            w.setAttributes(winParams);

            View decor = w.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
            }

        }
        setBodyUI();
    }

    /**
     * Binds the two buttons to their launch methods.
     */
    private void setBodyUI() {
        login = findViewById(R.id.btn_login);
        btn_signup = findViewById(R.id.btn_signup);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchLoginScreen();
            }
        });
        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSignUpScreen();
            }
        });
    }

    /**
     * This screen is not finished, so pressing Back from Login or SignUp returns here.
     */
    private void launchLoginScreen() {
        startActivity(new Intent(this, Login.class));
    }

    private void launchSignUpScreen() {
        startActivity(new Intent(this, SignUp.class));
    }
}
