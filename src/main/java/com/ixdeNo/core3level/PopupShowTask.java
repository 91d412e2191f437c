/*
 * Holds a popup, its anchor view and the MainActivity that owns them; running it from any thread
 * hands a PopupShowOnUiTask to that activity's UI thread, which shows the popup.
 */
package com.ixdeNo.core3level;

import android.view.View;
import android.widget.PopupWindow;

class PopupShowTask implements Runnable {
    final PopupWindow popupWindow;
    final View anchorView;
    final MainActivity home;
    // the same three under the names ShowPopupAtLocation reads
    final MainActivity activity;
    final PopupWindow window;
    final View view;

    PopupShowTask(MainActivity home, PopupWindow popupWindow, View anchorView) {
        this.home = home;
        this.popupWindow = popupWindow;
        this.anchorView = anchorView;
        this.activity = home;
        this.window = popupWindow;
        this.view = anchorView;
    }

    @Override
    public void run() {
        // runOnUiThread runs the task at once if already on the UI thread, otherwise it is posted
        // there.
        home.runOnUiThread(new PopupShowOnUiTask(this));
    }
}
