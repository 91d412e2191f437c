package com.ixdeNo.core3level;

import android.view.View;
import android.widget.PopupWindow;

class PopupShowTask implements Runnable {
    final PopupWindow popupWindow;
    final View anchorView;
    final Home home;

    PopupShowTask(Home home, PopupWindow popupWindow, View anchorView) {
        this.home = home;
        this.popupWindow = popupWindow;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        home.runOnUiThread(new PopupShowOnUiTask(this));
    }
}
