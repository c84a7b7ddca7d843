package com.selrotor.cutphonedialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes picked and captured photos upright, using the EXIF orientation the camera stored.
 */
public class ZG_AdjustBitmap {

    /**
     * Decodes the image behind the uri with neither side larger than maxDim, turned upright.
     * Throws IOException when the uri cannot be opened or holds no decodable image.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, int maxDim) throws IOException {
        // First pass reads only the size, to pick a power-of-two sample that keeps memory low.
        InputStream is = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, bounds);
        is.close();
        // Bounds left at zero or below mean the decoder found no image it recognises in the
        // stream.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode " + photoUri);
        }

        is = context.getContentResolver().openInputStream(photoUri);
        // A new stream is needed because the bounds pass consumed the first. A file without EXIF
        // reads as normal, which leaves the picture unrotated.
        int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        is.close();

        int sample = 1;
        // Example: a 4000-pixel side with maxDim 1024 tries 1 and 2, then stops at 4, since 4000 /
        // 4 = 1000 fits. maxDim is expected to be at least 0; a negative value never satisfies the
        // loop and doubles sample until it overflows.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxDim) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        is = context.getContentResolver().openInputStream(photoUri);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        if (bitmap == null) {
            throw new IOException("Cannot decode " + photoUri);
        }

        // Sampling only halves, so a last scale brings the longer side down to maxDim exactly.
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > maxDim) {
            float ratio = (float) maxDim / longest;
            // Math.max(1, ...) keeps a very thin image from rounding one side to zero pixels,
            // which createScaledBitmap does not accept.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        // Rotation comes after scaling, so a 90 or 270 turn swaps width and height but keeps the
        // longest side within maxDim.
        return rotate(bitmap, orientation);
    }

    /**
     * Turns the bitmap decoded from the file upright per the file's EXIF orientation. A null
     * bitmap stays null; a file without readable EXIF leaves the bitmap as it is.
     */
    public static Bitmap adjustImageOrientation(File image, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(image.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            return rotate(bitmap, orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Only the three pure turns are handled. Normal, mirrored and transposed EXIF values return
     * the same bitmap object unchanged.
     */
    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap; the input is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
