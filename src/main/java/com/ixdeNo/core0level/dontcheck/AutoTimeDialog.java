/*
 * Reads the system automatic date-and-time setting once, inside the constructor, and when it is
 * off shows an alert that cannot be dismissed by tapping outside or pressing back. The positive
 * button opens the system date settings and the negative button calls ExitActivity.exitApp. If the
 * setting cannot be found, the exception is swallowed and no dialog is shown.
 */
package com.ixdeNo.core0level.dontcheck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import app.base.ThemeIds;

public class AutoTimeDialog {
	Context context;
	
	@SuppressWarnings("deprecation")
	public AutoTimeDialog(Context context) {
		this.context = context;
		try {			
				//auto_time
				int autoTime = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME);
				// AUTO_TIME is 0 when the device does not take its time from the network; any
				// other value leaves the constructor without a dialog.
				if(autoTime==0)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemeIds.alert_dialog);
					builder.setTitle("App Alert!")
					.setMessage("'Automatically Date & Time' not enable in this device")
					.setPositiveButton("Chnage Now", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog has no way to re-check the setting after the user returns
							// from the settings screen.
							context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
						}
					})
					.setNegativeButton("Later", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ExitActivity.exitApp(context);
						}
					})
		            .setCancelable(false) 
		            .show();		
				}
				
		} catch (Settings.SettingNotFoundException e) {}
	}
}
