package com.ixdeNo.core3level;

import android.view.Gravity;

class ShowPopupAtLocation implements Runnable {
    final PopupShowTask task;

    ShowPopupAtLocation(PopupShowTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.activity.isFinishing()) {
            task.window.showAtLocation(task.view, Gravity.CENTER, 0, 0);
        }
    }
}
