/*
 * When run, shows the task's popup centred over its anchor view, unless the MainActivity is
 * finishing.
 */
package com.ixdeNo.core3level;

import android.view.Gravity;

class PopupShowOnUiTask implements Runnable {
    private final PopupShowTask task;

    PopupShowOnUiTask(PopupShowTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.home.isFinishing()) {
            task.popupWindow.showAtLocation(task.anchorView, Gravity.CENTER, 0, 0);
        }
    }
}
