package com.weltalix.faceflag.collage;

import static com.weltalix.faceflag.collage.CollageTestSupport.near;
import static com.weltalix.faceflag.collage.CollageTestSupport.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.weltalix.faceflag.collage.widget.AdjustBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The photo a holder gets: upright by its EXIF orientation, its longer side brought down to the limit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustBitmapTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void exifOrientationTurnsThePhotoUpright() throws Exception {
        // photo(): red, green / blue, yellow; {EXIF orientation, colour that ends up top left}
        int[][] cases = {{1, Color.RED}, {3, Color.YELLOW}, {6, Color.BLUE}, {8, Color.GREEN}};
        for (int[] c : cases) {
            Bitmap upright = AdjustBitmap.getCorrectlyOrientedImage(context, photo(80, 40, c[0]), 1000);
            boolean quarterTurn = c[0] == 6 || c[0] == 8;
            assertEquals(quarterTurn ? 40 : 80, upright.getWidth());
            assertEquals(quarterTurn ? 80 : 40, upright.getHeight());
            assertTrue("orientation " + c[0], near(c[1], upright.getPixel(upright.getWidth() / 4, upright.getHeight() / 4)));
        }
    }

    @Test
    public void longerSideIsSampledAndScaledDownToTheLimitButNeverUp() throws Exception {
        // 400 is sampled to 100 (not below 90) and then scaled to 90
        Bitmap scaled = AdjustBitmap.getCorrectlyOrientedImage(context, photo(400, 200, 6), 90);
        assertEquals(45, scaled.getWidth());
        assertEquals(90, scaled.getHeight());
        // exactly a quarter of the longer side: the decode alone gives the size
        Bitmap sampled = AdjustBitmap.getCorrectlyOrientedImage(context, photo(400, 200, 1), 100);
        assertEquals(100, sampled.getWidth());
        assertEquals(50, sampled.getHeight());
        Bitmap small = AdjustBitmap.getCorrectlyOrientedImage(context, photo(60, 30, 1), 90);
        assertEquals(60, small.getWidth());
        assertEquals(30, small.getHeight());
    }
}
