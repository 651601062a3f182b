/*
 * Drives Main's text tap into AdScreen and checks each of AdScreen's controls under Robolectric.
 * The intent Main starts is fed back into a built AdScreen, and each image tap must start a market
 * view of one listing. The button must return to Main, and with activity checking on, the listing
 * taps must neither start anything nor throw.
 */
package com.solvilor.greetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdScreenTest {

	@Test
	public void tappingTheTextOpensAdScreenWhoseControlsWork() {
		Main main = MainTest.launch();
		assertTrue(main.findViewById(R.id.txt).performClick());
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(AdScreen.class.getName(), opened.getComponent().getClassName());

		// Building from the captured intent hands AdScreen the same extras Main sent, and setup()
		// takes it to the resumed state.
		AdScreen ads = Robolectric.buildActivity(AdScreen.class, opened).setup().get();
		assertNotEquals(0, ads.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ads.findViewById(R.id.ImageView02).performClick();
		Intent store = shadowOf(ads).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.solvilor.greetings.holidaysgreetings"), store.getData());

		ads.findViewById(R.id.ImageView03).performClick();
		store = shadowOf(ads).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.solvilor.greetings.xmasgreetings"), store.getData());

		ads.findViewById(R.id.Button01).performClick();
		assertEquals(Main.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());

		// With no store app installed, a tap on a listing starts nothing and AdScreen carries on.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ads.findViewById(R.id.ImageView02).performClick();
		ads.findViewById(R.id.ImageView03).performClick();
		assertNull(shadowOf(ads).getNextStartedActivity());
	}
}
