package com.valrorio.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app the way Android does, with Robolectric as the host, against the stand-in server
 * started in the same run: prints each screen that comes on top and saves a picture of the last
 * one under target/. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        // tops() is read after launch returns, so it lists the screens that came on top during
        // start-up, joined as "A -> B".
        System.out.println("screens: " + String.join(" -> ", host.tops()));
        File file = host.screenshot(new File("target/screen.png"));
        System.out.println("on top: " + host.topFragmentName() + " (" + host.topFragment() + "), picture: " + file);
    }
}
