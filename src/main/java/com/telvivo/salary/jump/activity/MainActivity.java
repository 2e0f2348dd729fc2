/*
 * Shows the splash layout for a fixed delay, then sends a logged-in user to NavigationActivity and
 * anyone else into the login flow, finishing itself either way.
 */
package com.telvivo.salary.jump.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.utils.AccountUtil;

public class MainActivity extends AppCompatActivity {
    private ImageView img;
    /**
     * Splash delay in milliseconds, passed to postDelayed.
     */
    private static final long sleepTime = 1200;  //闪屏时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status and navigation bar flags are applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_main);
        img = findViewById(R.id.img);
        // Posted through the image view, so beginStart runs on the main thread about 1200 ms
        // later.
        img.postDelayed(new Runnable() {
            @Override
            public void run() {
                beginStart();
            }
        }, sleepTime);
    }

    protected void beginStart() {
        if (AccountUtil.getInstance().hasLogin()) {
            startActivity(new Intent(this, NavigationActivity.class));
        } else {
            AppPageDispatch.beginLogin(this);
        }
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
