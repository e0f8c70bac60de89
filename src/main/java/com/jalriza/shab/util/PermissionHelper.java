package com.jalriza.shab.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The permissions the scanner asks for: the camera for live scanning, and image reading for
 * scanning a picture from the gallery (READ_MEDIA_IMAGES from Android 13 on).
 */
public class PermissionHelper {

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    public static final String[] GALLERY_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    public static boolean hasCameraPermission(Context context) {
        return EasyPermissions.hasPermissions(context, CAMERA_PERMISSIONS);
    }

    public static boolean hasGalleryPermission(Context context) {
        return EasyPermissions.hasPermissions(context, GALLERY_PERMISSIONS);
    }
}
