/*
 * The subscriber uses ThreadMode.MAIN and the test runs on the main thread, so each event is
 * delivered during the call and the list can be read right after.
 */
package com.talratra.mybaselib.util;

import static org.junit.Assert.assertEquals;

import com.talratra.mybaselib.tag.TaggedValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusUtilTest {

    public static class Subscriber {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
        public void onEventCome(TaggedValue event) {
            codes.add(event.getCode());
        }
    }

    @Test
    public void deliversPostedAndStickyEventsWhileRegistered() {
        // Posted before registering, this event still arrives because the subscriber method is
        // sticky = true.
        EventBusUtil.postSticky(new TaggedValue(23, 1));
        Subscriber subscriber = new Subscriber();
        EventBusUtil.register(subscriber);
        // The second register must not double delivery, so 10 appears only once.
        EventBusUtil.register(subscriber);
        EventBusUtil.post(new TaggedValue(10));
        EventBusUtil.unregister(subscriber);
        // Posted after unregister, 35 is never recorded.
        EventBusUtil.post(new TaggedValue(35));
        // Sticky events are cleared so that 23 does not reach later subscribers on the default
        // bus.
        EventBus.getDefault().removeAllStickyEvents();
        assertEquals("[23, 10]", subscriber.codes.toString());
    }
}
