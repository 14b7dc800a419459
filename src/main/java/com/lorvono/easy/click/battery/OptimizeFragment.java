/*
 * Shows a memory "optimize" screen. Its used-RAM, running-process and RAM-percent figures are
 * random picks saved with Paper under "OptimizeModel", and its total-memory figure is read from
 * /proc/meminfo. onCreateView binds the views, then restores or seeds the saved figures based on a
 * first-run flag and the model's already-used flag, and paints a red or green state. A button
 * click animates the ring and text counters toward new lower figures and opens a fullscreen
 * progress dialog. When App.isSubscribed() is false, the dialog runs a 15 s ring that a loaded
 * banner can shorten, then offers an interstitial; otherwise it runs a 6 s ring. Each completion
 * sets the used flag, schedules an hourly repeating alarm for OptimizeAlarm that starts five
 * minutes later, and dismisses the dialog.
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
import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.Fragment;

import com.lorvono.easy.click.App;
import com.lorvono.easy.click.R;
import com.lorvono.easy.click.alarm.OptimizeAlarm;
import com.lorvono.easy.click.ads.AdHelper;
import com.lorvono.easy.click.utils.AdConfig;
import com.lorvono.easy.click.utils.PulseAnimator;
import com.lorvono.easy.click.model.OptimizeModel;
import com.lorvono.easy.click.ui.ColorfulRingProgressView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.paperdb.Paper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OptimizeFragment extends Fragment {

    private ColorfulRingProgressView ringProgress;
    private Button optimizeButton;
    /**
     * Ring animator for the shortened dialog pass. It is created in the banner's load callback.
     */
    ObjectAnimator progressAnimator;

    private TextView storageUsedText, runningProcessText, ramUsageText, storageUsedTwoText, totalMemoryText;

    /**
     * The optimize dialog. The dismiss timer, handlers and ad callbacks read this field, and each
     * showOptimizeDialog call replaces it.
     */
    Dialog dialog;
    /**
     * Taken from the container in onCreateView and used afterwards for resources and toasts.
     */
    private Context context;
    /**
     * Current figures. onCreateView and loadSavedStatus replace this reference with the object
     * Paper reads, so later setters act on that object.
     */
    private OptimizeModel optimizeModel;

    /**
     * Outputs of the random pickers. freedMemory is set on each click and shown in the dialog's
     * result text.
     */
    private int randomUsedRam, randomRunningProcess, randomRamPercent, freedMemory;

    private InterstitialAd interstitialAd;
    /**
     * The dialog's banner. It is assigned after its load request so the failure callback can hide
     * it.
     */
    private AdView adView;



    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public OptimizeFragment() {

    }

    /**
     * Each call creates a new interstitial and starts loading it, so a listener set on the
     * previous object does not carry over. Nothing happens when the fragment is not attached,
     * because the ad needs the activity.
     */
    private void loadInterstitialAd() {

        if(getActivity() != null){
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);
        }

    }



    /**
     * Rereads the saved model, using a new OptimizeModel(true) if the read throws. The texts
     * change only when at least one figure is positive, so an all-zero model leaves them as they
     * were.
     */
    private void loadSavedStatus() {

        try {
            optimizeModel = Paper.book().read("OptimizeModel", new OptimizeModel(true));
        } catch (Exception e) {
            optimizeModel = new OptimizeModel(true);
        }

        if (optimizeModel.getUsedRAM() > 0 || optimizeModel.getUserRAMpercet() > 0 || optimizeModel.getRunningProcess() > 0) {
            storageUsedText.setText(String.valueOf(optimizeModel.getUsedRAM()) + " MB");
            runningProcessText.setText(String.valueOf(optimizeModel.getRunningProcess()));
            ramUsageText.setText(String.valueOf(optimizeModel.getUserRAMpercet()) + " %");
            // Both storage texts show the same used-RAM value.
            storageUsedTwoText.setText(optimizeModel.getUsedRAM() + " MB");

        }

    }

    /**
     * Seeds the figures shown after a completed run: used RAM of 951–1099 MB (strictly inside the
     * bounds) and 11–18 processes, taken from the randomRunningProcess field. With 3823.86 MB
     * total, 1000 MB gives 1000*100/3823.86 = 26.15, cast to 26 percent.
     */
    private void setOptimizedValuesShort() {

        pickRandomRam(950, 1100);
        pickRandomProcessCount(10, 19);
        randomRamPercent = (int) ((randomUsedRam * 100) / readTotalMemoryMb());
        saveUsage(randomUsedRam, randomRamPercent, randomRunningProcess);

    }

    /**
     * Seeds the higher figures shown before a run: used RAM of 1401–1899 MB and its percent of
     * total memory.
     */
    private void setOptimizedValuesLong() {

        pickRandomRam(1400, 1900);

        pickRandomProcessCount(20, 30);

        randomRamPercent = (int) ((randomUsedRam * 100) / readTotalMemoryMb());

        // This draw replaces the count picked above, so the saved process count ranges over 0–29.
        randomRunningProcess = new Random().nextInt(30);

        saveUsage(randomUsedRam, randomRamPercent, randomRunningProcess);

    }

    /**
     * Green done state. The button stops taking clicks and shows the result message, then
     * loadSavedStatus refreshes the texts from storage.
     */
    private void showOptimizedState() {
        ringProgress.setBgColor(context.getResources().getColor(R.color.background_progress_green));
        ringProgress.setFgColorStart(context.getResources().getColor(R.color.foreground_progress_start_green));
        ringProgress.setFgColorEnd(context.getResources().getColor(R.color.foreground_progress_end_green));
        optimizeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_optimize_green));
        optimizeButton.setClickable(false);
        optimizeButton.setText(context.getResources().getString(R.string.optimize_dialog_result_message));
        loadSavedStatus();


    }

    /**
     * Red state with a clickable button. The button keeps the text from its layout.
     */
    private void showUnoptimizedState() {
        ringProgress.setBgColor(context.getResources().getColor(R.color.background_progress_red));
        ringProgress.setFgColorStart(context.getResources().getColor(R.color.foreground_progress_start_red));
        ringProgress.setFgColorEnd(context.getResources().getColor(R.color.foreground_progress_end_red));
        optimizeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_optimize_red));
        optimizeButton.setClickable(true);
        loadSavedStatus();

    }

    /**
     * Reads the first line of /proc/meminfo, which on Linux is the MemTotal line in kB, keeps its
     * last run of digits and divides by 1024. For "MemTotal: 3915628 kB" that gives 3915628 / 1024
     * = 3823.86 MB. An IOException is printed and the result stays 0.
     */
    public double readTotalMemoryMb()  {
        RandomAccessFile fileForMemStats = null;
        double totalMemoryMb = 0;
        DecimalFormat format = new DecimalFormat("#.##");
        try {

        fileForMemStats = new RandomAccessFile("/proc/meminfo", "r");
        String whatsInTheFirstFreaking = fileForMemStats.readLine();

        Pattern p = Pattern.compile("(\\d+)");
        Matcher m = p.matcher(whatsInTheFirstFreaking);
        String resultOfParsingTheInputStringDamnYouJavaIAmNotAHappyCampes = "";
        // Each find overwrites the capture, so the final digit group on the line wins.
        while(m.find()) {
            resultOfParsingTheInputStringDamnYouJavaIAmNotAHappyCampes = m.group(1);
        }
        fileForMemStats.close();
            totalMemoryMb = Double.parseDouble(resultOfParsingTheInputStringDamnYouJavaIAmNotAHappyCampes);
            totalMemoryMb = totalMemoryMb / 1024;

    } catch (IOException e) {
            e.printStackTrace();
        }

        return totalMemoryMb;
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_optimize, container, false);
        // The container supplies the context used for all later resource lookups.
        context = container.getContext();
        // The title is set only when the host is an AppCompatActivity.
        if(getActivity() instanceof AppCompatActivity){
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(context.getResources().getString(R.string.title_fragment_optimize));
        }

        // Views must be bound before any of the state methods below write into them.
        bindViews(view);

        // Starts loading early so an interstitial may be ready when the dialog's ring ends.
        loadInterstitialAd();



        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A 3 s ring sweep that matches the 3 s text counters started below.
                ObjectAnimator animator = ObjectAnimator.ofFloat(ringProgress, "percent", 0, 100);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(3000);
                animator.start();

                int usedRam = optimizeModel.getUsedRAM();
                // Picks RAM of 451–949 MB, and pickRandomRam(0, 3) gives 1 or 2 processes; both
                // calls overwrite randomUsedRam. With 1500 MB saved and 600 picked, freedMemory is
                // 900, the amount the dialog later reports.
                int optimizedRam = pickRandomRam(450, 950);
                int processCount = pickRandomRam(0, 3);

                int finalPercent = (int) ((optimizedRam * 100) / readTotalMemoryMb());
                freedMemory = usedRam - optimizedRam;

                animateText(usedRam, optimizedRam, storageUsedText, " MB");
                animateText(optimizeModel.getRunningProcess(), processCount, runningProcessText, "");
                animateText(optimizeModel.getUserRAMpercet(), finalPercent, ramUsageText, " %");
                animateText(usedRam, optimizedRam, storageUsedTwoText, " MB");

                // Added after start but still receives the end event, since the ring ends only 3 s
                // later.
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Switches to green first, then saves the new figures with the used flag
                        // set.
                        showOptimizedState();
                        saveModel(true, optimizedRam, finalPercent, processCount);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                // Opens at once, over the fragment's own animations.
                showOptimizeDialog();


            }
        });

        // The model must be loaded before the branch below, because the seeding methods write
        // through it.
        try {
            optimizeModel = Paper.book().read("OptimizeModel", new OptimizeModel(false));
        } catch (Exception e) {
            optimizeModel = new OptimizeModel(false);
        }

        boolean isFirstRun;
        try {
            // A missing key counts as a first run.
            isFirstRun = Paper.book().read("isFirstRunOptimize", true);
        }
        catch (Exception ignored){
            isFirstRun = true;
        }



        // A first run always seeds high figures and shows red, then clears the flag so later
        // starts follow the saved model.
        if (isFirstRun){
            setOptimizedValuesLong();
            showUnoptimizedState();
            Paper.book().write("isFirstRunOptimize", false);

        }
        else if (!optimizeModel.isAlradyUse()) {
            // Not yet run: seed high figures only when the saved used RAM is 0, then show red.
            if (optimizeModel.getUsedRAM() == 0) {
                setOptimizedValuesLong();
            }
            showUnoptimizedState();
        } else {
            // Already run: seed the lower figures only when the saved used RAM is 0, then show
            // green.
            if (optimizeModel.getUsedRAM() == 0) {
                setOptimizedValuesShort();
            }
            showOptimizedState();
        }

        return view;
    }

    /**
     * Draws from 0 to max-1 and keeps only values strictly between the bounds, so (450, 950)
     * yields 451–949 and (0, 3) yields 1 or 2. After 100 misses the last draw is returned even if
     * it is out of range. A hit also overwrites randomUsedRam. max must be positive or nextInt
     * throws.
     */
    public int pickRandomRam(int min, int max ) {

        Random random = new Random();
        int result = 0;
        for (int i = 0; i < 100; i++) {
            result = random.nextInt(max);
            if (result > min && result < max) {
                randomUsedRam = result;
                return result;
            }
        }

        return result;
    }

    /**
     * Counts a text between two integers over 3 s, appending the suffix to each frame; (1500, 600,
     * " MB") steps down through frames such as "1050 MB".
     */
    private void animateText(int from, int to, final TextView textView, final String string) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                textView.setText(valueAnimator.getAnimatedValue().toString() + string);

            }
        });
        animator.start();
    }

    /**
     * Works like animateText with a chosen duration and returns the animator so a caller can
     * cancel it.
     */
    private ValueAnimator animateTextWithDuration(int from, int to, int duration, final TextView textView, final String string) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                textView.setText(valueAnimator.getAnimatedValue().toString() + string);

            }
        });
        animator.start();
        return animator;
    }

    /**
     * Works like pickRandomRam, but with 10 draws, writing randomRunningProcess; (10, 19) yields
     * 11–18. After 10 misses the last draw is returned and the field keeps its old value, which
     * matters because the seeding methods read the field, not the return value.
     */
    public int pickRandomProcessCount(int min, int max) {

        Random r = new Random();
        int result = 0;
        for (int i = 0; i < 10; i++) {
            result = r.nextInt(max);
            if (result > min && result < max) {
                randomRunningProcess = result;
                return result;
            }
        }

        return result;
    }

    /**
     * Saves all four fields, including the used flag; saveUsage below leaves the flag as it was.
     * Both overwrite the whole "OptimizeModel" entry.
     */
    private void saveModel(boolean alreadyUse, int usedRAM, int userRAMpercet, int runningProcess) {

        optimizeModel.setAlradyUse(alreadyUse);
        optimizeModel.setUsedRAM(usedRAM);
        optimizeModel.setUserRAMpercet(userRAMpercet);
        optimizeModel.setRunningProcess(runningProcess);
        Paper.book().write("OptimizeModel", optimizeModel);

    }

    private void saveUsage(int usedRAM, int userRAMpercet, int runningProcess) {

        optimizeModel.setUsedRAM(usedRAM);
        optimizeModel.setUserRAMpercet(userRAMpercet);
        optimizeModel.setRunningProcess(runningProcess);
        Paper.book().write("OptimizeModel", optimizeModel);

    }

    /**
     * The dialog is fullscreen and not cancelable, so only the paths below close it.
     */
    public void showOptimizeDialog() {

        dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_optimize);
        dialog.setCancelable(false);

        ColorfulRingProgressView ringProgressView = dialog.findViewById(R.id.crpv);
        final ImageView doneImage = dialog.findViewById(R.id.image_done);
        final TextView textView = dialog.findViewById(R.id.textView);
        final TextView infoText = dialog.findViewById(R.id.tv_info);
        final Button closeButton = dialog.findViewById(R.id.img_close);
        final TextView workText = dialog.findViewById(R.id.tv_do_work);


        final ObjectAnimator animator = ObjectAnimator.ofFloat(ringProgressView, "percent", 0, 100);
        animator.setInterpolator(new LinearInterpolator());

        if (!App.isSubscribed()) {
            animator.setDuration(15000);


            // Bound with a 0-to-100 percent range over 15000 ms, so the percent text keeps pace
            // with the ring.
            bindAnimationListener(animator, textView, infoText, doneImage, closeButton, 0, 15000, 0);
            playTextSequence(2000, Techniques.DropOut, workText,
                    context.getResources().getString(R.string.optimize_text_one),
                    context.getResources().getString(R.string.optimize_text_two),
                    context.getResources().getString(R.string.optimize_text_three),
                    context.getResources().getString(R.string.optimize_text_four));



            // Closes the dialog 17 s after it opens, 2 s past the full 15 s ring, so it closes
            // even when no ad callback does. The timer cancels itself after its single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    timer.cancel();
                }
            }, 17000);

            AdHelper adHelper = AdHelper.getInstance();

            final AdView bannerAdView = dialog.findViewById(R.id.adView);

            final AdListener adListener = new AdListener(){

                @Override
                public void onAdFailedToLoad(int i) {
                    // Reads the adView field, which is assigned just after loadAd below.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    int startPercent = 0;
                    long remainingDuration;
                    try {
                        long currentPlayTime = animator.getCurrentPlayTime();
                        // The cast binds to the long before the division, so this is whole play
                        // milliseconds over 150. The first pass runs 15000 ms for 100 percent, so
                        // 150 ms is one percent and the result is the ring percent reached (6000
                        // ms gives 40).
                        startPercent = (int) currentPlayTime / 150;

                        // The reached percent is also saved under the key "startTime".
                        Paper.book().write("startTime", startPercent);
                        // For example, 6000 ms of play time maps to 5000 ms left.
                        remainingDuration = calculateDelay(currentPlayTime);
                    }
                    catch (Exception e){
                        // On any failure a long toast appears and the remaining sweep falls back
                        // to 6000 ms.
                        Toast.makeText(context, "Непредвиденная ошибка", Toast.LENGTH_LONG).show();
                        remainingDuration = 6000L;
                    }


                    // Continues from the reached percent, so the ring does not jump back to 0.
                    progressAnimator = ObjectAnimator.ofFloat(ringProgressView, "percent", startPercent, 100);

                    progressAnimator.setInterpolator(new LinearInterpolator());
                    progressAnimator.setDuration(remainingDuration);
                    // Cancelling ends the first pass, and its end callback then takes the logging
                    // branch. The new animator was bound with phase 1, so its end always runs
                    // the completion steps.
                    animator.cancel();
                    bindAnimationListener(progressAnimator, textView, infoText, doneImage, closeButton, startPercent, (int) remainingDuration, 1);

                    progressAnimator.start();
                }
            };

            // AdHelper loads into the dialog's banner and reports through the listener above.
            adHelper.loadAd(bannerAdView, adListener);


            adView = bannerAdView;



        } else {
            // A 6 s ring with a 0-to-100 counter over the same time, and four texts animated 1500
            // ms each.
            animator.setDuration(6000);
            animateTextWithDuration(0, 100, 6000, textView, " %");
            playTextSequence(1500, Techniques.DropOut, workText,
                    context.getResources().getString(R.string.optimize_text_one),
                    context.getResources().getString(R.string.optimize_text_two),
                    context.getResources().getString(R.string.optimize_text_three),
                    context.getResources().getString(R.string.optimize_text_four));

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    textView.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    infoText.setVisibility(View.VISIBLE);
                    // Reports the freedMemory computed by the click that opened this dialog.
                    infoText.setText(context.getResources().getString(R.string.optimize_dialog_result_message) + "\n" + String.valueOf(freedMemory) + " MB");
                    doneImage.setVisibility(View.VISIBLE);
                    PulseAnimator.pulse(closeButton);

                    optimizeModel.setAlradyUse(true);
                    Paper.book().write("OptimizeModel", optimizeModel);
                    // Trigger time is now plus 300000 ms, five minutes ahead.
                    Calendar cal = Calendar.getInstance();
                    Date date = new Date();
                    date.setTime(System.currentTimeMillis() + (300 * 1000));
                    cal.setTime(date);

                    if (getActivity() != null) {
                        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(getContext(), OptimizeAlarm.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent
                        // each time, and setRepeating replaces an alarm for an equal
                        // PendingIntent, so repeated runs keep one schedule.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
                    }

                    // Leaves the result on screen for 1 s before closing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1000);

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });


        }


        // Both branches start the ring and show the dialog here, after their listeners are
        // attached.
        animator.start();
        dialog.show();
    }


    private void bindViews(View view) {
        ringProgress = view.findViewById(R.id.crpv);
        optimizeButton = view.findViewById(R.id.btn_optimize);
        storageUsedText = view.findViewById(R.id.tv_storage_used);
        runningProcessText = view.findViewById(R.id.tv_running_process);
        ramUsageText = view.findViewById(R.id.tv_ram_usage);
        storageUsedTwoText = view.findViewById(R.id.tv_storage_used_two);
        totalMemoryText = view.findViewById(R.id.tv_total_memory);
        // Two decimals in the default locale, for example 3823.86.
        String strTotalMemory = String.format("%.2f", readTotalMemoryMb());

        totalMemoryText.setText(strTotalMemory + " MB");
    }

    /**
     * Shared completion handler. Phase 0 marks the first 15 s pass, and any other value marks
     * the shortened pass started after a banner loads. startValue and durationMs drive the percent
     * text from that start up to 100.
     */
    private void bindAnimationListener(final ObjectAnimator animator, final TextView textView, final TextView infoText, final ImageView doneImage, final Button closeButton, final int startValue, final int durationMs, final int phase) {

        animator.addListener(new Animator.AnimatorListener() {
            // This ring's percent counters, stopped when the ring is cancelled.
            private ValueAnimator anim;
            private ValueAnimator counter;

            @Override
            public void onAnimationStart(Animator animator) {

                // Two counters run from startValue to 100 over durationMs on the same text. Both
                // are kept so onAnimationCancel can stop them.
                anim = ValueAnimator.ofInt(startValue, 100);
                anim.setDuration(durationMs);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        textView.setText(valueAnimator.getAnimatedValue().toString() + " %");

                    }
                });
                anim.start();
                Log.d("tagStart1", Integer.toString(startValue));
                counter = animateTextWithDuration(startValue, 100, durationMs, textView, " %");

            }

            @Override
            public void onAnimationEnd(Animator endedAnimator) {

                // a first pass cancelled before the end of its ring only logs its position
                if (phase == 0 && animator.getAnimatedFraction() < 1){
                    Log.d("tagLong", "else " + Long.toString(animator.getCurrentPlayTime()));
                }
                else {
                    // Completion steps, as in the 6 s path, followed by the interstitial step.
                    textView.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(context.getResources().getString(R.string.optimize_dialog_result_message) + "\n" + String.valueOf(freedMemory) + " MB");
                    doneImage.setVisibility(View.VISIBLE);
                    PulseAnimator.pulse(closeButton);

                    optimizeModel.setAlradyUse(true);
                    Paper.book().write("OptimizeModel", optimizeModel);
                    Calendar cal = Calendar.getInstance();
                    Date date = new Date();
                    date.setTime(System.currentTimeMillis() + (300 * 1000));
                    cal.setTime(date);

                    if (getActivity() != null) {
                        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(getContext(), OptimizeAlarm.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                                AlarmManager.INTERVAL_HOUR, pendingIntent);
                    }
                    // After 1 s, shows a loaded interstitial and leaves dismissal to its close
                    // callback; otherwise starts a new load and dismisses at once.
                    new Handler().postDelayed(new Runnable() {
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



                    // Registered immediately, before the 1 s delay runs, so the listener is
                    // already set when the ad is shown.
                    if(interstitialAd != null) {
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
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Stops both counters so only the shortened pass drives the text. The framework
                // then calls onAnimationEnd, which for phase 0 takes the logging branch.
                anim.cancel();
                counter.cancel();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Maps whole elapsed seconds to the remaining sweep time: 0–3 s gives 8000 ms, 4–6 s 5000 ms,
     * 7–10 s 3000 ms, 11–13 s 2000 ms, and later 800 ms. Integer division puts 3999 ms in the
     * first bucket. At 6000 ms the ring, 40 percent along, finishes in 5 s instead of the 9 s left
     * in the 15 s pass.
     */
    private long calculateDelay(long currentPlayTime) {


        long delay;
        long seconds = currentPlayTime / 1000;


        if (seconds <= 3) {
            delay = 8000L;
        } else if (seconds > 3 && seconds <= 6) {
            delay = 5000L;
        } else if (seconds > 6 && seconds <= 10) {
            delay = 3000L;
        } else if (seconds > 10 && seconds <= 13) {
            delay = 2000L;
        } else {
            delay = 800L;
        }

        return delay;
    }

    /**
     * Shows four texts at fixed offsets of 0, 2000, 4000 and 6000 ms whatever durationMs is;
     * durationMs sets only each animation's length. The Handler posts to the calling thread's
     * looper.
     */
    private void playTextSequence(final long durationMs, final Techniques technique, final TextView textView, final String firstText,
                                  final String secondText, final String thirdText, final String fourthText) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the first posting makes the text visible.
                textView.setVisibility(View.VISIBLE);
                textView.setText(firstText);
                YoYo.with(technique)
                        .duration(durationMs)
                        .repeat(1)
                        .playOn(textView);
            }
        }, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setText(secondText);
                YoYo.with(technique)
                        .duration(durationMs)
                        .repeat(1)
                        .playOn(textView);
            }
        }, 2000);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                textView.setText(thirdText);
                YoYo.with(technique)
                        .duration(durationMs)
                        .repeat(1)
                        .playOn(textView);
            }
        }, 4000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setText(fourthText);
                YoYo.with(technique)
                        .duration(durationMs)
                        .repeat(1)
                        .playOn(textView);
            }
        }, 6000);
    }

}
