package com.tv.market.operator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.allen.library.RxHttpUtils;
import com.tv.market.operator.standin.ApiServer;
import com.tv.market.operator.util.AppUpdateUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.cloud.CloudGameStandIn;
import standin.hand.VirtualGamepadStandIn;
import standin.socketio.SocketIoStandIn;

/**
 * The host's part of running the app under Robolectric, for StartApp and the screen tests: the
 * stand-in servers, the activity stack (activities the app starts are created, finished ones are
 * destroyed and the one below resumed), the services the app starts, the main looper run until
 * the screen settles, remote keys sent to the focused window as the input system would, and what
 * the screen shows.
 */
public final class Host {

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What the app asked of the system since it was last read: activities, services, permissions. */
    public static final List<String> log = new ArrayList<>();

    private Host() {
    }

    /**
     * Starts the app's API server, the cloud-game service and the virtual-gamepad service on the
     * ports the manifest names.
     */
    public static void startServers() throws Exception {
        ApiServer.start(meta("API_BASE_URL"));
        CloudGameStandIn.start(Uri.parse(meta("LYCP_SAAS_AUTH_URL")).getPort());
        VirtualGamepadStandIn.start(Uri.parse(meta("VIR_HAND_SOCKET_URL")).getPort());
        SocketIoStandIn.start(Uri.parse(meta("SOCKET_URL")).getPort());
    }

    /**
     * For tests: the app's API server on a free port, with the app's HTTP client pointed at it in
     * place of the manifest's API_BASE_URL.
     */
    public static void startApiServer() throws Exception {
        ApiServer.start(0);
        RxHttpUtils.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + ApiServer.port() + "/");
    }

    /** The version the box has installed (the manifest's until set), as the update check sees it. */
    public static void installedVersion(int versionCode) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    public static String meta(String key) throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        return String.valueOf(meta.get(key));
    }

    /** The manifest's launcher activity, started as the TV launcher starts it. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Starts the activity the intent names on a remote-driven screen (out of touch mode) and runs
     * the app until it settles.
     */
    public static Activity launch(Intent intent) {
        // A fresh box: no update package left by an earlier launch (AppUpdateUtil keeps the first
        // files dir it saw).
        new File(AppUpdateUtil.getApkPath()).delete();
        openClickDebounce();
        new Instrumentation().setInTouchMode(false);
        stack.clear();
        log.clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        push(intent);
        settle();
        return top();
    }

    /**
     * ButterKnife lets one click through per looper pass and opens again from a task it posts; an
     * earlier test whose looper was dropped after a click leaves it closed for this process.
     */
    private static void openClickDebounce() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper with its clock kept to real time (timers the app measures with
     * System.currentTimeMillis or RxJava agree with its Handler delays) until the screen has not
     * changed for 1.5 s, no request or RxJava work is running and nothing is due on the looper
     * for 3 s; or, with something always due (an animation), once the screen has not changed for
     * 5 s; at most a minute.
     */
    public static void settle() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        String last = null;
        long stillSince = 0;
        long begin = System.nanoTime();
        long clock = begin;
        while (clock - begin < 60_000_000_000L) {
            sleep(50);
            long now = System.nanoTime();
            looper.idleFor(Duration.ofNanos(now - clock));
            clock = now;
            followActivities();
            String screen = describe();
            if (!screen.equals(last)) {
                last = screen;
                stillSince = now;
            }
            long still = (now - stillSince) / 1_000_000;
            Duration next = looper.getNextScheduledTaskTime();
            boolean nothingDue = next.isZero() || next.toMillis() - SystemClock.uptimeMillis() > 3000;
            if (still >= 1500 && !rxBusy() && (nothingDue || still >= 5000)) {
                return;
            }
        }
    }

    /** Whether one of RxJava's threads (the app's requests, its timers' work) is running. */
    private static boolean rxBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Rx") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Presses and releases a remote key on the focused window, then settles. */
    public static void press(int keyCode) {
        ViewRootImpl root = topWindow().getViewRootImpl();
        long now = SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        shadowOf(Looper.getMainLooper()).idle();
        root.dispatchInputEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
        settle();
    }

    /** "DPAD_RIGHT", "KEYCODE_BACK", "OK" (the centre key) or a key code number. */
    public static int keyCode(String name) {
        if (name.matches("\\d+")) {
            return Integer.parseInt(name);
        }
        if (name.equalsIgnoreCase("OK")) {
            return KeyEvent.KEYCODE_DPAD_CENTER;
        }
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name.toUpperCase());
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("no such key: " + name);
        }
        return code;
    }

    /** The focused view of the top window, or null. */
    public static View focused() {
        View window = topWindow();
        return window == null ? null : window.findFocus();
    }

    /** Texts of the shown text views on the screen, top window last, each once. */
    public static List<String> texts() {
        Set<String> texts = new LinkedHashSet<>();
        for (View window : windows()) {
            collectTexts(window, texts);
        }
        return new ArrayList<>(texts);
    }

    /** The top activity, the focused view and the visible texts. */
    public static String describe() {
        Activity top = top();
        StringBuilder out = new StringBuilder();
        out.append("activity: ").append(top == null ? "none" : top.getClass().getName()).append('\n');
        out.append("focus: ").append(describe(focused())).append('\n');
        out.append("texts: ").append(texts());
        return out.toString();
    }

    /** Draws the top activity's windows, each over the ones below, into a 1920x1080-like PNG. */
    public static void screenshot(File png) throws IOException {
        List<View> windows = windows();
        View base = windows.isEmpty() ? null : windows.get(0);
        int width = base == null ? 1 : Math.max(1, base.getWidth());
        int height = base == null ? 1 : Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != base && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            if (window != base && at[0] == 0 && at[1] == 0) {
                at[0] = (width - window.getWidth()) / 2;
                at[1] = (height - window.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void push(Intent intent) {
        if (bringToFront(intent)) {
            return;
        }
        Activity below = top();
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            log.add("not in the build: " + intent.getComponent().getClassName());
            return;
        }
        if (below != null) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(controller);
        controller.setup();
        if (below != null) {
            stack.get(stack.size() - 2).stop();
        }
    }

    /**
     * A single-task activity already on the stack takes the intent: the ones above it finish and it
     * comes back with onNewIntent.
     */
    private static boolean bringToFront(Intent intent) {
        ActivityInfo info;
        try {
            info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK && info.launchMode != ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            return false;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> target = stack.get(i);
            if (!target.get().getComponentName().equals(intent.getComponent())) {
                continue;
            }
            if (i == stack.size() - 1) {
                target.pause().newIntent(intent).resume();
                return true;
            }
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            top.get().finish();
            top.pause();
            while (stack.size() - 1 > i) {
                ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                above.get().finish();
                above.destroy();
            }
            target.newIntent(intent).restart().resume();
            top.stop().destroy();
            return true;
        }
        return false;
    }

    /**
     * Starts the activities and services the app started, takes finished activities off the stack,
     * and gives window focus to the top window as the window manager does.
     */
    private static void followActivities() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                allowPermissions();
                continue;
            }
            if (intent.getComponent() == null) {
                log.add("started, for another app: " + intent);
                continue;
            }
            log.add("started " + intent.getComponent().flattenToShortString()
                    + (intent.getAction() != null ? " " + intent.getAction() : "") + " " + intent.getExtras());
            push(intent);
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            log.add("service started " + intent.getComponent().flattenToShortString() + " " + intent.getExtras());
            try {
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                log.add("not in the build: " + intent.getComponent().getClassName());
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) {
                controller.pause();
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                controller.stop();
            }
            controller.destroy();
        }
        View focusWindow = topWindow();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            boolean focus = window == focusWindow;
            if (window.getViewRootImpl() != null && window.hasWindowFocus() != focus) {
                window.getViewRootImpl().windowFocusChanged(focus);
            }
        }
    }

    /** Answers the system's permission dialog as a user pressing Allow. */
    private static void allowPermissions() {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        log.add("permissions allowed " + Arrays.toString(request.requestedPermissions));
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * The root views of the top activity's windows (its own, its dialogs', popups), bottom first:
     * the activity's window below the others, sub-windows above, as the window manager stacks them.
     */
    private static List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity top = top();
        if (top == null) {
            return windows;
        }
        View decor = top.getWindow().getDecorView();
        IBinder appToken = top.getWindow().getAttributes().token;
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            IBinder token = ((WindowManager.LayoutParams) view.getLayoutParams()).token;
            if (view.isShown() && (view == decor || token == appToken || token == decor.getWindowToken())) {
                windows.add(view);
            }
        }
        windows.sort((a, b) -> layer(a) - layer(b));
        return windows;
    }

    private static int layer(View window) {
        int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
        if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
            return 0;
        }
        return type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW ? 1
                : type <= WindowManager.LayoutParams.LAST_SUB_WINDOW ? 2 : 3;
    }

    private static View topWindow() {
        List<View> windows = windows();
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    private static String describe(View view) {
        if (view == null) {
            return "none";
        }
        StringBuilder out = new StringBuilder(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        Set<String> texts = new LinkedHashSet<>();
        collectTexts(view, texts);
        Set<String> selected = new LinkedHashSet<>();
        collectSelectedTexts(view, selected);
        return out.append(' ').append(selected.isEmpty() ? texts : selected).toString();
    }

    /** Texts of selected text views inside a focused group (e.g. the selected tab of a tab row). */
    private static void collectSelectedTexts(View view, Set<String> texts) {
        if (view instanceof TextView && view.isSelected() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSelectedTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void collectTexts(View view, Set<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
