/*
 * Launcher screen: a Handler on the main looper fires 1.5 seconds after creation, starts
 * MainActivity and finishes this activity, so Back from MainActivity does not return here.
 */
package com.lorvono.easy.click.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.easy.click.R;

/**
 * Launcher screen: shows the app's name briefly, then opens MainActivity and finishes.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The delay counts from onCreate; StartTest idles 2000 ms to get past it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                finish();
            }
        }, 1500);
    }
}
