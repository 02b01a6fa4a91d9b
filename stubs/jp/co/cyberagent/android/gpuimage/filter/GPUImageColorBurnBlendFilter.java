// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter (GPUImage):
// a CPU two-input blend using BlendMode.COLOR_BURN.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

public class GPUImageColorBurnBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageColorBurnBlendFilter() {
        super(BlendMode.COLOR_BURN);
    }
}
