// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter (GPUImage):
// a CPU two-input blend using BlendMode.OVERLAY.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageOverlayBlendFilter() {
        super(BlendMode.OVERLAY);
    }
}
