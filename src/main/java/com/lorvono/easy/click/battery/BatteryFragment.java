package com.lorvono.easy.click.battery;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lorvono.easy.click.App;
import com.lorvono.easy.click.R;
import com.lorvono.easy.click.ads.AdHelper;
import com.lorvono.easy.click.model.BatteryModel;
import com.lorvono.easy.click.ui.BatteryView;
import com.lorvono.easy.click.ui.ColorfulRingProgressView;
import com.lorvono.easy.click.utils.AdConfig;
import com.lorvono.easy.click.utils.PulseAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.paperdb.Paper;

import java.util.Timer;
import java.util.TimerTask;

public class BatteryFragment extends Fragment {

    /**
     * Gauge that each battery broadcast updates with the raw level and one of four state colours.
     */
    private BatteryView batteryView;
    /**
     * Context of the container, captured in onCreateView; the receiver and the dialog callbacks
     * read string and colour resources through it.
     */
    private Context context;

    /**
     * Shows the estimate in force: the chosen mode's label once optimization has run, otherwise a
     * fixed text for the level band.
     */
    private TextView timeLeftView;
    /**
     * Per-mode estimate labels, rewritten on every broadcast; timeLeftView copies its text from
     * one of these, so they must be filled first.
     */
    private TextView normalModeView;
    private TextView ultraModeView;
    private TextView extraModeView;

    /**
     * Tap targets for the three modes, which start optimization with mode 0, 1 and 2 in that
     * order.
     */
    private MaterialRippleLayout normalLayout;
    private MaterialRippleLayout ultraLayout;
    private MaterialRippleLayout extraLayout;

    /**
     * Persisted mode and optimize flags. This field is reassigned from storage on each battery
     * broadcast and stays null until the first one arrives, so the click handlers and the
     * completion code depend on that broadcast.
     */
    private BatteryModel batteryModel;
    /**
     * Latest interstitial. loadInterstitialAd replaces it on every call, and the completion path
     * of a non-subscriber run shows it if it has loaded.
     */
    private InterstitialAd interstitialAd;
    /**
     * Banner of the most recent non-subscriber dialog, assigned right after its load is requested.
     */
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_battery, container, false);

        // Requires a non-null container; a null container throws here before anything is bound or
        // registered.
        context = container.getContext();
        // Storage must be initialised before any Paper.book() read or write, including the one the
        // receiver makes.
        Paper.init(context);
        //Сразу вносим название toolbar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(context.getResources().getString(R.string.title_fragment_battery));
        batteryView = view.findViewById(R.id.battery_view);
        // Views are bound before the receiver is registered, because onReceive writes to the gauge
        // and all four text views.
        bindViews(view);
        // Battery-changed is a sticky broadcast, so registering also delivers the current state,
        // which fills the views and loads batteryModel.
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Preloads an interstitial so that it may be ready when the first non-subscriber run
        // finishes.
        loadInterstitialAd();
        // Mode 0. Without access, the permission check has already started a request and the tap
        // does nothing more, so the user taps again after granting.
        normalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkWriteSettingsPermission()) {
                    startOptimization(0);
                    // Exactly one of the three flags is left true. They are written right after
                    // the dialog is shown, which is well before any completion callback sets the
                    // optimize flag and saves the model again.
                    batteryModel.setNormal(true);
                    batteryModel.setUltra(false);
                    batteryModel.setExtreme(false);
                    // Saving the selection lets the next broadcast pick this mode's label once the
                    // optimize flag is true.
                    Paper.book().write("BatteryModel", batteryModel);

                }
            }
        });

        // Mode 1, with the same permission gate and flag pattern as mode 0.
        ultraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkWriteSettingsPermission()) {
                    startOptimization(1);
                    batteryModel.setNormal(false);
                    batteryModel.setUltra(true);
                    batteryModel.setExtreme(false);
                    Paper.book().write("BatteryModel", batteryModel);
                }
            }
        });

        // Mode 2, with the same permission gate and flag pattern as mode 0.
        extraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkWriteSettingsPermission()) {
                    startOptimization(2);
                    batteryModel.setNormal(false);
                    batteryModel.setUltra(false);
                    batteryModel.setExtreme(true);
                    Paper.book().write("BatteryModel", batteryModel);
                }
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so the receiver is not
        // called while the fragment is paused.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(batteryReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Registers again for each resume; the sticky broadcast refreshes the views at once.
            getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // A run's dialog that is still showing when the fragment resumes, for example after an
        // interstitial or another activity has covered it, is closed here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Fills the three mode labels. The receiver then reads one of them back with getText, so this
     * call has to come before the copy into timeLeftView.
     */
    private void setTimeTexts(String normalText, String ultraText, String extraText) {
        normalModeView.setText(normalText);
        ultraModeView.setText(ultraText);
        extraModeView.setText(extraText);
    }

    private void bindViews(View view) {
        timeLeftView = view.findViewById(R.id.tv_time_left);
        normalModeView = view.findViewById(R.id.tv_normal_mode);
        ultraModeView = view.findViewById(R.id.tv_ultra_mode);
        extraModeView = view.findViewById(R.id.tv_extra_mode);
        normalLayout = view.findViewById(R.id.mrl_normal);
        ultraLayout = view.findViewById(R.id.mrl_ultra);
        extraLayout = view.findViewById(R.id.mrl_extra);
    }

    /**
     * Runs on each battery broadcast. It sets the gauge, reloads the model and rewrites the
     * estimate texts for the level's band.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "level" extra is used as a percentage, and the scale extra is not read. A
            // missing extra gives 0, which takes the fourth colour and matches no estimate band.
            int level = intent.getIntExtra("level", 0);
            batteryView.setBatteryLevel(level);
            // The colour thresholds are checked from the top, so 80 gives state one, 60 state two,
            // 30 state three and 10 state four; a negative level sets no colour.
            if (level >= 75) {
                batteryView.setmColor(BatteryFragment.this.context.getResources().getColor(R.color.battery_state_one));
            } else if (level >= 50) {
                batteryView.setmColor(BatteryFragment.this.context.getResources().getColor(R.color.battery_state_two));
            } else if (level >= 25) {
                batteryView.setmColor(BatteryFragment.this.context.getResources().getColor(R.color.battery_state_three));
            } else if (level >= 0) {
                batteryView.setmColor(BatteryFragment.this.context.getResources().getColor(R.color.battery_state_four));
            }
            // Reloaded on every broadcast so that the flags saved by clicks and completions are
            // picked up. Any read failure falls back to a fresh model built with false.
            try {
                batteryModel = Paper.book().read("BatteryModel", new BatteryModel(false));
            } catch (Exception e) {
                batteryModel = new BatteryModel(false);
            }

            Resources resources = BatteryFragment.this.context.getResources();

            // The bands include their upper bound: 10 falls in this band and 11 in the next.
            // Levels 0 to 5, and anything above 100, match no band and leave all texts as they
            // were.
            if (level > 5 && level <= 10) {
                setTimeTexts(
                        "0 " + resources.getString(R.string.hour) + " 15 " + resources.getString(R.string.minute),
                        "2 " + resources.getString(R.string.hour) + " 25 " + resources.getString(R.string.minute),
                        "3 " + resources.getString(R.string.hour) + " 55 " + resources.getString(R.string.minute));

                // Once optimized, the chosen mode's label is copied. If no mode flag is set,
                // timeLeftView keeps its previous text.
                if (batteryModel.isOptimize()) {
                    if (batteryModel.isNormal()) {
                        timeLeftView.setText(normalModeView.getText());
                    } else if (batteryModel.isUltra()) {
                        timeLeftView.setText(ultraModeView.getText());
                    } else if (batteryModel.isExtreme()) {
                        timeLeftView.setText(extraModeView.getText());
                    }
                } else {
                    // In the bands up to 35, the non-optimized text equals the normal label of the
                    // same band.
                    timeLeftView.setText("0 " + resources.getString(R.string.hour) + " 15 " + resources.getString(R.string.minute));
                }
            } else if (level > 10 && level <= 15) {
                setTimeTexts(
                        "0 " + resources.getString(R.string.hour) + " 30 " + resources.getString(R.string.minute),
                        "3 " + resources.getString(R.string.hour) + " 05 " + resources.getString(R.string.minute),
                        "6 " + resources.getString(R.string.hour) + " 00 " + resources.getString(R.string.minute));
                if (batteryModel.isOptimize()) {
                    if (batteryModel.isNormal()) {
                        timeLeftView.setText(normalModeView.getText());
                    } else if (batteryModel.isUltra()) {
                        timeLeftView.setText(ultraModeView.getText());
                    } else if (batteryModel.isExtreme()) {
                        timeLeftView.setText(extraModeView.getText());
                    }
                } else {
                    timeLeftView.setText("0 " + resources.getString(R.string.hour) + " 30 " + resources.getString(R.string.minute));
                }
            } else if (level > 15 && level <= 25) {
                setTimeTexts(
                        "0 " + resources.getString(R.string.hour) + " 45 " + resources.getString(R.string.minute),
                        "3 " + resources.getString(R.string.hour) + " 50 " + resources.getString(R.string.minute),
                        "8 " + resources.getString(R.string.hour) + " 25 " + resources.getString(R.string.minute));
                if (batteryModel.isOptimize()) {
                    if (batteryModel.isNormal()) {
                        timeLeftView.setText(normalModeView.getText());
                    } else if (batteryModel.isUltra()) {
                        timeLeftView.setText(ultraModeView.getText());
                    } else if (batteryModel.isExtreme()) {
                        timeLeftView.setText(extraModeView.getText());
                    }
                } else {
                    timeLeftView.setText("0 " + resources.getString(R.string.hour) + " 45 " + resources.getString(R.string.minute));
                }

            } else if (level > 25 && level <= 35) {
                // Worked case: level 30 lands here, so the labels read 1 h 30, 4 h 45 and 12 h 55,
                // and an un-optimized model shows 1 h 30.
                setTimeTexts(
                        "1 " + resources.getString(R.string.hour) + " 30 " + resources.getString(R.string.minute),
                        "4 " + resources.getString(R.string.hour) + " 45 " + resources.getString(R.string.minute),
                        "12 " + resources.getString(R.string.hour) + " 55 " + resources.getString(R.string.minute));
                if (batteryModel.isOptimize()) {
                    if (batteryModel.isNormal()) {
                        timeLeftView.setText(normalModeView.getText());
                    } else if (batteryModel.isUltra()) {
                        timeLeftView.setText(ultraModeView.getText());
                    } else if (batteryModel.isExtreme()) {
                        timeLeftView.setText(extraModeView.getText());
                    }
                } else {
                    timeLeftView.setText("1 " + resources.getString(R.string.hour) + " 30 " + resources.getString(R.string.minute));
                }
            } else if (level > 35 && level <= 50) {

                setTimeTexts(
                        "5 " + resources.getString(R.string.hour) + " 20 " + resources.getString(R.string.minute),
                        "9 " + resources.getString(R.string.hour) + " 25 " + resources.getString(R.string.minute),
                        "22 " + resources.getString(R.string.hour) + " 00 " + resources.getString(R.string.minute));
                if (batteryModel.isOptimize()) {
                    if (batteryModel.isNormal()) {
                        timeLeftView.setText(normalModeView.getText());
                    } else if (batteryModel.isUltra()) {
                        timeLeftView.setText(ultraModeView.getText());
                    } else if (batteryModel.isExtreme()) {
                        timeLeftView.setText(extraModeView.getText());
                    }
                } else {
                    // In this band the non-optimized text is 2 h 20, while the normal label reads
                    // 5 h 20.
                    timeLeftView.setText("2 " + resources.getString(R.string.hour) + " 20 " + resources.getString(R.string.minute));
                }
            } else if (level > 50 && level <= 65) {

                setTimeTexts(
                        "7 " + resources.getString(R.string.hour) + " 30 " + resources.getString(R.string.minute),
                        "11 " + resources.getString(R.string.hour) + " 10 " + resources.getString(R.string.minute),
                        "28 " + resources.getString(R.string.hour) + " 15 " + resources.getString(R.string.minute));
                if (batteryModel.isOptimize()) {
                    if (batteryModel.isNormal()) {
                        timeLeftView.setText(normalModeView.getText());
                    } else if (batteryModel.isUltra()) {
                        timeLeftView.setText(ultraModeView.getText());
                    } else if (batteryModel.isExtreme()) {
                        timeLeftView.setText(extraModeView.getText());
                    }
                } else {
                    // From 51 up, the non-optimized text equals the normal label of the band
                    // below; at level 60 it shows 5 h 20, while normal shows 7 h 30.
                    timeLeftView.setText("5 " + resources.getString(R.string.hour) + " 20 " + resources.getString(R.string.minute));
                }
            } else if (level > 65 && level <= 75) {
                setTimeTexts(
                        "9 " + resources.getString(R.string.hour) + " 10 " + resources.getString(R.string.minute),
                        "14 " + resources.getString(R.string.hour) + " 25 " + resources.getString(R.string.minute),
                        "30 " + resources.getString(R.string.hour) + " 55 " + resources.getString(R.string.minute));
                if (batteryModel.isOptimize()) {
                    if (batteryModel.isNormal()) {
                        timeLeftView.setText(normalModeView.getText());
                    } else if (batteryModel.isUltra()) {
                        timeLeftView.setText(ultraModeView.getText());
                    } else if (batteryModel.isExtreme()) {
                        timeLeftView.setText(extraModeView.getText());
                    }
                } else {
                    timeLeftView.setText("7 " + resources.getString(R.string.hour) + " 30 " + resources.getString(R.string.minute));
                }
            } else if (level > 75 && level <= 85) {
                setTimeTexts(
                        "14 " + resources.getString(R.string.hour) + " 15 " + resources.getString(R.string.minute),
                        "17 " + resources.getString(R.string.hour) + " 10 " + resources.getString(R.string.minute),
                        "38 " + resources.getString(R.string.hour) + " 50 " + resources.getString(R.string.minute));
                if (batteryModel.isOptimize()) {
                    if (batteryModel.isNormal()) {
                        timeLeftView.setText(normalModeView.getText());
                    } else if (batteryModel.isUltra()) {
                        timeLeftView.setText(ultraModeView.getText());
                    } else if (batteryModel.isExtreme()) {
                        timeLeftView.setText(extraModeView.getText());
                    }
                } else {
                    timeLeftView.setText("9 " + resources.getString(R.string.hour) + " 10 " + resources.getString(R.string.minute));
                }
            } else if (level > 85 && level <= 100) {
                setTimeTexts(
                        "20 " + resources.getString(R.string.hour) + " 45 " + resources.getString(R.string.minute),
                        "30 " + resources.getString(R.string.hour) + " 00 " + resources.getString(R.string.minute),
                        "60 " + resources.getString(R.string.hour) + " 55 " + resources.getString(R.string.minute));
                if (batteryModel.isOptimize()) {
                    if (batteryModel.isNormal()) {
                        timeLeftView.setText(normalModeView.getText());
                    } else if (batteryModel.isUltra()) {
                        timeLeftView.setText(ultraModeView.getText());
                    } else if (batteryModel.isExtreme()) {
                        timeLeftView.setText(extraModeView.getText());
                    }
                } else {
                    // At level 90 the labels read 20 h 45, 30 h 00 and 60 h 55, while the
                    // non-optimized text is 14 h 15.
                    timeLeftView.setText("14 " + resources.getString(R.string.hour) + " 15 " + resources.getString(R.string.minute));
                }

            }
        }
    };

    //Установка яркости
    public void setScreenBrightness(int brightnessPercent) {
        // The argument is treated as a brightness percentage. It is clamped to 0..100, then scaled
        // to 0..255 with integer division for SCREEN_BRIGHTNESS. Callers pass 50, 30 and 5, which
        // write 127, 76 and 12. Nothing is written without an activity and write-settings access.
        int brightness;
        boolean hasPermission = false;
        if (brightnessPercent < 0) {
            brightnessPercent = 0;
        } else if (brightnessPercent > 100)
            brightnessPercent = 100;
        brightness = (brightnessPercent * 255) / 100;

        // From API 23, access is the per-app system toggle; below that, the WRITE_SETTINGS
        // manifest permission decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = Settings.System.canWrite(getActivity());
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_SETTINGS)
                    == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        }

        if (getActivity() != null && hasPermission) {
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
    }

    /**
     * Returns true with granted access: from API 23 the system toggle with an activity, below 23
     * the manifest permission. Without access it starts the request as a side effect.
     */
    private boolean checkWriteSettingsPermission() {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A missing activity counts as no access and goes on to requestWriteSettings, which
            // does nothing without an activity, so the result is false.
            if ((getActivity() == null) || !Settings.System.canWrite(getActivity())) {
                //в этом случае запрашиваем разрешение на изменение настроек.
                requestWriteSettings();
            } else {
                hasPermission = true;
            }
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_SETTINGS)
                == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        } else {
            requestWriteSettings();
        }
        return hasPermission;
    }

    /**
     * Checks access again and, without it, asks for it. From API 23 it opens the system screen,
     * whose return arrives in onActivityResult; below that it makes a runtime request, whose
     * answer arrives in onRequestPermissionsResult. Both use request code 123.
     */
    private void requestWriteSettings() {
        if (getActivity() != null) {
            boolean granted = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                granted = Settings.System.canWrite(getContext());
            } else {
                granted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intentSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    if (getActivity() != null) {
                        // The package URI makes the settings screen open this app's own toggle
                        // rather than a list of apps.
                        intentSettings.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intentSettings, 123);
                    }
                } else {
                    //-- Request the WRITE_SETTINGS permission --//
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_SETTINGS}, 123);
                }
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The only activity request with code 123 is made on the API 23 path, which is why
        // canWrite can be called despite the lint suppression. resultCode is ignored, and the
        // toggle itself is read again instead.
        if (requestCode == 123) {
            if (Settings.System.canWrite(getActivity())) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted runtime request closes the dialog held in the field. A denial leaves
        // everything as it is, and the next tap asks again.
        if (requestCode == 123 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }

    /**
     * Dialog of the most recent run. Each startOptimization replaces it, and every delayed
     * dismiss, ad listener and resume check closes whatever this field holds at that moment.
     */
    Dialog dialog;
    /**
     * Phase 1 ring, created only when the banner loads during a non-subscriber run.
     */
    ObjectAnimator progressAnimator;

    /**
     * Builds a new dialog, starts a ring animation on it and a timed text sequence, then shows it.
     * Non-subscribers get a 15 s ring that a loaded banner can replace with a shorter one, plus a
     * 17 s timer. Subscribers get a 6 s ring whose end listener completes the run directly.
     */
    public void startOptimization(final int mode) {

        dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_anim_battery);
        // Not cancelable, so the back key cannot close it; only the delayed dismisses, the ad
        // callbacks, the timer or onResume do.
        dialog.setCancelable(false);

        final ColorfulRingProgressView ringView = dialog.findViewById(R.id.crpv);
        ImageView doneImage = dialog.findViewById(R.id.image_done);
        final TextView percentText = dialog.findViewById(R.id.textView);
        final TextView infoText = dialog.findViewById(R.id.tv_info);
        final Button closeButton = dialog.findViewById(R.id.img_close);
        TextView doWorkText = dialog.findViewById(R.id.tv_do_work);

        // ObjectAnimator drives the "percent" property through a setPercent(float) setter on the
        // ring view, from 0 to 100.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ringView, "percent", 0, 100);
        objectAnimator.setInterpolator(new LinearInterpolator());

        if (!App.isSubscribed()) {

            objectAnimator.setDuration(15000);

            // Phase 0 starts from 0 over 15000 ms, and its completion is gated on the ring reaching
            // its end.
            addProgressListener(objectAnimator, percentText, infoText, doWorkText, doneImage, mode, closeButton, 0, 15000, 0);
            // The banner is loaded into the dialog's own ad view. Its load callbacks decide
            // whether the ring keeps running or is replaced.
            AdHelper adHelper = AdHelper.getInstance();
            AdView bannerView = dialog.findViewById(R.id.adView);
            adHelper.loadAd(bannerView, new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    long estimatedDuration;
                    int startTime = 0;
                    try {
                        // The play time in ms divided by 150 gives the ring's current percent,
                        // since 15000 / 150 = 100. If the banner loads at 4500 ms, startTime is 30
                        // and the ring resumes from 30 % over 5000 ms.
                        long currentPlay = objectAnimator.getCurrentPlayTime();
                        startTime = (int) currentPlay / 150;
                        Paper.book().write("startTime", startTime);
                        estimatedDuration = estimateDuration(currentPlay);
                    } catch (Exception e) {
                        // If any step throws, the new ring runs for 6000 ms, and startTime keeps
                        // whatever value it had reached, 0 if the play time was never read.
                        estimatedDuration = 6000;
                        Toast.makeText(context, "Непредвиденная ошибка", Toast.LENGTH_LONG).show();
                    }
                    // Starting at startTime lets the new ring pick up where the cancelled one
                    // stopped instead of jumping back to 0.
                    progressAnimator = ObjectAnimator.ofFloat(ringView, "percent", startTime, 100);
                    progressAnimator.setInterpolator(new LinearInterpolator());
                    progressAnimator.setDuration(estimatedDuration);
                    // The old ring is cancelled before the new one starts. Its listener stops its
                    // counters on cancel, and its end callback skips completion because the
                    // fraction is below 1, so only the phase 1 listener completes the run.
                    objectAnimator.cancel();
                    addProgressListener(progressAnimator, percentText, infoText, doWorkText, doneImage, mode, closeButton, startTime, (int) estimatedDuration, 1);
                    progressAnimator.start();
                }
            });
            adView = bannerView;
            // Captured so that the timer closes this run's dialog even if a later tap has replaced
            // the field.
            final Dialog runDialog = dialog;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Fires 17000 ms after start, 2000 ms past the 15000 ms ring. It closes this
                    // run's dialog, not one a later run has put in the field, and then stops the
                    // timer.
                    if (runDialog != null) {
                        runDialog.dismiss();
                    }
                    timer.cancel();
                }
            }, 17000);

        } else {
            // Subscriber path. The ring and a 0 to 100 percent counter both run for 6000 ms, with
            // no banner or timer.
            objectAnimator.setDuration(6000);
            animateCounter(0, 100, 6000, percentText, " %");
            // Cancel and repeat do nothing here. Only the end callback matters, and it always
            // completes the run.
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    infoText.setVisibility(View.VISIBLE);
                    percentText.setVisibility(View.GONE);
                    infoText.setText(context.getResources().getString(R.string.battery_dialog_result_message));
                    doWorkText.setVisibility(View.GONE);
                    doneImage.setVisibility(View.VISIBLE);
                    PulseAnimator.pulse(closeButton);
                    // Setting the optimize flag and saving it makes the next broadcast show the
                    // chosen mode's label in timeLeftView.
                    batteryModel.setOptimize(true);
                    Paper.book().write("BatteryModel", batteryModel);

                    // Mode 0 only lowers brightness; mode 1 also turns Bluetooth off; mode 2 also
                    // turns Wi-Fi and Bluetooth off. Any other value changes no setting.
                    switch (mode) {
                        case 0:
                            setScreenBrightness(50);
                            break;
                        case 1:
                            setScreenBrightness(30);
                            disableBluetooth();
                            break;
                        case 2:
                            setScreenBrightness(5);
                            disableWifi();
                            disableBluetooth();
                            break;
                    }
                    // The dialog closes 1000 ms after the ring ends, so the result message and the
                    // done image are visible for that second.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1000);
                }
            });
        }

        // Started only after its listener is attached, so the onAnimationStart in
        // addProgressListener fires and the percent counters begin.
        objectAnimator.start();

        // Each mode shows its own four messages, at 0, 2, 4 and 6 s. On the subscriber path the
        // dialog closes at about 7 s, so the last message shows for roughly a second.
        switch (mode) {
            case 0:
                showTextSequence(1500, Techniques.DropOut, doWorkText, context.getResources().getString(R.string.nermal_text_one)
                        , context.getResources().getString(R.string.nermal_text_two),
                        context.getResources().getString(R.string.nermal_text_three),
                        context.getResources().getString(R.string.nermal_text_four));
                break;
            case 1:
                showTextSequence(1500, Techniques.DropOut, doWorkText, context.getResources().getString(R.string.ultra_text_one)
                        , context.getResources().getString(R.string.ultra_text_two),
                        context.getResources().getString(R.string.ultra_text_three),
                        context.getResources().getString(R.string.ultra_text_four));
                break;
            case 2:
                showTextSequence(1500, Techniques.DropOut, doWorkText, context.getResources().getString(R.string.extreme_text_one)
                        , context.getResources().getString(R.string.extreme_text_two),
                        context.getResources().getString(R.string.extreme_text_three),
                        context.getResources().getString(R.string.extreme_text_four));
                break;
        }

        // Shown after the ring, counters and text timers have already started, so the first frames
        // are already in progress when the dialog appears.
        dialog.show();
    }

    /**
     * Maps the time already played on the 15000 ms ring to the duration of the resumed ring, so
     * the later the banner loads, the shorter the rest. Seconds are truncated: 2999 ms gives 2 and
     * 8000 ms, 7000 ms gives 7 and 3000 ms, and anything past 13 s gives 800 ms.
     */
    private long estimateDuration(long currentPlay) {
        long result;
        long calc = currentPlay / 1000;
        if (calc <= 3) {
            result = 8000;
        } else if (calc > 3 && calc <= 6) {
            result = 5000;
        } else if (calc > 6 && calc <= 10) {
            result = 3000;
        } else if (calc > 10 && calc <= 13) {
            result = 2000;
        } else {
            result = 800;
        }
        return result;
    }

    /**
     * Attaches the listener that runs a ring's percent counters from startTime to 100 over
     * duration and, when the ring completes, shows the result, saves the flag, applies the mode's
     * settings and then handles ad or dismiss. phase 0 is the first non-subscriber ring and phase
     * 1 the ring that replaces it after the banner loads.
     */
    private void addProgressListener(final ObjectAnimator animator, final TextView percentText,
                                     final TextView infoText, final TextView doWorkText, final ImageView doneImage,
                                     final int mode, final Button closeButton, final int startTime, final int duration, final int phase) {

        animator.addListener(new Animator.AnimatorListener() {
            // This ring's percent counters, stopped when the ring is cancelled.
            private ValueAnimator valueAnimator;
            private ValueAnimator counter;

            @Override
            public void onAnimationStart(Animator animation) {
                Log.d("tagStartTime", Integer.toString(startTime));
                // Two counters with the same range and duration both write the same percent text.
                // Both are kept in fields so that onAnimationCancel can stop them.
                valueAnimator = ValueAnimator.ofInt(startTime, 100);
                valueAnimator.setDuration(duration);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        percentText.setText(animation.getAnimatedValue().toString() + " %");
                    }
                });
                valueAnimator.start();
                counter = animateCounter(startTime, 100, duration, percentText, " %");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("tagLong", "valueAnim " + Integer.toString(phase));
                // Cancelling an animator also calls onAnimationEnd, so for phase 0 the completion
                // runs only when the ring has reached its end (the play time already reads 0
                // here, so the fraction is checked). When onAdLoaded
                // cancels the first ring to hand over to phase 1, this falls through to the log
                // branch instead. Phase 1 always completes.
                if (phase != 0 || animator.getAnimatedFraction() >= 1) {
                    infoText.setVisibility(View.VISIBLE);
                    percentText.setVisibility(View.GONE);
                    infoText.setText(context.getResources().getString(R.string.battery_dialog_result_message));
                    doWorkText.setVisibility(View.GONE);
                    doneImage.setVisibility(View.VISIBLE);
                    PulseAnimator.pulse(closeButton);
                    batteryModel.setOptimize(true);
                    Paper.book().write("BatteryModel", batteryModel);

                    // This is the same mode-to-settings mapping as on the subscriber path.
                    switch (mode) {
                        case 0:
                            setScreenBrightness(50);
                            break;
                        case 1:
                            setScreenBrightness(30);
                            disableBluetooth();
                            break;
                        case 2:
                            setScreenBrightness(5);
                            disableWifi();
                            disableBluetooth();
                            break;
                    }

                    // For non-subscribers, the loaded interstitial is shown 1000 ms after
                    // completion. If none is ready, a new one is requested and the dialog closes
                    // at once.
                    if (!App.isSubscribed()) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    loadInterstitialAd();
                                    dialog.dismiss();
                                }
                            }
                        }, 1000);

                        // The listener is set now, before the delayed show runs, so the dialog
                        // closes after the ad is closed or fails, and closing also requests a
                        // fresh ad for the next run.
                        if (interstitialAd != null) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onAdClosed() {
                                    loadInterstitialAd();
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        // For subscribers, the dialog closes 1000 ms after completion with no ad.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 1000);
                    }
                } else {
                    Log.d("tagLong", "IF " + Long.toString(animator.getCurrentPlayTime()));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Stops the counters so they no longer overwrite the percent text after a phase 0
                // ring is cancelled for the handover.
                valueAnimator.cancel();
                counter.cancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Posts four runnables on the current thread's looper, at 0, 2000, 4000 and 6000 ms. Each
     * replaces the message and replays the technique for duration ms. Nothing cancels them when
     * the dialog closes early.
     */
    private void showTextSequence(final long duration, final Techniques technique, final TextView doWorkText, final String textOne,
                                  final String textTwo, final String textThree, final String textFour) {

        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Only the first step makes the view visible; the later steps assume it still is.
                doWorkText.setVisibility(View.VISIBLE);
                doWorkText.setText(textOne);
                YoYo.with(technique)
                        .duration(duration)
                        .repeat(1)
                        .playOn(doWorkText);
            }
        }, 0);
        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                doWorkText.setText(textTwo);
                YoYo.with(technique)
                        .duration(duration)
                        .repeat(1)
                        .playOn(doWorkText);
            }
        }, 2000);
        Handler handler3 = new Handler();
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                doWorkText.setText(textThree);
                YoYo.with(technique)
                        .duration(duration)
                        .repeat(1)
                        .playOn(doWorkText);

            }
        }, 4000);

        Handler handler4 = new Handler();
        handler4.postDelayed(new Runnable() {
            @Override
            public void run() {
                doWorkText.setText(textFour);
                YoYo.with(technique)
                        .duration(duration)
                        .repeat(1)
                        .playOn(doWorkText);
            }
        }, 6000);
    }

    //Выключение wifi
    private void disableWifi() {
        // Gets the Wi-Fi service through the application context, and needs an attached activity
        // to reach it.
        WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
    }

    private void disableBluetooth() {
        // getDefaultAdapter returns null on devices without Bluetooth. The resulting
        // NullPointerException is caught and reported with a short toast.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            }
        } catch (NullPointerException e) {
            Toast.makeText(getContext(), "No Bluetooth", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts an integer animation at once and writes each value with the postfix into the view.
     * The animator is returned so that a caller can cancel it.
     */
    private ValueAnimator animateCounter(int from, int to, int duration, final TextView counter, final String postfix) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                counter.setText(animation.getAnimatedValue().toString() + postfix);
            }
        });
        valueAnimator.start();
        return valueAnimator;
    }

    /**
     * Builds a new interstitial on every call, replacing the field, and starts its load. With no
     * activity attached, the old instance stays.
     */
    private void loadInterstitialAd() {
        if (getActivity() != null) {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(AdConfig.rewardedAdUnitId);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
