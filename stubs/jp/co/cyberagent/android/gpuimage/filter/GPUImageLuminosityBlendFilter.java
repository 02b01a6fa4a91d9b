// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter (GPUImage):
// a CPU two-input blend using BlendMode.LUMINOSITY.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

public class GPUImageLuminosityBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageLuminosityBlendFilter() {
        super(BlendMode.LUMINOSITY);
    }
}
