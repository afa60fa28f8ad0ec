package com.tv.market.operator;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The TV box's framework setting under Robolectric: a box has no touch screen, so views not yet in
 * a window are out of touch mode too (config_defaultInTouchMode false), as the windows are (see
 * Host.launch) and a view can take focus before it is attached.
 */
@Implements(Resources.class)
public class ShadowTvResources extends ShadowResources {

    @RealObject
    private Resources resources;

    @Implementation
    protected boolean getBoolean(int id) {
        if (id == com.android.internal.R.bool.config_defaultInTouchMode) {
            return false;
        }
        return reflector(ResourcesReflector.class, resources).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
