// Stand-in for com.sangcomz.fishbun.adapter.image.impl.CoilAdapter (FishBun): an ImageAdapter
// with no behaviour.
package com.sangcomz.fishbun.adapter.image.impl;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public class CoilAdapter implements ImageAdapter {
}
