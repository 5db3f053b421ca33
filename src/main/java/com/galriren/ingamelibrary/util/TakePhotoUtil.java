package com.galriren.ingamelibrary.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.apkfuns.logutils.LogUtils;

import java.io.File;

/**
 * Cropping a picked or taken photo with the system crop screen.
 */
public class TakePhotoUtil {

    /**
     * Starts the system crop screen on source (square, JPEG) for requestCode; it writes the crop
     * to outputPath. Returns that file, which exists once the crop has been saved.
     */
    public static File cropRawPhoto(Activity activity, Uri source, String outputPath, int requestCode) {
        File output = new File(outputPath);
        // The gallery path reaches here without having made the photo directory.
        output.getParentFile().mkdirs();
        // Below API 24 a file Uri may be handed to another app; from 24 on, only a content Uri.
        Uri outputUri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output)
                : Uri.fromFile(output);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop app reads source and writes outputUri; the grant covers the Uris in ClipData.
        intent.setClipData(ClipData.newRawUri("output", outputUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("no crop activity: " + e);
        }
        return output;
    }
}
