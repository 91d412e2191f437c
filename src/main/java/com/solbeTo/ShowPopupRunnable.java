/*
 * Shows the maintenance popup centred on the held anchor view, but only while the launcher is not
 * finishing, so a closing activity gets no popup.
 */
package com.solbeTo;

import android.view.Gravity;

class ShowPopupRunnable implements Runnable {
    final LaunchPopupRunnable launchPopupRunnable;

    ShowPopupRunnable(LaunchPopupRunnable launchPopupRunnable){
        this.launchPopupRunnable = launchPopupRunnable;
    }

    @Override
    public void run(){
        if(!launchPopupRunnable.launcher.isFinishing())
            launchPopupRunnable.window.showAtLocation(launchPopupRunnable.view, Gravity.CENTER, 0, 0);
    }
}
