// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter (GPUImage):
// a CPU two-input blend using BlendMode.SOFT_LIGHT.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageSoftLightBlendFilter() {
        super(BlendMode.SOFT_LIGHT);
    }
}
