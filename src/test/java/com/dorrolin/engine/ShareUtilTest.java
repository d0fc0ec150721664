/*
 * Checks how ShareUtil builds ACTION_SEND intents, reading each started intent back from the
 * activity's Robolectric shadow. A file in the game data folder is expected to go out as a content
 * URI of the app's provider authority. Raw image bytes go through a fake media store that returns
 * a fixed URI and keeps the written image in a temp file. A last test checks the write-storage
 * permission with SDK_INT forced to 23.
 */
package com.dorrolin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.dorrolin.areal.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    private GameApp app;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        app = Host.launch(true).get();
    }

    /**
     * Takes the next activity started from app and checks that it is a send with this MIME type.
     * Each call consumes one started intent, so two shares need two calls, made in the order of
     * the shares.
     */
    private Intent sent(String type) {
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    @Test
    public void filesInTheGameDataFolderAreSharedThroughTheFileProvider() throws Exception {
        // The file is placed under getAssetsOutDir because the test expects that folder to be
        // covered by the provider named by R.string.provider_name.
        File file = new File(GameApp.getAssetsOutDir(), "shot.png");
        file.createNewFile();
        ShareUtil.shareFile("text/plain", file.getPath());
        Uri uri = sent("text/plain").getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getString(R.string.provider_name), uri.getAuthority());

        ShareUtil.shareImageFile(file.getPath());
        assertEquals(uri, sent("image/*").getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void imageDataIsSharedWithTheUriThatMediaStoreGave() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The path is relative, so the test has to run from the module folder that holds
        // src/main/assets.
        byte[] png = Files.readAllBytes(new File("src/main/assets/splash.png").toPath());
        ShareUtil.shareImageData(png);
        Uri uri = sent("image/*").getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MediaProvider.IMAGE, uri);
        // A non-empty temp file shows that the bytes were written through openFile on the URI that
        // insert returned.
        assertTrue(MediaProvider.file.length() > 0);
    }

    @Test
    public void sharePermissionIsAskedFromApi23On() {
        // SDK_INT is a static field shared by the test process, so the original value is restored
        // in finally even if an assertion fails.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
            // The permission is granted until it is denied, so the first check is true and the
            // second, after the denial, is false.
            assertTrue(ShareUtil.hasSharePermission());
            shadowOf(app.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            assertFalse(ShareUtil.hasSharePermission());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Android's media store, which keeps one image in a file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Every insert returns this URI, whatever values it is given.
         */
        static final Uri IMAGE = Uri.parse("content://media/external/images/media/1");
        /**
         * Static so that the test can inspect the file after ShareUtil has written it. Each
         * openFile replaces it with a new temp file.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return IMAGE;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try {
                file = File.createTempFile("image", ".jpg");
            } catch (IOException e) {
                // openFile may throw only FileNotFoundException, so the IOException is wrapped in
                // one that keeps its message.
                throw new java.io.FileNotFoundException(e.getMessage());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
