// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter (GPUImage):
// a CPU two-input blend using BlendMode.HARD_LIGHT.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

public class GPUImageHardLightBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageHardLightBlendFilter() {
        super(BlendMode.HARD_LIGHT);
    }
}
