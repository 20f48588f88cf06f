package com.dalvinix.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Pictures for the avatar: picking one from the gallery (answered to request 169), the files the
 * picker and the crop write to, shrinking and saving.
 */
public class PictureUtil {
    public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "mall/photo");
    /** The largest side a saved picture keeps. */
    private static final int MAX_SIDE = 480;

    public static void doPickPhotoFromGallery(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        ((Activity) context).startActivityForResult(intent, 169);
    }

    /** Where the picked picture is written. */
    public static Uri getImageUri() {
        return Uri.fromFile(new File(PHOTO_DIR, "image.jpg"));
    }

    /** Where the cropped picture is written. */
    public static Uri getImageCaiUri() {
        return Uri.fromFile(new File(PHOTO_DIR, "image_cai.jpg"));
    }

    /** Scales the picture down so that its larger side is at most MAX_SIDE. */
    public static Bitmap comp(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                bitmap.getHeight() * MAX_SIDE / side, true);
    }

    /** A random name of 16 lower-case letters and digits. */
    public static String getCharacterAndNumber() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            name.append(chars.charAt(random.nextInt(chars.length())));
        }
        return name.toString();
    }

    /** Saves the picture as a PNG, making its folder first. */
    public static void saveMyBitmap(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.e("PictureUtil", "saveMyBitmap: " + e.getMessage());
        }
    }
}
