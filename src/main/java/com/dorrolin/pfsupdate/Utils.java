package com.dorrolin.pfsupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

public class Utils {

    /**
     * The properties in the file, or null when the file is missing or can't be read.
     */
    public static Properties loadConfig(String path) {
        try (InputStream in = new FileInputStream(path)) {
            Properties prop = new Properties();
            prop.load(in);
            return prop;
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveConfig(String path, Properties prop) {
        try (OutputStream out = new FileOutputStream(path)) {
            prop.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The properties that the update server keeps at this address.
     */
    public static Properties loadConfig(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            Properties prop = new Properties();
            prop.load(in);
            return prop;
        }
    }

    /**
     * Writes everything that the stream holds into the file, and closes the stream.
     */
    public static void copy(InputStream from, File to) throws IOException {
        try (InputStream in = from; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }
}
