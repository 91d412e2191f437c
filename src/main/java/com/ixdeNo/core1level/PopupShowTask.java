/*
 * Shows the delayed popup centred on screen unless the launcher is already finishing, taking the
 * window, view and activity from the PopupDelayTask.
 */
package com.ixdeNo.core1level;

import android.view.Gravity;

class PopupShowTask implements Runnable {
    final PopupDelayTask delayTask;

    PopupShowTask(PopupDelayTask task) {
        this.delayTask = task;
    }
    @Override
    public void run() {
        if (!delayTask.launcher.isFinishing()) {
            delayTask.window.showAtLocation(delayTask.view, Gravity.CENTER, 0, 0);
        }
    }
}
