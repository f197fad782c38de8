/*
 * Image helpers: a size-bounded decode from a content Uri, and a rounded-corner copy drawn through
 * a shader.
 */
package link.zhidou.zdlibrary.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * Decodes the picked image, sampled down (by powers of two) until neither side exceeds
     * maxSize. Null when it cannot be read.
     */
    public static Bitmap fromGalleryUri(Context context, int maxSize, Uri uri) {
        if (uri == null) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are decoded before the sample
        // size is known.
        bounds.inJustDecodeBounds = true;
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            if (is == null) return null;
            BitmapFactory.decodeStream(is, null, bounds);
        } catch (IOException | SecurityException e) {
            return null;
        }
        int sample = 1;
        // Doubles until both sides fit, e.g. 4000x3000 with maxSize 1024: 2000x1500 is still too
        // wide, 1000x750 fits, so sample is 4; a maxSize of 0 or less keeps 1.
        while (maxSize > 0 && (bounds.outWidth / sample > maxSize || bounds.outHeight / sample > maxSize)) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // The first stream was consumed by the bounds pass, so the Uri is opened again for the
        // real decode.
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            return is == null ? null : BitmapFactory.decodeStream(is, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * A copy with rounded corners (radius an eighth of the shorter side), transparent outside.
     */
    public static Bitmap toRoundRectBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP suffices because the shader fills only a rect of the bitmap's own size; the round
        // rect leaves the corners unpainted and so transparent.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = Math.min(width, height) / 8f;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return out;
    }
}
