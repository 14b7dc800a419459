/*
 * Shows the battery temperature from the sticky battery broadcast in one of four colour states,
 * and runs a timed cooling screen whose result is stored with Paper. While no cooling is stored,
 * onResume registers the receiver. The receiver sets the text and the state and re-arms the cool
 * button. Above 30 °C a click draws a random cooled value, stores it and opens a full-screen
 * dialog. In that dialog up to nine user apps are removed one by one while a ring fills. A second,
 * shorter animator takes over when a banner loads, or at once when ads are off. When the ring
 * finishes, the listener shows the drop, marks the model as cooled, dismisses the dialog and
 * schedules a repeating alarm.
 */
package com.lorvono.easy.click.battery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.lorvono.easy.click.App;
import com.lorvono.easy.click.R;
import com.lorvono.easy.click.adapter.AppIconAdapter;
import com.lorvono.easy.click.ads.AdHelper;
import com.lorvono.easy.click.alarm.CoolingAlarm;
import com.lorvono.easy.click.model.AppsModel;
import com.lorvono.easy.click.model.CoolingModel;
import com.lorvono.easy.click.ui.ColorfulRingProgressView;
import com.lorvono.easy.click.utils.AdConfig;
import com.lorvono.easy.click.utils.PulseAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import io.paperdb.Paper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Must be hosted by an AppCompatActivity that has a support action bar, because onCreateView casts
 * the activity and sets the bar's title.
 */
public class CoolingFragment extends Fragment {

    private Context context;
    private ImageView thermometerView;
    private TextView temperatureView;
    private TextView titleView;
    private TextView descriptionView;
    private Button coolButton;
    private CoolingModel coolingModel;
    private List<AppsModel> appList;
    private AppIconAdapter appAdapter;
    /**
     * Whole-degree value of the latest battery reading. The result text subtracts the drawn cooled
     * value from it.
     */
    private int lastTemperature;
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * The cooling dialog from showCoolingDialog. The 17 s timer, the ad listeners and the end
     * listener all dismiss it through this field, so they close whichever dialog was created last.
     */
    Dialog dialog;

    /**
     * Second ring animator. It runs from the percent already reached to 100 in the estimated
     * remaining time.
     */
    ObjectAnimator percentAnimator;

    /**
     * Receiver for ACTION_BATTERY_CHANGED. Any exception while updating is logged and that update
     * is dropped.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 385 becomes 38.5 and
                // falls in the normal band. A missing extra gives 0 and the cold state.
                float temperature = ((float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10;

                temperatureView.setText(temperature + " °C");

                // This truncates rather than rounds, so 36.9 is stored as 36. The cool result
                // shows how far it fell below this reading.
                lastTemperature = (int) temperature;
                // Bands are: up to 30 cold, above 30 up to 40 normal, above 40 up to 50 warm, and
                // above 50 hot.
                if (temperature <= 30) showColdState();

                else if (temperature > 30 && temperature <= 40) showNormalState();

                else if (temperature > 40 && temperature <= 50) showWarmState();

                else showHotState();


                // The listener is replaced on every broadcast, so the button follows the latest
                // reading. Above 30, a click draws a value from 21 to 29 as the cooled
                // temperature. It persists that value before the dialog opens, so the end listener
                // can read it back from Paper.
                if (temperature > 30) {
                    coolButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            coolingModel.setCooling(randomInRange(20, 30));

                            Paper.book().write("coolingModel", coolingModel);
                            showCoolingDialog();
                        }
                    });
                } else {
                    coolButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.alrady_cooling), Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            } catch (Exception e) {
                Log.e("CPU Cooler", e.getLocalizedMessage());
            }
        }
    };

    /**
     * Creates a fresh interstitial and starts loading it when an activity is attached. It is
     * called on create, and again after the ad closes or was not ready, so a later cooling can
     * show one. With no activity, the field keeps its old ad or stays null.
     */
    private void loadInterstitialAd() {
        if (getActivity() != null) {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(AdConfig.nativeAdUnitId);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Besides the recolouring, this state disables clicks and puts the result message on the
     * button. A later setOnClickListener, as in the receiver and onCreateView, makes the view
     * clickable again, so the already-cooling toast still appears.
     */
    private void showColdState() {
        thermometerView.setColorFilter(ContextCompat.getColor(context, R.color.tint_thermometer_cold), PorterDuff.Mode.SRC_IN);
        titleView.setText(context.getResources().getString(R.string.title_cold));
        coolButton.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_cooling_cold));
        descriptionView.setText(context.getResources().getString(R.string.description_cold));
        coolButton.setClickable(false);
        coolButton.setText(context.getResources().getString(R.string.cooling_dialog_result_message));
    }

    /**
     * The hot, normal and warm states differ only in colour, drawable and strings. None of them
     * resets the button text or the clickability that showColdState changes.
     */
    private void showHotState() {
        thermometerView.setColorFilter(ContextCompat.getColor(context, R.color.tint_thermometer_hot), PorterDuff.Mode.SRC_IN);
        titleView.setText(context.getResources().getString(R.string.title_hot));
        coolButton.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_cooling_hot));
        descriptionView.setText(context.getResources().getString(R.string.description_hot));
    }

    private void showNormalState() {
        thermometerView.setColorFilter(ContextCompat.getColor(context, R.color.tint_thermometer_normal), PorterDuff.Mode.SRC_IN);
        titleView.setText(context.getResources().getString(R.string.title_normal));
        coolButton.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_cooling_normal));
        descriptionView.setText(context.getResources().getString(R.string.description_normal));
    }

    private void showWarmState() {
        thermometerView.setColorFilter(ContextCompat.getColor(context, R.color.tint_thermometer_warm), PorterDuff.Mode.SRC_IN);
        titleView.setText(context.getResources().getString(R.string.title_warm));
        coolButton.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_cooling_warm));
        descriptionView.setText(context.getResources().getString(R.string.description_warm));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getActivity() != null) getActivity().unregisterReceiver(batteryReceiver);
        } catch (Exception ex) {
            Log.e("CPUCooler", ex.getLocalizedMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The try absorbs the IllegalArgumentException unregisterReceiver throws when the
        // receiver is not registered, as while a cooling is stored.
        try {
            getActivity().unregisterReceiver(batteryReceiver);
        } catch (IllegalArgumentException ex) {
            Log.e("CPUCooler", ex.getLocalizedMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering for ACTION_BATTERY_CHANGED, a sticky broadcast, delivers the current reading
        // at once. It is registered only when no cooling is stored, which keeps the cold state.
        if (getActivity() != null && !coolingModel.isCooling())
            getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Fills appList with user apps, meaning those without FLAG_SYSTEM, and skips one fixed package
     * name. app_count values 0 to 8 each add one app. At 9 the return ends the whole loop, so at
     * most nine are added. appList must be set before the call, as showCoolingDialog does.
     */
    public void loadInstalledApps() {
        PackageManager pm = getActivity().getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        if (packages != null) {
            int app_count = 0;
            for (int i = 0; i < packages.size(); i++) {
                String package_name = packages.get(i).packageName;
                Log.e("packageName-->", "" + package_name);
                if (!package_name.equals("com.lorvono.turbo.total")) {
                    try {
                        //Label name---
                        ApplicationInfo app = pm.getApplicationInfo(package_name, PackageManager.GET_META_DATA);
                        String applicationName = (String) pm.getApplicationLabel(app);
                        AppsModel appObj = new AppsModel();
                        String dir = pm.getApplicationInfo(package_name, PackageManager.GET_META_DATA).publicSourceDir;
                        File file = new File(dir);
                        long fileSizeInBytes = file.length();
                        Log.e("SIZE", "" + fileSizeInBytes / 1000000);
                        // Size is the length of the file at publicSourceDir in whole megabytes
                        // plus 20. For example, 45,600,000 bytes gives 45 + 20, stored as "65MB".
                        appObj.setSize((fileSizeInBytes / 1000000 + 20) + "MB");

                        //Icon Package Name
                        ApplicationInfo ai = pm.getApplicationInfo(package_name, PackageManager.GET_META_DATA);
                        Drawable icon = getActivity().getPackageManager().getApplicationIcon(packages.get(i).packageName);
                        appObj.setImage(icon);

                        Log.e("ico-->", "" + icon);

                        if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            if (app_count > 8)
                                return;
                            app_count++;
                            appList.add(appObj);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that cannot be looked up is logged and skipped, and the loop
                        // continues.
                        Log.e("ERROR", "Unable to find icon for package '" + package_name + "': " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Builds the non-cancelable dialog, fills its horizontal app strip and starts a linear 15 s
     * ring from 0 to 100 in phase 0. A Timer closes the dialog after 17 s, and seven delayed
     * removals take apps off the front of the strip. Then either the banner's onAdLoaded or, with
     * ads off, the code right away swaps in a shorter phase 1 animator that finishes the cooling.
     */
    public void showCoolingDialog() {

        dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.activity_full_booster);
        dialog.setCancelable(false);
        final ColorfulRingProgressView ringView = dialog.findViewById(R.id.crpv);
        final ImageView doneImage = dialog.findViewById(R.id.image_done);
        final TextView textView = dialog.findViewById(R.id.textView);
        final TextView infoText = dialog.findViewById(R.id.tv_info);
        final Button imgClose = dialog.findViewById(R.id.img_close);

        // A new list on each call, so apps from an earlier dialog are not shown again.
        appList = new ArrayList<>();
        loadInstalledApps();
        final RecyclerView mRecycler = dialog.findViewById(R.id.recycler_view);
        mRecycler.setItemAnimator(new SlideInLeftAnimator());
        appAdapter = new AppIconAdapter(getActivity(), appList);
        mRecycler.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                        false)
        );


        // This replaces the SlideInLeftAnimator set above, so removals use the overshooting
        // slide-up animation.
        mRecycler.setItemAnimator(
                new SlideInUpAnimator(new OvershootInterpolator(1f))
        );

        mRecycler.computeHorizontalScrollExtent();
        mRecycler.setAdapter(
                appAdapter
        );
        appAdapter.notifyDataSetChanged();


        // The ring's percent goes from 0 to 100 over 15000 ms, which is 150 ms per percent. The
        // startTime division below relies on that ratio.
        final ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(ringView, "percent", 0f, 100f);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(15000);

        // Phase 0: ending this animator completes the cooling only if its fraction reached 1.
        attachAnimationListener(progressAnimator, textView, infoText, doneImage, imgClose, mRecycler, 0, 15000, 0);

        final Timer timer = new Timer();
        // Runs on the timer's thread 2 s after the 15 s ring would end. Cancelling the timer
        // inside its own task releases that thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                timer.cancel();
            }
        }, 17000);
        progressAnimator.start();
        try {
            Handler handler = new Handler();
            // Posts removals at 1 s through 7 s, seven in all, each at index 0. With nine apps two
            // remain; with fewer, the list ends up empty.
            for (int durationMillis = 1000; durationMillis < 8000; durationMillis += 1000) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        removeAppAt(0);
                    }
                }, durationMillis);
            }
        } catch (Exception e) {
        }

        // With ads on, the handover waits for the banner's onAdLoaded. If that never comes, the
        // phase 0 ring runs its full 15 s and finishes the cooling itself.
        if (!App.isAdFree()) {
            AdHelper adHelper = AdHelper.getInstance();
            AdView bannerView = dialog.findViewById(R.id.adView);
            adHelper.loadAd(bannerView, new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {

                    int startTime = 0;
                    long remainingDuration;

                    try {
                        long currentPlayTime = progressAnimator.getCurrentPlayTime();
                        // The int cast applies to the play time before the division. For example,
                        // 3000 ms gives 20, the percent the 15 s ring had reached, so the new ring
                        // resumes there.
                        startTime = (int) currentPlayTime / 150;
                        Paper.book().write("startTime", startTime);
                        remainingDuration = estimateDuration(currentPlayTime);
                    } catch (Exception e) {
                        Toast.makeText(context, "Непредвиденная ошибка", Toast.LENGTH_LONG).show();
                        // On failure the new ring lasts 6 s, starting from whatever startTime was
                        // set before the exception.
                        remainingDuration = 6000;
                    }
                    percentAnimator = ObjectAnimator.ofFloat(ringView, "percent", startTime, 100f);
                    percentAnimator.setInterpolator(new LinearInterpolator());
                    percentAnimator.setDuration(remainingDuration);
                    // Cancelling calls onAnimationEnd on the first animator's listener. The phase 0
                    // guard makes that call return early, so cooling finishes only once, from
                    // percentAnimator.
                    progressAnimator.cancel();
                    attachAnimationListener(percentAnimator, textView, infoText, doneImage, imgClose, mRecycler, startTime, (int) remainingDuration, 1);
                    percentAnimator.start();
                }
            });
            adView = bannerView;
        } else {
            // Ads off: the handover runs at once, so the play time read here is only what passed
            // since start() just above.
            int startTime = 0;
            long remainingDuration;
            try {
                long currentPlayTime = progressAnimator.getCurrentPlayTime();
                startTime = (int) currentPlayTime / 150;
                Paper.book().write("startTime", startTime);
                remainingDuration = estimateDuration(currentPlayTime);
            } catch (Exception e) {
                Toast.makeText(context, "Непредвиденная ошибка", Toast.LENGTH_LONG).show();
                remainingDuration = 6000;
            }
            percentAnimator = ObjectAnimator.ofFloat(ringView, "percent", startTime, 100f);
            percentAnimator.setInterpolator(new LinearInterpolator());
            percentAnimator.setDuration(remainingDuration);
            progressAnimator.cancel();
            attachAnimationListener(percentAnimator, textView, infoText, doneImage, imgClose, mRecycler, startTime, (int) remainingDuration, 1);
            percentAnimator.start();
        }
        dialog.show();
    }

    /**
     * Must run before any state method or broadcast, since those write to these views.
     */
    private void bindViews(View rootView) {
        thermometerView = rootView.findViewById(R.id.img_thermometer);
        temperatureView = rootView.findViewById(R.id.tv_temperature);
        titleView = rootView.findViewById(R.id.tv_title);
        descriptionView = rootView.findViewById(R.id.tv_description);
        coolButton = rootView.findViewById(R.id.btn_cooling);
    }


    /**
     * Notifies the adapter before removing the element. Any exception from the removal is
     * swallowed, such as an index past the end once the list is empty.
     */
    public void removeAppAt(int position) {

        appAdapter.notifyItemRemoved(position);
        try {
            appList.remove(position);
        } catch (Exception e) {

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cooling, container, false);
        context = container.getContext();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(context.getResources().getString(R.string.title_fragment_cooling));

        try {
            // Falls back to a new model if the key is absent (through read's default) or if
            // reading throws.
            coolingModel = Paper.book().read("coolingModel", new CoolingModel());
        } catch (Exception e) {
            coolingModel = new CoolingModel();
        }

        bindViews(root);
        loadInterstitialAd();

        // onResume registers the receiver only when no cooling is stored. Otherwise the stored
        // value is shown in the cold state.
        if (coolingModel.isCooling()) {
            showColdState();
            temperatureView.setText(coolingModel.getCooling() + " °C");
            coolButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, context.getResources().getString(R.string.alrady_cooling), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return root;
    }


    /**
     * Maps the whole seconds elapsed on the first ring to a remaining time that shrinks as more
     * has passed. 0 to 3 s gives 8000 ms, 4 to 6 gives 5000, 7 to 10 gives 3000, 11 to 13 gives
     * 2000, and later 800. For example, 5500 ms is 5 s, so 5000 ms.
     */
    private long estimateDuration(long currentPlayTime) {
        long p = currentPlayTime / 1000;
        if (p <= 3)
            return 8000l;
        else if (p > 3 && p <= 6)
            return 5000l;
        else if (p > 6 && p <= 10)
            return 3000l;
        else if (p > 10 && p <= 13)
            return 2000l;
        else return 800l;

    }

    /**
     * Adds one listener to the given animator. On start it runs two count-up animators from
     * startValue to 100 over duration, both writing the percent text. On end it finishes the
     * cooling, and on cancel it stops those counters. phase 0 marks the first 15 s ring, whose
     * cancelled end must not complete anything.
     */
    private void attachAnimationListener
            (final ObjectAnimator animator, final TextView textView, final TextView textViewInfo, final ImageView doneImage, final Button closeButton, final RecyclerView mRecycler, final int startValue, final int duration, final int phase) {
        animator.addListener(new Animator.AnimatorListener() {
            // This ring's percent counters, stopped when the ring is cancelled.
            private ValueAnimator valueAnimator;
            private ValueAnimator counter;

            @Override
            public void onAnimationStart(Animator animation) {
                valueAnimator = ValueAnimator.ofInt(startValue, 100);
                valueAnimator.setDuration(duration);

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        textView.setText(valueAnimator.getAnimatedValue().toString() + " %");
                    }
                });
                valueAnimator.start();
                counter = animateCounter(startValue, 100, duration, textView, " %");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // the initial animator ending early (cancelled) does not finish cooling
                if (phase == 0) {
                    if (animator.getAnimatedFraction() < 1) {
                        Log.d("tagLong", "else " + Long.toString(animator.getCurrentPlayTime()));
                        return;
                    }
                }
                textView.setVisibility(View.GONE);
                mRecycler.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                textViewInfo.setVisibility(View.VISIBLE);
                // Shows the drop as the whole-degree reading minus the drawn value, so 42 and 25
                // print 17 °C.
                textViewInfo.setText(context.getResources().getString(R.string.cooling_dialog_result_message) + "\n" + (lastTemperature - coolingModel.getCooling()) + " °C");
                doneImage.setVisibility(View.VISIBLE);
                PulseAnimator.pulse(closeButton);

                showColdState();

                try {
                    // Rereads the model written at the click, so temperatureView shows the drawn
                    // value. Setting and saving the cooling flag then makes onCreateView keep the
                    // cold state and onResume skip registering the receiver.
                    coolingModel = Paper.book().read("coolingModel", new CoolingModel());
                } catch (Exception e) {
                    coolingModel = new CoolingModel();
                }
                temperatureView.setText(coolingModel.getCooling() + " °C");
                coolingModel.setCooling(true);
                Paper.book().write("coolingModel", coolingModel);
                // After 1 s the interstitial is shown if it has loaded. Otherwise a new one is
                // requested and the dialog closed. The listener set below closes the dialog when a
                // shown ad is closed or fails.
                if (!App.isAdFree()) {
                    new Handler()
                            .postDelayed(new Runnable() {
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
                    if (interstitialAd != null) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                loadInterstitialAd();
                                dialog.dismiss();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {

                                dialog.dismiss();
                                Log.d("CheckOpenAd", "onAdFailedToLoad");
                            }
                        });
                    }
                } else {
                    new Handler()
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 1000);
                }


                Calendar cal = Calendar.getInstance();
                Date currentLocalTime = new Date();
                // Five minutes ahead: 5 * 60 * 1000 = 300000 ms.
                Date date = new Date(currentLocalTime.getTime() + 5 * 60 * 1000);
                cal.setTime(date);

                if (getActivity() != null) {
                    AlarmManager am = (AlarmManager)
                            getActivity().getSystemService(Context.ALARM_SERVICE);
                    Intent i = new Intent(getContext(), CoolingAlarm.class);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each
                    // finished cooling therefore replaces the earlier repeating alarm instead of
                    // adding another.
                    PendingIntent pi = PendingIntent.getBroadcast(

                            getContext(), 0, i,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // RTC_WAKEUP fires at wall-clock time even while the device sleeps, then
                    // repeats every hour.
                    am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pi);


                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                valueAnimator.cancel();
                counter.cancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Starts an int animator from startValue to endValue over duration that writes the value plus
     * token into the view on each frame. It returns the animator so the caller can cancel it.
     */
    private ValueAnimator animateCounter(int startValue, int endValue, int duration, final TextView titleView, final String token) {
        ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);

        animator.setDuration(duration);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                titleView.setText(
                        animation.getAnimatedValue().toString() + token);
            }
        });
        animator.start();
        return animator;
    }

    /**
     * nextInt(max) yields 0 to max-1, and a draw is kept only if it is above min. For (20, 30)
     * that gives 21 to 29. If all 100 draws miss, the last draw is returned unchecked.
     */
    public int randomInRange(int min, int max) {
        Random r = new Random();
        int result = 0;
        for (int i = 0; i < 100; i++) {
            result = r.nextInt(max);
            if (result > min && result < max) {
                return result;
            }
        }
        return result;
    }
}
