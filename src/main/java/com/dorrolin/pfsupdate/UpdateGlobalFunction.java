package com.dorrolin.pfsupdate;

import android.util.Log;

import com.dorrolin.engine.GameApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UpdateGlobalFunction {

    private static final String[] GAME_LIBRARIES = {"libgame.so", "libfmod.so", "libfmodstudio.so"};

    /**
     * Copies each library that the update brought into the game data folder to files/minilib,
     * where GameApp.loadGameSo prefers it. A library the update did not bring is left alone.
     */
    public static void copyGameSo() {
        File minilib = new File(GameApp.getApp().getFilesDir(), "minilib");
        for (String name : GAME_LIBRARIES) {
            File updated = new File(GameApp.getAssetsOutDir(), name);
            if (!updated.exists()) {
                continue;
            }
            try {
                minilib.mkdirs();
                Utils.copy(new FileInputStream(updated), new File(minilib, name));
                Log.i("UpdateGlobalFunction", "copied " + name + " to " + minilib);
            } catch (IOException e) {
                Log.e("UpdateGlobalFunction", "could not copy " + name, e);
            }
        }
    }
}
