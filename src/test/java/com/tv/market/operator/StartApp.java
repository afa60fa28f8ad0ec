package com.tv.market.operator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: `mvn -q test -Dtest=StartApp [-Dkeys=DPAD_RIGHT,DPAD_CENTER,...]`. Starts the stand-in
 * servers, lets Robolectric create MyApp and the manifest's launcher activity on a 1920x1080 TV
 * screen, runs it until the screen settles, then presses each remote key given. After each step it
 * prints what the app asked of the system (activities started, permissions), the top activity,
 * its focused view and the visible texts,
 * and writes the screen to target/screens/NN-step.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = ShadowTvResources.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.startServers();
        Host.launch();
        show(0, "start");
        String keys = System.getProperty("keys", "");
        int step = 1;
        for (String key : keys.split(",")) {
            if (!key.trim().isEmpty()) {
                Host.press(Host.keyCode(key.trim()));
                show(step++, key.trim());
            }
        }
    }

    private static void show(int step, String name) throws Exception {
        String png = String.format("target/screens/%02d-%s.png", step, name);
        Host.screenshot(new File(png));
        System.out.println("== " + step + " " + name);
        for (String line : Host.log) {
            System.out.println(line);
        }
        Host.log.clear();
        System.out.println(Host.describe());
        System.out.println("screen: " + png);
    }
}
