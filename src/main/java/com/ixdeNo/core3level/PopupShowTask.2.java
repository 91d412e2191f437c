package com.ixdeNo.core3level;

import android.view.View;
import android.widget.PopupWindow;

class PopupShowTask implements Runnable {
    final MainActivity activity;
    final PopupWindow window;
    final View view;
    PopupShowTask(MainActivity activity, PopupWindow window, View view) {
        this.activity = activity;
        this.window = window;
        this.view = view;
    }

    @Override
    public void run() {
        activity.runOnUiThread(
                new ShowPopupAtLocation(this)
        );
    }
}
