/*
 * Carries the launcher, the maintenance popup and its anchor view from the delayed Handler post to
 * ShowPopupRunnable, which run queues on the launcher's UI thread.
 */
package com.solbeTo;

import android.view.View;
import android.widget.PopupWindow;

class LaunchPopupRunnable implements Runnable {

    final KSLauncher launcher;
    final PopupWindow window;
    final View view;

    LaunchPopupRunnable(KSLauncher launcher, PopupWindow window, View view){
        this.launcher = launcher;
        this.window = window;
        this.view = view;
    }

    @Override
    public void run(){
        launcher.runOnUiThread(new ShowPopupRunnable(this));
    }
}
