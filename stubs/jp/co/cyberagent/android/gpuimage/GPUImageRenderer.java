// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageRenderer (GPUImage): holds the input
// image and the filter for the CPU PixelBuffer; no OpenGL.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageRenderer {
    private GPUImageFilter filter;
    private Bitmap image;

    public GPUImageRenderer(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Keeps the image; with recycle true a copy is kept and the given bitmap is recycled. */
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) return;
        if (recycle) {
            image = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            bitmap.recycle();
        } else {
            image = bitmap;
        }
    }

    public void deleteImage() {
        image = null;
    }

    /** Draws the image through the filter onto the canvas. */
    void render(Canvas canvas) {
        GPUImageFilter f = filter != null ? filter : new GPUImageFilter();
        f.draw(canvas, image);
    }
}
