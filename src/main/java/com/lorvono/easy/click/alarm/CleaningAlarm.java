/*
 * On an alarm broadcast, loads the stored CleaningModel from Paper, or a fresh model if reading
 * fails, clears its cleaning flag and writes it back under the same key.
 */
package com.lorvono.easy.click.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvono.easy.click.model.CleaningModel;

import io.paperdb.Paper;

public final class CleaningAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CleaningModel cleaningModel;
        try {
            cleaningModel = Paper.book().read("CleaningModel", new CleaningModel());
        } catch (Exception e) {
            cleaningModel = new CleaningModel();
        }
        cleaningModel.setCleaning(false);
        Paper.book().write("CleaningModel", cleaningModel);
    }
}
