/*
 * On an alarm broadcast, loads the stored CoolingModel from Paper, or a fresh one if reading
 * fails, clears its cooling flag and saves it back under the same key.
 */
package com.lorvono.easy.click.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvono.easy.click.model.CoolingModel;

import io.paperdb.Paper;

public final class CoolingAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CoolingModel coolingModel;
        try {
            // Paper keys are case-sensitive, so readers must use this exact spelling.
            coolingModel = Paper.book().read("coolingModel", new CoolingModel());
        } catch (Exception e) {
            coolingModel = new CoolingModel();
        }
        coolingModel.setCooling(false);
        Paper.book().write("coolingModel", coolingModel);
    }
}
