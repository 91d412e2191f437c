/*
 * Signs user 1 in, opens Home, picks logout from the drawer and accepts the confirmation. It then
 * checks that Login starts and that the uId stored in the teraSession preferences is empty.
 * Finally it checks that a newly started Launcher also routes to Login, so the cleared session
 * outlives the screen that cleared it.
 */
package com.ixdeNo.account;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core1level.Launcher;
import com.ixdeNo.core1level.Login;
import com.ixdeNo.core3level.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends AppTest {

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndTheLauncherThenGoesToLogin() throws Exception {
        signIn("1");
        MainActivity home = start(MainActivity.class, new Intent());
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Login.class.getName(), nextStarted(home).getComponent().getClassName());
        // The default here is also empty, so this passes whether the key was blanked or removed.
        assertEquals("", context.getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", ""));

        Launcher launcher = start(Launcher.class, new Intent());
        assertEquals(Login.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }
}
