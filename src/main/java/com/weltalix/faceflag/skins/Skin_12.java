/*
 * Uses the skin_6 layout and only sets its border image to the ramka_pilki drawable, with no text
 * and no tint.
 */
package com.weltalix.faceflag.skins;

import android.widget.ImageView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;

public class Skin_12 extends SkinFragment {

    private ImageView mBackgroundBorder;

    public Skin_12() {
        super();
        mInflaterLayoutID = R.layout.skin_6;
    }

    @Override
    public void initializeView() {
        mBackgroundBorder = (ImageView)mLayout.findViewById(R.id.backgroundBorder);
    }

    @Override
    public void createSkin() {
        mBackgroundBorder.setImageResource(R.drawable.ramka_pilki);
    }
}
