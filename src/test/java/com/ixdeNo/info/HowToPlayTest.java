/*
 * Opens the How to play entry from the drawer and checks that its web view loads page id 1 and
 * that the action bar carries the page's title.
 */
package com.ixdeNo.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixdeNo.R;
import com.ixdeNo.core3level.SData;

import org.junit.Test;

public class HowToPlayTest extends InfoTest {

    @Test
    public void loadsTheHowToPlayPage() throws Exception {
        SData screen = start(SData.class, fromDrawer(R.id.nav_how_to_play));
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals("https://app-backend.example/pages.php?id=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("How to play", screen.getSupportActionBar().getTitle().toString());
    }
}
