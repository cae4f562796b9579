/*
 * Splash screen that shows its layout, then after a 2.5 second delay on the main-thread handler
 * opens MainActivity and finishes itself so back does not return here. onDestroy removes the
 * pending runnable, so leaving the screen early does not launch MainActivity afterwards.
 */
package com.elvano.face;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.elvano.android.framework.ViewUtils;
import com.elvano.android.framework.view.annotation.ContentView;

@ContentView(R.layout.activity_launch)
public class LaunchActivity extends AppCompatActivity {

    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(LaunchActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mHandler.postDelayed(mRunnable, 2500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }
}
