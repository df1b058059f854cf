/*
 * Writes a bitmap to a PNG file and reads it back, in a directory obtained from Context.getDir in
 * private mode. The fluent setters store the directory and file name, and getFile combines them on
 * every call, so both must be set before save or load. An IOException in save is printed rather
 * than thrown, so save returns normally either way.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and loads a PNG in one of the app's private directories.
 */
public class ImageSaver {
    private final Context context;
    private String directoryName;
    private String fileName;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    private File getFile() {
        // getDir creates the directory when it is missing, so save needs no mkdirs step.
        return new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }

    public void save(Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(getFile());
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved bitmap, or null when there is none.
     */
    public Bitmap load() {
        File file = getFile();
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
