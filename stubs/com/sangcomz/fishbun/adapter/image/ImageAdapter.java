// Stand-in for com.sangcomz.fishbun.adapter.image.ImageAdapter (FishBun): a marker type only,
// since the stand-in picker uses the system picker and loads no thumbnails.
package com.sangcomz.fishbun.adapter.image;

public interface ImageAdapter {
}
