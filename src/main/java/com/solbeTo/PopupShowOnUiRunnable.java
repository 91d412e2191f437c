package com.solbeTo;

import android.view.Gravity;

class PopupShowOnUiRunnable implements Runnable {

    final PopupShowRunnable popup;
    PopupShowOnUiRunnable(PopupShowRunnable popup) {
        this.popup = popup;
    }

    public void run() {
        if (!popup.activity.isFinishing()) {
            popup.window.showAtLocation(popup.view, Gravity.CENTER, 0, 0);
        }
    }
}
