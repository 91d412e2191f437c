/*
 * Checks the notice board screen. The organisation's notice is shown as formatted text, so HTML
 * tags do not appear in it, and an empty notice leaves the view hidden.
 */
package com.ixdeNo.info;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ixdeNo.R;
import com.ixdeNo.core3level.NoticeBorad;

import org.junit.Test;

public class NoticeBoardTest extends InfoTest {

    @Test
    public void showsTheOrganisationsNoticeAsFormattedText() throws Exception {
        backend.store.org().put("notice", "<b>Kalyan</b> is closed on Sunday.");
        NoticeBorad screen = start(NoticeBorad.class, fromDrawer(R.id.nav_notice_board));
        TextView notice = screen.findViewById(R.id.noticeText);
        await(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("Kalyan is closed on Sunday.", notice.getText().toString());
    }

    @Test
    public void anEmptyNoticeStaysHidden() throws Exception {
        backend.store.org().put("notice", "");
        NoticeBorad screen = start(NoticeBorad.class, fromDrawer(R.id.nav_notice_board));
        // There is nothing visible to wait for, so a fixed 1.5 seconds gives the load time to
        // finish before the view is checked.
        idle(1500);
        assertEquals(View.GONE, screen.findViewById(R.id.noticeText).getVisibility());
    }
}
