/*
 * Opens the system image picker from the activity set by init. On the result it saves the chosen
 * image as picked.png through PhotoHelper.savePng and passes the path to the native onImagePicked
 * on the GL thread. The activity's results have to be forwarded to onActivityResult, which ignores
 * any other request code.
 */
package com.dorrolin.engine.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import com.dorrolin.engine.GameApp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the player pick an image and hands the engine the path of its PNG copy in the game data
 * folder, or an empty path when the player cancels.
 */
public class ImagePicker {

    /**
     * Differs from PhotoHelper's 1001, so each helper responds only to its own result.
     */
    public static final int REQUEST_PICK_IMAGE = 1002;
    private static final String TAG = "ImagePicker";

    public static GameApp app;

    public static void init(GameApp gameapp) {
        app = gameapp;
    }

    public static void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        app.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        // Stays empty when the player cancels, when there is no data or URI, when reading fails,
        // or when the image can't be decoded, since savePng returns "" for null.
        String path = "";
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = app.getContentResolver().openInputStream(data.getData())) {
                path = PhotoHelper.savePng(BitmapFactory.decodeStream(in), "picked.png");
            } catch (IOException e) {
                Log.e(TAG, "could not read " + data.getData(), e);
            }
        }
        final String result = path;
        // The native callback must run on the engine's GL thread, so the result is posted there.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onImagePicked:" + result);
                onImagePicked(result);
            }
        });
    }

    private static native void onImagePicked(String path);
}
