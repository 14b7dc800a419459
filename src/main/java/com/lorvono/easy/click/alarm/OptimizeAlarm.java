/*
 * On an alarm broadcast, initializes Paper and stores a new OptimizeModel with its flag false,
 * built from values produced by OptimizeFragment helper methods.
 */
package com.lorvono.easy.click.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvono.easy.click.battery.OptimizeFragment;
import com.lorvono.easy.click.model.OptimizeModel;

import io.paperdb.Paper;

public final class OptimizeAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Paper.init(context);
        OptimizeFragment optimizeFragment = new OptimizeFragment();
        int usedRam = optimizeFragment.pickRandomRam(1400, 1900);
        // Scaled in double so the division keeps precision until the int cast: 1500 MB used of
        // 3000 MB total gives 150000/3000 = 50.
        double scaledRam = usedRam * 100;
        double totalMemoryMb = optimizeFragment.readTotalMemoryMb();
        Paper.book().write("OptimizeModel", new OptimizeModel(false, usedRam, (int) (scaledRam / totalMemoryMb), optimizeFragment.pickRandomRam(10, 20)));
    }
}
