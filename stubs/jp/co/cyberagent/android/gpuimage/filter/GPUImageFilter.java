// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter (GPUImage): the identity
// filter of a CPU (Canvas) renderer; no OpenGL.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GPUImageFilter {
    private boolean destroyed;

    public GPUImageFilter() {
    }

    /** Draws the input image scaled to the whole canvas. */
    public void draw(Canvas canvas, Bitmap image) {
        if (image != null && !image.isRecycled()) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(image, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        }
    }

    public final void destroy() {
        destroyed = true;
        onDestroy();
    }

    public void onDestroy() {
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
