/*
 * A placeholder skin that inflates the skin_empty layout and leaves both skin hooks empty, so it
 * adds no content.
 */
package com.weltalix.faceflag.skins;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;

public class EmptySkin extends SkinFragment {

    public EmptySkin() {
        super();
        mInflaterLayoutID = R.layout.skin_empty;
    }

    @Override
    public void initializeView() {
        // empty
    }

    @Override
    public void createSkin() {
        // empty
    }
}
