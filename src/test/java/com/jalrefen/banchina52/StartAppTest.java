package com.jalrefen.banchina52;

import com.jalrefen.banchina52.activity.ActHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: ActSplash against the server stand-in, on to ActHome with FragHome listing the categories. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void appStartsOnTheMenu() throws Exception {
        ActHome home = AppRunner.start();
        AppRunner.assertShown(home, "Pizze");
        // This screenshot depends on the NATIVE graphics mode set on the class; without it
        // Robolectric does not draw the views into real pixels.
        AppRunner.screenshot(home, "target/home.png");
        System.out.println("The screen shows: " + AppRunner.shownTexts(home));
        System.out.println("Screenshot: target/home.png");
    }
}
