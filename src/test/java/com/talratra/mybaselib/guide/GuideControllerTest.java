/*
 * Builds a guide for an activity, tagged "main", with one page inflated from dialog_loading and no
 * views to highlight. The test checks how showing and dismissing change the window's decor view
 * and which listener calls arrive. calls is an instance field, so the expected text covers only
 * this test's listener calls.
 */
package com.talratra.mybaselib.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talratra.mybaselib.R;
import com.talratra.mybaselib.guide.core.GuideController;
import com.talratra.mybaselib.guide.listener.GuideListener;
import com.talratra.mybaselib.guide.model.GuideModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideControllerTest {

    private final StringBuilder calls = new StringBuilder();

    /** The overlay lies over the window until clicked past its last page; a tag shows showCount times. */
    @Test
    public void showsOverTheWindowUntilClickedAndOnlyShowCountTimesPerTag() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The child count is taken before show, so the overlay is the child at that index
        // afterwards.
        int children = decor.getChildCount();
        GuideController guide = build(activity);
        guide.show();
        assertTrue(guide.isShowing());
        assertEquals(children + 1, decor.getChildCount());
        View overlay = decor.getChildAt(children);
        // One click on the only page moves past the last page and dismisses the guide.
        overlay.performClick();
        assertFalse(guide.isShowing());
        assertEquals(children, decor.getChildCount());
        // A second guide with the same tag shows nothing here, because calls gains no second
        // "shown".
        build(activity).show();
        assertEquals("shown dismissed ", calls.toString());
    }

    private GuideController build(Activity activity) {
        return GuideBuilder.with(activity)
                .setTag("main")
                .addGuide(GuideModel.getInstance().createGuide(R.layout.dialog_loading, new int[0]))
                .setListener(new GuideListener() {
                    @Override
                    public void onShown(GuideController controller) {
                        calls.append("shown ");
                    }

                    @Override
                    public void onDismiss(GuideController controller) {
                        calls.append("dismissed ");
                    }
                })
                .build();
    }
}
