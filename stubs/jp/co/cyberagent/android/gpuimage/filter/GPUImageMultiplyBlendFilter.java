// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter (GPUImage):
// a CPU two-input blend using BlendMode.MULTIPLY.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageMultiplyBlendFilter() {
        super(BlendMode.MULTIPLY);
    }
}
