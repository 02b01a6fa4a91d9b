// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter (GPUImage):
// a CPU two-input blend using BlendMode.SRC_OVER.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageNormalBlendFilter() {
        super(BlendMode.SRC_OVER);
    }
}
