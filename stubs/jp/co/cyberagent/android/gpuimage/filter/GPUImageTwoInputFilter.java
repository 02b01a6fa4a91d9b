// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter (GPUImage): draws
// the second input (setBitmap) over the first input (the renderer's image) with a BlendMode.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Blends by drawing the second bitmap stretched over the whole canvas with a platform BlendMode,
 * not GPUImage's fragment shaders, so pixel results can differ.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    private final BlendMode blendMode;
    private Bitmap bitmap;

    protected GPUImageTwoInputFilter(BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    public void draw(Canvas canvas, Bitmap image) {
        super.draw(canvas, image);
        if (bitmap != null && !bitmap.isRecycled()) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setBlendMode(blendMode);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        }
    }
}
