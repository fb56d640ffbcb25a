/*
 * At startup, sets the app-wide AppCompat night mode to match the current configuration. It then
 * asks Play services to install or update the security provider and builds a TLSv1.2 SSLContext.
 */
package com.lanrerel.android.calculator;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class MyApplication extends MultiDexApplication {
	

	@Override
	public void onCreate() {
		
		super.onCreate();		


		try {
			// Yes and no are copied as they are. An undefined mode follows the system on Android Q
			// and later, and uses battery-saver mode before Q. Any exception is ignored, so
			// startup continues.
			switch (getResources().getConfiguration().uiMode
					& Configuration.UI_MODE_NIGHT_MASK) {
			case Configuration.UI_MODE_NIGHT_YES:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				break;
			case Configuration.UI_MODE_NIGHT_NO:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				break;
			case Configuration.UI_MODE_NIGHT_UNDEFINED:

				if (androidx.core.os.BuildCompat.isAtLeastQ()) {
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
				} else {
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
				}
			}

		} catch (Exception e) {
			// Do nothing 
		}
		
		
		// The listed exceptions are caught and ignored, so the app still starts when Play services
		// is missing or cannot update the provider.
		try {
			ProviderInstaller.installIfNeeded(getApplicationContext());			
			SSLContext sslContext;
			sslContext = SSLContext.getInstance("TLSv1.2");			
			sslContext.init(null, null, null);
			sslContext.createSSLEngine();
		} catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | NoSuchAlgorithmException | KeyManagementException e) {
		}
		
		
	}
}
