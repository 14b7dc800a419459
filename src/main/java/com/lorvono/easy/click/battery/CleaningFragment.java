/*
 * Shows a storage-cleaning screen whose category sizes are random numbers kept in a Paper-stored
 * CleaningModel, and runs a full-screen timed dialog when the clean button is pressed.
 * onCreateView binds views, reads the model and a first-run flag, then picks the dirty or cleaned
 * look; both looks reload the model into the int fields and text views. showCleaningDialog posts
 * Handler ticks that show installed apps' source paths and add then remove random apps in a list
 * while a ring animator runs. For non-subscribed users a banner load can shorten the ring and an
 * interstitial follows. The ring's end zeroes and saves the sizes, marks the model as cleaned and
 * schedules an hourly CleaningAlarm broadcast.
 */
package com.lorvono.easy.click.battery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.lorvono.easy.click.App;
import com.lorvono.easy.click.R;
import com.lorvono.easy.click.ads.AdHelper;
import com.lorvono.easy.click.adapter.AppsAdapter;
import com.lorvono.easy.click.alarm.CleaningAlarm;
import com.lorvono.easy.click.utils.AdConfig;
import com.lorvono.easy.click.utils.PulseAnimator;
import com.lorvono.easy.click.model.AppsModel;
import com.lorvono.easy.click.model.CleaningModel;
import com.lorvono.easy.click.ui.ColorfulRingProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog state lives in fields because the delayed runnables and animator callbacks read and write
 * it long after showCleaningDialog returns.
 */
public class CleaningFragment extends Fragment {


    private Context context;

    private TextView storageUsageText, cacheText, temporaryFilesText, residualFilesText, systemFilesText;
    private Button cleanButton;

    private ImageView trashboxIcon, infoBoxIcon1, infoBoxIcon2, infoBoxIcon3, infoBoxIcon4;

    /**
     * Category sizes in MB; totalSize is always recomputed as the sum of the other four before it
     * is shown or saved.
     */
    private int totalSize, cacheSize, temporarySize, residualSize, systemSize;

    /**
     * Replaced by a fresh read each time loadCleaningModel runs, so code that changes it after
     * showCleanedState or showDirtyState acts on the newly read object.
     */
    private CleaningModel cleaningModel;

    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Set only when the dialog banner loads; it replaces the 15-second ring with a shorter run
     * that starts from the current percent.
     */
    ObjectAnimator ringAnimator;

    Dialog cleaningDialog;

    private List<AppsModel> appModels;
    private AppsAdapter cleaningAdapter;

    /**
     * Position of the next path shown by the directory ticker; every tick shares it, and the shown
     * code never sets it back to zero, so a later dialog continues from where the last one
     * stopped.
     */
    int currentAppIndex = 0;

    /**
     * Returns an empty list when the fragment is detached, so callers can use size and isEmpty
     * without a null check.
     */
    private List<ApplicationInfo> getInstalledApps() {
        List<ApplicationInfo> apps = new ArrayList<>();
        PackageManager manager = (getActivity() != null ? getActivity().getPackageManager() : null);
        if (manager != null)
            apps = manager.getInstalledApplications(0);

        return apps;
    }


    /**
     * Zeroes every size and persists it; with cache at 0, later loads keep the int fields as they
     * are and onCreateView treats the model as holding no sizes.
     */
    private void resetCleaningModel() {
        cacheSize = 0;
        residualSize = 0;
        temporarySize = 0;
        systemSize = 0;
        totalSize = cacheSize + residualSize + temporarySize + systemSize;

        saveCleaningModel(totalSize, cacheSize, temporarySize, residualSize, systemSize);

    }

    /**
     * Draws each category from its own range, so the sum nearly always lies between 740 and 2200
     * MB, then saves it.
     */
    private void randomizeCleaningSizes() {

        cacheSize = randomInRange(200, 700);
        residualSize = randomInRange(400, 900);
        temporarySize = randomInRange(40, 200);
        systemSize = randomInRange(100, 400);

        totalSize = cacheSize + residualSize + temporarySize + systemSize;

        saveCleaningModel(totalSize, cacheSize, temporarySize, residualSize, systemSize);

    }

    /**
     * Builds a new interstitial on each call and starts loading it with the unit id from AdConfig;
     * whether it loaded is checked only when the ring finishes.
     */
    private void loadInterstitialAd() {

        if(getActivity() != null) {

            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(AdConfig.appOpenAdUnitId);
            interstitialAd.loadAd(new AdRequest.Builder().build());

        }

    }

    /**
     * Re-reads the stored model, falling back to an empty one if the read throws. A positive cache
     * value is taken as the sign that sizes were stored, so a model with cache 0 leaves the int
     * fields as they are, for example zeros after resetCleaningModel.
     */
    private void loadCleaningModel() {

        try {
            cleaningModel = Paper.book().read("CleaningModel", new CleaningModel());
        } catch (Exception e) {
            cleaningModel = new CleaningModel();
        }

        if (cleaningModel.getCache() > 0) {
            cacheSize = cleaningModel.getCache();
            temporarySize = cleaningModel.getTemporary_files();
            residualSize = cleaningModel.getResidual_files();
            systemSize = cleaningModel.getSystem_files();
        }

        // Example: cache 450, temporary 120, residual 600 and system 250 give 1420 MB in
        // storageUsageText.
        totalSize = cacheSize + temporarySize + residualSize + systemSize;

        cacheText.setText(cacheSize + " MB");
        temporaryFilesText.setText(temporarySize + " MB");
        residualFilesText.setText(residualSize + " MB");
        systemFilesText.setText(systemSize + " MB");
        storageUsageText.setText(totalSize + " MB");

    }

    /**
     * Green look with the button disabled and showing the result message; the sizes shown come
     * from the stored model.
     */
    private void showCleanedState() {

        trashboxIcon.setColorFilter(ContextCompat.getColor(context, R.color.trashbox_normal), PorterDuff.Mode.SRC_IN);
        infoBoxIcon1.setColorFilter(ContextCompat.getColor(context, R.color.trashbox_normal), PorterDuff.Mode.SRC_IN);
        infoBoxIcon2.setColorFilter(ContextCompat.getColor(context, R.color.trashbox_normal), PorterDuff.Mode.SRC_IN);
        infoBoxIcon3.setColorFilter(ContextCompat.getColor(context, R.color.trashbox_normal), PorterDuff.Mode.SRC_IN);
        infoBoxIcon4.setColorFilter(ContextCompat.getColor(context, R.color.trashbox_normal), PorterDuff.Mode.SRC_IN);
        cleanButton.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_cleaning_green));
        cleanButton.setClickable(false);
        cleanButton.setText(context.getResources().getString(R.string.cleaning_dialog_result_message));

        loadCleaningModel();

    }

    /**
     * Red look; the button keeps its click listener, so pressing it opens the cleaning dialog.
     */
    private void showDirtyState() {

        trashboxIcon.setColorFilter(ContextCompat.getColor(context, R.color.trashbox_dirty), PorterDuff.Mode.SRC_IN);
        infoBoxIcon1.setColorFilter(ContextCompat.getColor(context, R.color.trashbox_dirty), PorterDuff.Mode.SRC_IN);
        infoBoxIcon2.setColorFilter(ContextCompat.getColor(context, R.color.trashbox_dirty), PorterDuff.Mode.SRC_IN);
        infoBoxIcon3.setColorFilter(ContextCompat.getColor(context, R.color.trashbox_dirty), PorterDuff.Mode.SRC_IN);
        infoBoxIcon4.setColorFilter(ContextCompat.getColor(context, R.color.trashbox_dirty), PorterDuff.Mode.SRC_IN);
        cleanButton.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_cleaning_red));

        loadCleaningModel();
    }

    /**
     * Builds and shows the non-cancelable full-screen dialog. Everything after the show call is
     * driven by Handler delays on the calling thread's looper and by animator callbacks, which
     * reach the dialog's views through captured finals.
     */
    public void showCleaningDialog() {

        cleaningDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        cleaningDialog.setContentView(R.layout.dialog_cleaned_status);
        cleaningDialog.setCancelable(false);
        ColorfulRingProgressView ringView = cleaningDialog.findViewById(R.id.crpv);
        ImageView doneImage = cleaningDialog.findViewById(R.id.image_done);
        final TextView percentText = cleaningDialog.findViewById(R.id.textView);
        final TextView infoText = cleaningDialog.findViewById(R.id.tv_info);
        final Button closeButton = cleaningDialog.findViewById(R.id.img_close);
        List<ApplicationInfo> apps = getInstalledApps();
        LinearLayout scanningLayout = cleaningDialog.findViewById(R.id.ll_scaning);
        TextView systemDirectoryText = cleaningDialog.findViewById(R.id.tv_system_directory);
        RecyclerView recyclerView = cleaningDialog.findViewById(R.id.recycler_view);

        Handler handler = new Handler();
        // The ring's percent property runs from 0 to 100; the duration is 15 s for non-subscribed
        // users and is cut to 6 s in the subscribed branch before the ring starts.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(ringView, "percent", 0f, 100f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(15000); //общее время для незарегеного


        if (!App.isSubscribed()) {

            // Posts one tick every 100 ms from 0 to 7900 ms, 80 ticks, each showing the next
            // installed app's source path.
            int k = 100;
            for (int i = 0; i < 8000; i += k)
            {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            systemDirectoryText.setText(apps.get(currentAppIndex).sourceDir);
                            currentAppIndex++;
                        } catch (IndexOutOfBoundsException ignored) {

                            // Once the index has run past the end of the list, the last path stays
                            // on screen; an empty list leaves the text untouched.
                            if (!apps.isEmpty() && apps.size() >= currentAppIndex) {
                                systemDirectoryText.setText(apps.get(currentAppIndex - 1).sourceDir);
                            }

                        }

                    }

                }, i);
            }

            // The list and adapter are rebuilt for each dialog; addRandomApp and removeAppAt use
            // these fields, so a new dialog replaces the previous dialog's list.
            appModels = new ArrayList<>();
            cleaningAdapter = new AppsAdapter(getActivity(), appModels);

            Handler handler_remove = new Handler();

            int timeRemove = 0;


            // Adds one random app per second at 0, 1000, 2000 and 3000 ms, at positions 0 to 3.
            for (int i = 0; i < 4; i++) {
                final int position = i;

                handler_remove.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addRandomApp(position, apps);
                    }
                }, timeRemove);

                timeRemove += 1000;
            }


            // Then removes rows from position 3 down to 0 at 4000 to 7000 ms; working from the end
            // keeps each lower position valid as the list shrinks.
            for (int i = 3; i >= 0; i--) {
                final int position = i;

                handler_remove.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeAppAt(position);
                    }
                }, timeRemove);

                timeRemove += 1000;
            }

        } else {

            // Subscribed users get a shorter run: 60 path ticks over 6 s, and list steps every 750
            // ms, with adds at 0 to 2250 ms and removals at 3000 to 5250 ms.
            int k = 100;
            for (int i = 0; i < 6000; i += k)
            {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            systemDirectoryText.setText(apps.get(currentAppIndex).sourceDir);
                            currentAppIndex++;
                        } catch (IndexOutOfBoundsException ignored) {
                            if (!apps.isEmpty() && apps.size() >= currentAppIndex) {
                                systemDirectoryText.setText(apps.get(currentAppIndex - 1).sourceDir);
                            }
                        }
                    }

                }, i);
            }

            appModels = new ArrayList<>();
            cleaningAdapter = new AppsAdapter(getActivity(), appModels);

            Handler handler_remove = new Handler();

            int timeRemove = 0;

            for (int i = 0; i < 4; i++) {
                final int position = i;

                handler_remove.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addRandomApp(position, apps);
                    }
                }, timeRemove);

                timeRemove += 750;
            }

            for (int i = 3; i >= 0; i--) {
                final int position = i;

                handler_remove.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeAppAt(position);
                    }
                }, timeRemove);

                timeRemove += 750;
            }
        }

        // The later setItemAnimator call replaces this one, so rows slide in from below with a
        // slight overshoot.
        recyclerView.setItemAnimator(new SlideInLeftAnimator());

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity())); //чтобы были разделители линий

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        recyclerView.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));

        recyclerView.computeHorizontalScrollExtent();

        // The adapter starts empty; rows appear as the posted addRandomApp calls fill appModels.
        recyclerView.setAdapter(cleaningAdapter);
        cleaningAdapter.notifyDataSetChanged();


        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));


        if (!App.isSubscribed()) {

            // When the dialog banner loads, the ring is restarted from where it stands with a
            // shorter remaining time, so a loaded ad ends the scan sooner.
            AdHelper adHelper = AdHelper.getInstance();
            AdView dialogAdView = cleaningDialog.findViewById(R.id.adView);
            adHelper.loadAd(dialogAdView,
                    new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int i) {

                            // Hides the dialog banner when it fails to load.
                            adView.setVisibility(View.GONE);

                        }

                        @Override
                        public void onAdLoaded() {

                            int startTime = 0;
                            long speedProgress;
                            try {
                                // Maps elapsed time onto the 15-second ring at 150 ms per percent,
                                // since 15000 / 150 = 100. Example: a load at 4500 ms gives
                                // startTime 30, and getAnimationDuration gives 5000 ms for the
                                // remaining 70 percent.
                                long currentPlayTime = anim.getCurrentPlayTime();
                                startTime = (int) currentPlayTime / 150;
                                Paper.book().write("startTime", startTime);
                                speedProgress = getAnimationDuration(currentPlayTime);
                            } catch (Exception e) {
                                // If anything throws, the ring restarts with 6000 ms, and
                                // startTime stays 0 unless it was set before the throw.
                                Toast.makeText(context, "Непредвиденная ошибка", Toast.LENGTH_LONG).show();
                                speedProgress = 6000;
                            }

                            ringAnimator = ObjectAnimator.ofFloat(ringView, "percent", startTime, 100f);
                            ringAnimator.setInterpolator(new LinearInterpolator());
                            ringAnimator.setDuration(speedProgress);

                            // Cancelling the first ring makes its phase-0 listener stop its
                            // counters; Android also calls onAnimationEnd after a cancel, and that
                            // listener ignores it because the fraction is below 1.
                            anim.cancel();
                            // Phase 1 makes the end handler run unconditionally. The listener is
                            // attached before start so that onAnimationStart launches the counters
                            // from startTime.
                            setupProgressListener(ringAnimator, percentText, infoText, doneImage, closeButton, scanningLayout, startTime, (int) speedProgress, 1);


                            ringAnimator.start();

                        }
                    }
            );
            adView = dialogAdView;

            // Phase 0: the end handler does its work only if this ring reaches 100 percent by
            // itself, not when it is cancelled for the faster ring.
            setupProgressListener(anim, percentText, infoText, doneImage, closeButton, scanningLayout, 0, 15000, 0);

            // Closes the dialog 17 s after it opens, two seconds past the full 15-second ring,
            // then stops its own timer.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cleaningDialog != null)
                        cleaningDialog.dismiss();
                    timer.cancel();
                }
            }, 17000);

            anim.start();

        } else {

            // The subscribed branch counts the text from 0 to 100 percent over the same 6 s as the
            // ring, without going through setupProgressListener.
            animateCounter(0, 100, 6000, percentText, " %");
            anim.setDuration(6000);
            anim.start();


            anim.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Same end sequence as in setupProgressListener: the message shows the total
                    // stored before resetCleaningModel zeroes it, and setCleaning comes after
                    // showCleanedState because that call re-reads the model.
                    percentText.setVisibility(View.GONE);
                    scanningLayout.setVisibility(View.GONE);
                    percentText.setVisibility(View.GONE);
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(context.getResources().getString(R.string.cleaning_dialog_result_message) + "\n" + cleaningModel.getStorage_usage() + " MB");
                    doneImage.setVisibility(View.VISIBLE);
                    PulseAnimator.pulse(closeButton);

                    resetCleaningModel();
                    showCleanedState();
                    cleaningModel.setCleaning(true);
                    Paper.book().write("CleaningModel", cleaningModel);

                    // Closes the dialog one second after the result appears; subscribed users see
                    // no interstitial.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cleaningDialog.dismiss();
                        }
                    }, 1000);

                }
            });


            // The first alarm fires 5 minutes (5 * 60 * 1000 = 300000 ms) from now, then every
            // hour.
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            date.setTime(System.currentTimeMillis() + 5 * 60 * 1000);
            calendar.setTime(date);

            if (getActivity() != null) {
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

                Intent intent = new Intent(getContext(), CleaningAlarm.class);
                // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time,
                // so each cleaning replaces the earlier alarm rather than adding a second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent); //5минут/1час
            }
        }
        cleaningDialog.show();

    }

    /**
     * Must run before loadCleaningModel or the state methods, which write to these views.
     */
    private void bindViews(View view) {
        trashboxIcon = view.findViewById(R.id.img_trashbox);
        infoBoxIcon1 = view.findViewById(R.id.img_infobox1);
        infoBoxIcon2 = view.findViewById(R.id.img_infobox2);
        infoBoxIcon3 = view.findViewById(R.id.img_infobox3);
        infoBoxIcon4 = view.findViewById(R.id.img_infobox4);

        storageUsageText = view.findViewById(R.id.tv_storage_usage);
        cacheText = view.findViewById(R.id.tv_cache);
        temporaryFilesText = view.findViewById(R.id.tv_temporary_files);
        residualFilesText = view.findViewById(R.id.tv_residual_files);
        systemFilesText = view.findViewById(R.id.tv_system_files);
        cleanButton = view.findViewById(R.id.btn_clean);
    }

    /**
     * Called with positions 3, 2, 1 and 0 in that order, matching the four rows added earlier when
     * every add found an app.
     */
    private void removeAppAt(int position) {
        cleaningAdapter.notifyItemRemoved(position);

        if (appModels.size() > 0) {
            appModels.remove(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_cleaning, container, false);

        // The container's context is kept for color, drawable and string lookups in later
        // callbacks.
        context = container.getContext();

        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(context.getResources().getString(R.string.title_fragment_cleaning));
        bindViews(root);

        // Starts loading the interstitial early so it may be ready when a later ring finishes.
        loadInterstitialAd();

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCleaningDialog();

            }
        });

        // A failed read falls back to an empty model, which the branches below treat as holding no
        // sizes.
        try {
            cleaningModel = Paper.book().read("CleaningModel", new CleaningModel());
        } catch (Exception e) {
            cleaningModel = new CleaningModel();
        }

        boolean isFirstRun;//if app is running first time

        // The flag defaults to true when it was never written or can't be read, so the first visit
        // always generates new sizes.
        try {
            isFirstRun = Paper.book().read("isFirstRunCleaning", true);
        } catch (Exception e) {
            isFirstRun = true;
        }

        // A first visit draws sizes and shows the dirty look. Later visits follow the stored
        // cleaning flag: a dirty model gets new sizes only when its cache is 0, and a cleaned
        // model with cache 0 is zeroed again.
        if (isFirstRun) {

            randomizeCleaningSizes();
            showDirtyState();
            Paper.book().write("isFirstRunCleaning", false);

        } else {

            if (!cleaningModel.isCleaning()) {

                if (cleaningModel.getCache() == 0)
                    randomizeCleaningSizes();
                showDirtyState();

            } else {

                if (cleaningModel.getCache() == 0)
                    resetCleaningModel();
                showCleanedState();

            }
        }


        return root;
    }

    /**
     * Draws from 0 to max-1 and retries up to 100 times until the value is strictly between min
     * and max; if none qualifies, the last draw is returned. Example: randomInRange(40, 200)
     * returns 41 to 199, and a draw of 40 or below is redrawn. nextInt throws when max is 0 or
     * below.
     */
    public int randomInRange(int min, int max) {
        Random r = new Random();
        int i = 0;
        for (int j = 0; j < 100; j++) {
            i = r.nextInt(max);
            if (i > min && i < max) {
                break;
            }
        }
        return i;
    }

    /**
     * Writes all five values into the current model and persists the whole object under the key
     * that every read in this class uses.
     */
    private void saveCleaningModel(int totalSize, int cacheSize, int temporarySize, int residualSize, int systemSize) {
        cleaningModel.setStorage_usage(totalSize);
        cleaningModel.setCache(cacheSize);
        cleaningModel.setTemporary_files(temporarySize);
        cleaningModel.setResidual_files(residualSize);
        cleaningModel.setSystem_files(systemSize);

        Paper.book().write("CleaningModel", cleaningModel);
    }

    /**
     * Returns the started animator so a caller can cancel it; each frame writes the current
     * integer plus the suffix, so " %" gives text such as "57 %".
     */
    private ValueAnimator animateCounter(int start, int end, int time, final TextView textView, final String text) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(time);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                textView.setText(valueAnimator.getAnimatedValue().toString() + text);
            }
        });
        valueAnimator.start();
        return valueAnimator;
    }

    /**
     * Attaches the ring's side effects. startTime and duration set where the percent counters
     * begin and how long they run. Phase 0 marks the first ring, whose end is ignored unless it
     * finished; any other phase always completes the cleaning.
     */
    private void setupProgressListener(final ObjectAnimator animator, final TextView percentText, final TextView infoText, final ImageView doneImage, final Button closeButton, final LinearLayout scanningLayout, final int startTime, final int duration, int phase) {
        animator.addListener(new ValueAnimator.AnimatorListener() {
            // This ring's percent counters, stopped when the ring is cancelled.
            private ValueAnimator valueAnimator;
            private ValueAnimator counter;

            @Override
            public void onAnimationStart(Animator animation) {

                // The counters run over the same span as the ring, so the text reaches 100 % when
                // the ring does; for example, from 30 over 5000 ms.
                valueAnimator = ValueAnimator.ofInt(startTime, 100);
                valueAnimator.setDuration(duration);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        percentText.setText(valueAnimator.getAnimatedValue().toString() + " %");
                    }
                });
                valueAnimator.start();

                Log.d("tagStart1", Integer.toString(startTime));
                counter = animateCounter(startTime, 100, duration, percentText, " %");

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                valueAnimator.cancel();
                counter.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // getAnimatedFraction is 1 only when the ring ran to its end value, so a cancelled
                // phase-0 ring falls to the else branch and only logs.
                if (phase != 0 || animator.getAnimatedFraction() >= 1) {

                    percentText.setVisibility(View.GONE);
                    scanningLayout.setVisibility(View.GONE);
                    percentText.setVisibility(View.GONE);
                    infoText.setVisibility(View.VISIBLE);
                    // The message shows the total stored before resetCleaningModel zeroes it.
                    infoText.setText(context.getResources().getString(R.string.cleaning_dialog_result_message) + "\n" + cleaningModel.getStorage_usage() + " MB");
                    doneImage.setVisibility(View.VISIBLE);
                    PulseAnimator.pulse(closeButton);

                    // Order matters here: showCleanedState re-reads the zeroed model into
                    // cleaningModel, so setCleaning must come after it to land on the object that
                    // is then written.
                    resetCleaningModel();
                    showCleanedState();
                    cleaningModel.setCleaning(true);
                    Paper.book().write("CleaningModel", cleaningModel);

                    if (!App.isSubscribed()) {

                        // After one second, a ready interstitial is shown and its close callback
                        // dismisses the dialog; if none is loaded, a new load starts and the
                        // dialog closes at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    loadInterstitialAd();
                                    cleaningDialog.dismiss();
                                }

                            }
                        }, 1000);

                        // The listener is set right away, before the delayed show, so the close
                        // callback is in place when the ad appears.
                        if(interstitialAd != null)
                            interstitialAd.setAdListener(new AdListener() {

                                @Override
                                public void onAdClosed() {
                                    loadInterstitialAd();
                                    cleaningDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    cleaningDialog.dismiss();
                                    Log.d("CheckOpenAd", "onAdFailedToLoad");
                                }

                            });


                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cleaningDialog.dismiss();
                            }
                        }, 1000);
                    }

                    // Schedules the same hourly alarm as the subscribed branch, first firing five
                    // minutes from now.
                    Calendar calendar = Calendar.getInstance();
                    Date date = new Date();
                    date.setTime(System.currentTimeMillis() + 5 * 60 * 1000);
                    calendar.setTime(date);

                    if (getActivity() != null) {
                        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(getContext(), CleaningAlarm.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent); //5минут/1час
                    }

                } else {
                    Log.d("tagLong", "else " + Long.toString(animator.getCurrentPlayTime()));
                }

            }
        });
    }

    /**
     * Picks the remaining ring time from the whole seconds already played. Integer division means
     * 3999 ms counts as 3 and gets 8000 ms, while 4000 ms counts as 4 and gets 5000 ms; starts
     * from 14 s on get 800 ms.
     */
    private long getAnimationDuration(long currentPlayTime) { //продолжение анимацию, сколько осталось анимировать

        long duration = 8000;
        long currentTime = currentPlayTime / 1000;

        if(currentTime <= 3) {
            duration = 8000;
        } else if (currentTime > 3 && currentTime <= 6) {
            duration = 5000;
        } else if (currentTime > 6 && currentTime <= 10) {
            duration = 3000;
        } else if (currentTime > 10 && currentTime <= 13) {
            duration = 2000;
        } else {
            duration = 800;
        }

        return duration;

    }

    /**
     * Draws the line_divvide drawable under every visible row.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public DividerItemDecoration(Context context) {

            // The getDrawable overload that takes a theme exists from Lollipop on; older versions
            // use the one without a theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                this.divider = context.getResources().getDrawable(R.drawable.line_divvide, context.getTheme());
            else
                this.divider = context.getResources().getDrawable(R.drawable.line_divvide);

        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts below the child's bottom margin, is as tall as the drawable's
                // intrinsic height, and spans the padded width.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

    }

    /**
     * Picks a random installed app and appends a row with its icon and its data directory as the
     * size text; position is used only for the insert notification.
     */
    private void addRandomApp(final int position, List<ApplicationInfo> apps) {


        if (apps != null && !apps.isEmpty()) {

            double start = 0D;

            // With start 0 this is Math.random() * size, and the cast floors it to 0 to size-1;
            // for example, size 50 and 0.37 give 18. The loop below redraws if the index reaches
            // the size.
            double indexDouble = Math.random() * (((apps.size() - 1) - start) + 1) + start;
            int index = (int) indexDouble;

            while (apps.size() <= index) {
                start = 0D;
                indexDouble = Math.random() * (((apps.size() - 1) - start) + 1) + start;
                index = (int) indexDouble;
            }

            AppsModel appsModel = new AppsModel();

            if (getActivity() != null) {
                PackageManager pm = getActivity().getPackageManager();
                final String packageName = apps.get(index).packageName;
                String appName;

                // A package that has gone since the list was read leaves the row without an icon,
                // and the row is still added.
                try {
                    appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)); //name
                    ApplicationInfo app = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);//icon
                    final Drawable icon = pm.getApplicationIcon(apps.get(index).packageName);

                    appsModel.setImage(icon);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // dataDir is a path string, shown where a size would be.
            appsModel.setSize(apps.get(index).dataDir);
            appModels.add(appsModel);
            cleaningAdapter.notifyItemInserted(position);
        }

    }

}
