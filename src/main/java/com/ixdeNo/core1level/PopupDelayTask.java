/*
 * Runnable that Launcher posts with a delay for the maintenance popup; when it runs, it passes
 * itself to a PopupShowTask on the launcher's UI thread.
 */
package com.ixdeNo.core1level;

import android.view.View;
import android.widget.PopupWindow;

class PopupDelayTask implements Runnable {
    final Launcher launcher;
    final PopupWindow window;
    final View view;

    PopupDelayTask(Launcher launcher, PopupWindow window, View view) {
        this.launcher = launcher;
        this.window = window;
        this.view = view;
    }

    @Override
    public void run() {
        launcher.runOnUiThread(new PopupShowTask(this));
    }
}
