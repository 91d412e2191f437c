/*
 * Checks the notifications screen: its list matches the backend's notifications table, and a
 * refused request hides both the spinner and the list.
 */
package com.ixdeNo.info;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdeNo.R;
import com.ixdeNo.core0level.notif.Notification;

import org.json.JSONObject;
import org.junit.Test;

public class NotificationsTest extends InfoTest {

    @Test
    public void listsTheNotificationsWithTitleTextAndDate() throws Exception {
        Notification screen = start(Notification.class, fromDrawer(R.id.nav_notifications));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        int stored = backend.store.table("notifications").length();
        // The expected count comes from the table itself, so the test follows whatever rows the
        // backend is seeded with.
        await(() -> count(list) == stored);
        JSONObject first = backend.store.table("notifications").getJSONObject(0);
        assertEquals(first.getString("title"), row(list, 0, R.id.title));
        assertEquals(first.getString("content"), row(list, 0, R.id.content));
        // The date line joins the time and then the date with a single space.
        assertEquals(first.getString("not_time") + " " + first.getString("not_date"), row(list, 0, R.id.date_time));
    }

    @Test
    public void aRefusedListStopsTheSpinner() throws Exception {
        backend.refused.add("notifications.php");
        Notification screen = start(Notification.class, fromDrawer(R.id.nav_notifications));
        await(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_view).getVisibility());
    }
}
