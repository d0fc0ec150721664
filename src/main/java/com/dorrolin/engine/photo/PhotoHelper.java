package com.dorrolin.engine.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import com.dorrolin.engine.GameApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a picture with the camera and hands the engine the path of its PNG file in the game
 * data folder, or an empty path when the player cancels.
 */
public class PhotoHelper {

    public static final int REQUEST_TAKE_PHOTO = 1001;
    private static final String TAG = "PhotoHelper";

    public static GameApp app;

    public static void init(GameApp gameapp) {
        app = gameapp;
    }

    public static void takePhoto() {
        app.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        String path = "";
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            path = savePng((Bitmap) data.getExtras().get("data"), "photo.png");
        }
        final String result = path;
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onPhotoTaken:" + result);
                onPhotoTaken(result);
            }
        });
    }

    /**
     * Stores the image as a PNG file in the game data folder; its path, or "" when there is no
     * image or it can't be written.
     */
    static String savePng(Bitmap image, String name) {
        if (image == null) {
            return "";
        }
        File file = new File(GameApp.getAssetsOutDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "could not store " + file, e);
            return "";
        }
    }

    private static native void onPhotoTaken(String path);
}
