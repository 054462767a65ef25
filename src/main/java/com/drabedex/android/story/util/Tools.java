/*
 * Static helpers for the rest of the app: files under the SD card, zip unpacking, time formatting,
 * toasts, one preference flag, URL encoding, apk install, drawable conversion and closing every
 * screen. The file helpers build their paths from the external storage root where they say so.
 * colseApp works with MyApplication: it finishes the registered screens, then the caller and its
 * parent.
 */
package com.drabedex.android.story.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.drabedex.android.story.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Tools {
	/**
	 * The preferences file and key for the flag that getIS3G reads and open3G and close3G write.
	 */
	private static final String PREFS = "setting";
	private static final String IS_3G = "is3G";

	public static boolean checkConnection(Context context) {
		return Helper.checkConnection(context);
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * path is a full path.
	 */
	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * Makes the folder dir under the SD card.
	 */
	public static void createFile(String dir) {
		// dir is appended without a separator, so it must start with '/', as in "/story"; mkdirs
		// also makes missing parents and does nothing when the folder exists.
		new File(getSDPath() + dir).mkdirs();
	}

	/**
	 * The last segment of a URL, e.g. "12.zip" for http://host/story/12.zip.
	 */
	public static String fileName(String url) {
		// A URL with no '/' comes back whole, because lastIndexOf gives -1 and the substring then
		// starts at 0.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static void delFile(String path) {
		new File(path).delete();
	}

	/**
	 * Unpacks the zip file into the folder dir.
	 */
	public static void Unzip(String zip, String dir) {
		try {
			ZipFile zipFile = new ZipFile(zip);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Each entry's name is taken as a path under dir, so nested entries recreate their
				// folders.
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are made first, because a zip can list a file before its folder
				// or leave the folder entry out.
				file.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
			zipFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * create_time is in Unix seconds; gives yyyy-MM-dd.
	 */
	public static String getTime(String create_time) {
		// Seconds become milliseconds; a null or non-numeric create_time throws
		// NumberFormatException.
		return DateUtil.formatDateyyyy_MM_dd(Long.parseLong(create_time) * 1000);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The product-notification switch, on until it is switched off.
	 */
	public static boolean getIS3G(Context context) {
		return prefs(context).getBoolean(IS_3G, true);
	}

	public static void open3G(Context context) {
		// commit writes synchronously, so a read right after it sees the new value.
		prefs(context).edit().putBoolean(IS_3G, true).commit();
	}

	public static void close3G(Context context) {
		prefs(context).edit().putBoolean(IS_3G, false).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getUtf(String s) {
		try {
			// If encoding throws, the input comes back unencoded; a null s is caught this way and
			// returned as null.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Offers the downloaded apk in the SD card's root to the installer.
	 */
	public static void installUpdateApkFile(Context context, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file name is joined to the SD root, so the download must have been saved there under
		// that same name.
		intent.setDataAndType(Uri.fromFile(new File(getSDPath(), fileName)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The drawable's own bitmap is returned, not a copy, so the caller shares it with the
		// drawable.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables are drawn into a new bitmap of their intrinsic size; a drawable without
		// one reports -1, which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Closes every open screen of the app, the tab host included.
	 */
	public static void colseApp(Context context) {
		MyApplication.getInstance().exit();
		// context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) context;
		if (activity.getParent() != null) {
			activity.getParent().finish();
		}
		activity.finish();
	}
}
