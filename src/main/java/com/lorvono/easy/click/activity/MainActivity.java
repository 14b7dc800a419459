/*
 * Keeps the chosen language in Paper under "locale" and applies it at the start of every onCreate,
 * before the layout is inflated, so a language change only needs a fresh instance of the activity.
 * The first creation puts BatteryFragment in the container. After that, each menu choice replaces
 * the shown fragment with a new one, and the language item opens a dialog whose tap writes the
 * code and restarts the activity.
 */
package com.lorvono.easy.click.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.adapter.LanguageAdapter;
import com.lorvono.easy.click.battery.AppManagerFragment;
import com.lorvono.easy.click.battery.BatteryFragment;
import com.lorvono.easy.click.battery.CleaningFragment;
import com.lorvono.easy.click.battery.CoolingFragment;
import com.lorvono.easy.click.battery.NoAdsFragment;
import com.lorvono.easy.click.battery.OptimizeFragment;
import com.lorvono.easy.click.battery.StoreFragment;
import com.lorvono.easy.click.battery.SystemInfoFragment;
import com.lorvono.easy.click.utils.RecyclerItemTouchListener;

import io.paperdb.Paper;

import java.util.Locale;

/**
 * Holds one screen at a time in its container, the battery screen first; the options menu swaps
 * in the others and opens the language list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the layout and the first fragment's
        // strings resolve in the stored language; moved later, the first screen would show the
        // previous language.
        applyLocale();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a configuration change the fragment manager restores the shown screen itself;
        // adding one here as well would throw it away in favour of the battery screen.
        if (savedInstanceState == null) {
            showFragment(new BatteryFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No transaction is added to the back stack, so Back leaves the activity instead of
        // returning to the previous screen.
        switch (item.getItemId()) {
            case R.id.menu_battery:
                showFragment(new BatteryFragment());
                return true;
            case R.id.menu_cleaning:
                showFragment(new CleaningFragment());
                return true;
            case R.id.menu_cooling:
                showFragment(new CoolingFragment());
                return true;
            case R.id.menu_optimize:
                showFragment(new OptimizeFragment());
                return true;
            case R.id.menu_app_manager:
                showFragment(new AppManagerFragment());
                return true;
            case R.id.menu_system_info:
                showFragment(new SystemInfoFragment());
                return true;
            case R.id.menu_no_ads:
                showFragment(new NoAdsFragment());
                return true;
            case R.id.menu_store:
                showFragment(new StoreFragment());
                return true;
            case R.id.menu_language:
                showLanguages();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showFragment(Fragment fragment) {
        // commit() runs on a later pass of the main looper, so the new fragment is not in the
        // container until the looper idles.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * A tapped language is stored under "locale" and the activity starts again in it.
     */
    private void showLanguages() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new LanguageAdapter(this, getResources().getStringArray(R.array.languages)));
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.title_language).setView(list).create();
        list.addOnItemTouchListener(new RecyclerItemTouchListener(this, list, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The same position indexes both languages and language_codes, so the two arrays
                // must keep the same order and length; the tests expect row 1 to store "ru".
                Paper.book().write("locale", getResources().getStringArray(R.array.language_codes)[position]);
                dialog.dismiss();
                // A new instance runs applyLocale again with the stored code; finishing this one
                // drops the screen that is still in the old language.
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        }));
        dialog.show();
    }

    /**
     * Applies the stored language the way NotificationBroadcast does, before any text is read.
     */
    private void applyLocale() {
        // "en" is used until a language has been chosen; the code is lowercased before it becomes
        // a Locale.
        String lang = Paper.book().read("locale", "en");
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(lang.toLowerCase()));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}
