/*
 * Uses the skin_6 layout. It tints a white gradient with the skin's background color and places
 * the ramka_pilki_flagi border over it. initializeView must run first so that both image views are
 * found.
 */
package com.weltalix.faceflag.skins;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.fragments.SkinFragment;

public class Skin_13 extends SkinFragment {

    private ImageView mBackgroundGradient;
    private ImageView mBackgroundBorder;

    public Skin_13() {
        super();
        mInflaterLayoutID = R.layout.skin_6;
    }

    @Override
    public void initializeView() {
        mBackgroundGradient = (ImageView)mLayout.findViewById(R.id.backgroundGradient);
        mBackgroundBorder = (ImageView)mLayout.findViewById(R.id.backgroundBorder);
    }

    @Override
    public void createSkin() {
        int color = getBackgroundColor();

        Drawable gradient = getContext().getResources().getDrawable(R.drawable.gradient_white);
        // MULTIPLY on a white gradient leaves the team color where the gradient is opaque white.
        gradient.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mBackgroundGradient.setImageDrawable(gradient);

        mBackgroundBorder.setImageResource(R.drawable.ramka_pilki_flagi);
    }
}
