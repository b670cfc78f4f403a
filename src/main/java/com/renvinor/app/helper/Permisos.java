/*
 * Reports which runtime permissions the app still lacks for storage and notifications, based on
 * the Android version, and requests a given list from the current activity. Each get method
 * returns only the permissions not yet granted, so an empty list means there is nothing to ask
 * for; each need method tests for a non-empty result.
 */
package com.renvinor.app.helper;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class Permisos {

	public static boolean needStorage() {
		List<String> permisos = getStorage();
		return permisos.size() > 0;
	}

	public static List getStorage() {
		List<String> permisos = new ArrayList();
		// Android 13 and later check only READ_MEDIA_IMAGES. Android 12 and 12L check the camera
		// plus read and write storage. Older versions check read and write storage only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(App.activity(), READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) permisos.add(READ_MEDIA_IMAGES);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (ContextCompat.checkSelfPermission(App.activity(), CAMERA) != PackageManager.PERMISSION_GRANTED) permisos.add(CAMERA);
			if (ContextCompat.checkSelfPermission(App.activity(), READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) permisos.add(READ_EXTERNAL_STORAGE);
			if (ContextCompat.checkSelfPermission(App.activity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) permisos.add(WRITE_EXTERNAL_STORAGE);
		}
		else {
			if (ContextCompat.checkSelfPermission(App.activity(), READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) permisos.add(READ_EXTERNAL_STORAGE);
			if (ContextCompat.checkSelfPermission(App.activity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) permisos.add(WRITE_EXTERNAL_STORAGE);
		}
		return permisos;
	}

	public static boolean needNotifications() {
		List<String> permisos = getNotifications();
		return permisos.size() > 0;
	}

	public static List getNotifications() {
		List<String> permisos = new ArrayList();
		// Below Android 13 notifications need no runtime permission, so the list stays empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(App.activity(), POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) permisos.add(POST_NOTIFICATIONS);
		}
		return permisos;
	}

	/**
	 * Passes the list as a String array with request code 89; the result arrives in the activity's
	 * permission-result callback under that code.
	 */
	public static void request(List permissions) {
		String[] permisos_request = (String[]) permissions.toArray(new String[0]);
		ActivityCompat.requestPermissions(App.activity(), permisos_request, 89);
	}


}
