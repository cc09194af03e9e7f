/*
 * Checks that the manifest makes MainActivity the app's launcher entry and that each home button
 * starts its screen.
 */
package com.drasazo.saxvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.drasazo.saxvideo.whatsapp.WhatsApp_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensHomeWhoseButtonsOpenTheirScreens() {
        // Limiting the launcher intent to this app's package keeps other launcher activities from
        // matching.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves through the package manager, so the test reads the manifest's intent filters.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        home.findViewById(R.id.btnGallery).performClick();
        // Reading the started intent also removes it, so the next check sees only the WhatsApp
        // intent.
        assertEquals(Gallery_activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnWhatsApp).performClick();
        assertEquals(WhatsApp_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
