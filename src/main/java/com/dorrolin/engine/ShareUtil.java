/*
 * Shares an image or file with other apps by starting an ACTION_SEND intent from GameApp on the UI
 * thread. The two image entry points first ask GameApp for external-storage write permission and
 * do their work in the Runnable they pass, while shareFile skips that step. share turns the path
 * into a Uri through getUri, grants access to each matching activity, then launches.
 */
package com.dorrolin.engine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;

import com.dorrolin.areal.base.R;

import java.io.File;
import java.util.List;

public class ShareUtil
{
	public static void shareFile(String type, String filepath)
	{
		share(type, filepath);
	}
	public static void shareImageData(final byte[] data)
	{
		final GameApp app = GameApp.getApp();
		app.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
			@Override
			public void run() {
				Bitmap image=BitmapFactory.decodeByteArray(data, 0, data.length);
				String tmp_path= MediaStore.Images.Media.insertImage(app.getContentResolver(), image, null,null);
				if (tmp_path != null)
					share("image/*",tmp_path);
			}
		});
	}
	public static void shareImageFile(final String path){
		GameApp app = GameApp.getApp();
		app.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
			@Override
			public void run() {
				share("image/*",path);
			}
		});
	}
	private static void share(final String type, final String path){
		final GameApp app = GameApp.getApp();
		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Uri uri = getUri(path);
				Intent intent = ShareCompat.IntentBuilder.from(app).setStream(uri).setType(type).getIntent().setAction(Intent.ACTION_SEND);
				// Each package that can handle the intent is granted read and write on the Uri, on
				// top of the intent flags below, so the app the user picks can open it.
				List<ResolveInfo> resInfoList = app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo resolveInfo : resInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					app.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				app.startActivity(intent);
			}
		});
	}
	private static Uri getUri(String path){
		Uri uri;
		if(path.startsWith("content://")){
			uri = Uri.parse(path);
		}else if(Build.VERSION.SDK_INT < 23 && GameApp.getApp().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			uri = Uri.fromFile(new File(path));
		}else{
			uri = FileProvider.getUriForFile(GameApp.getApp(), GameApp.getApp().getString(R.string.provider_name), new File(path));
		}
		return uri;
	}
	public static boolean hasSharePermission(){
		// Below API 23 permissions are granted at install time.
		return Build.VERSION.SDK_INT < 23 || GameApp.getApp().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean compatFixed(){
		return true;
	}

}
