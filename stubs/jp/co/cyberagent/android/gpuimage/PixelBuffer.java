// Stand-in for jp.co.cyberagent.android.gpuimage.PixelBuffer (GPUImage): instead of an EGL
// pbuffer, renders the renderer onto a new ARGB_8888 bitmap of the buffer's size.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class PixelBuffer {
    private final int width;
    private final int height;
    private GPUImageRenderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    public Bitmap getBitmap() {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (renderer != null) renderer.render(new Canvas(out));
        return out;
    }

    public void destroy() {
        renderer = null;
    }
}
