/*
 * Robolectric test of ImgBannerActivity's screenshot banner. It starts the activity with a
 * three-item screenshot list and a starting index in the intent. It then sends D-pad key-downs
 * straight to onKeyDown and checks the visibility of the left and right arrow views after each
 * step.
 */
package com.tv.market.operator.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.tv.market.operator.MyApp;
import com.tv.market.operator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImgBannerActivityTest {

    /** Left and right step through the screenshots; the arrow at an end hides. */
    @Test
    public void bannerStepsThroughTheScreenshots() {
        // Starting at index 1 of three, the middle image, there is a neighbour on each side, so
        // both arrows are expected visible before any key.
        Intent intent = new Intent(MyApp.getInstance(), ImgBannerActivity.class).putExtra("key_screenshot_index", 1)
                .putStringArrayListExtra("key_screenshot_list", new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")));
        ImgBannerActivity page = Robolectric.buildActivity(ImgBannerActivity.class, intent).setup().get();
        View left = page.findViewById(R.id.rl_arrow_left);
        View right = page.findViewById(R.id.rl_arrow_right);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        // One right step goes from index 1 to index 2, the last screenshot, so only the right
        // arrow hides.
        page.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.INVISIBLE, right.getVisibility());
        // Two left steps take the index from 2 to 0, the first screenshot, so the left arrow hides
        // and the right one shows again.
        page.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        page.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
    }
}
