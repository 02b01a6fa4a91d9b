// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter (GPUImage):
// a CPU two-input blend using BlendMode.COLOR.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.BlendMode;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageColorBlendFilter() {
        super(BlendMode.COLOR);
    }
}
