package com.solbeTo;

import android.view.View;
import android.widget.PopupWindow;

class PopupShowRunnable implements Runnable {
    final KSMainActivity activity;
    final PopupWindow window;
    final View view;

    PopupShowRunnable(KSMainActivity activity, PopupWindow window, View view) {
        this.activity = activity;
        this.window = window;
        this.view = view;
    }

    public void run() {
        activity.runOnUiThread(new PopupShowOnUiRunnable(this));
    }
}
