/*
 * Exercises Main through Robolectric with native graphics, so card bitmaps are really decoded and
 * scaled. Each test launches Main through the package's launcher intent, then acts on it through
 * the options menu, the long-press dialog or touch events sent into the window. The shown card is
 * identified by the colour of one pixel, compared against the decoded drawable. The send test
 * reads the written card back through its content URI, so it also exercises the provider end to
 * end.
 */
package com.solvilor.greetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

	/** Main as the launcher starts it: the intent that the manifest's MAIN/LAUNCHER filter gives. */
	static Main launch() {
		// getLaunchIntentForPackage resolves through the manifest, so a missing launcher filter
		// fails here before any activity is built; setup() then takes Main through create, start
		// and resume.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solvilor.greetings");
		assertEquals(Main.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(Main.class, launcher).setup().get();
	}

	static Bitmap shownCard(Main main) {
		return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img)).getDrawable()).getBitmap();
	}

	static int shownColour(Main main) {
		// One pixel stands for the whole card, so this only tells cards apart where their colours
		// differ at (5,5), which the first test checks for cards 1 and 2.
		return shownCard(main).getPixel(5, 5);
	}

	static int cardColour(Main main, int card) {
		return BitmapFactory.decodeResource(main.getResources(), card).getPixel(5, 5);
	}

	@Test
	public void startsFullScreenOnCardOne() {
		Main main = launch();
		Window window = main.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		int flags = window.getAttributes().flags;
		assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 320x470 display, text 0 high during onCreate: 89% of 320 wide for a 300x400 card.
		Bitmap shown = shownCard(main);
		// 284 is 320 * 0.89 = 284.8 truncated, and 284 * 400 / 300 = 378.67 truncated gives 378.
		assertEquals(284, shown.getWidth());
		assertEquals(378, shown.getHeight());
		assertEquals(cardColour(main, R.drawable.christmasx1), shownColour(main));
		assertNotEquals(cardColour(main, R.drawable.christmasx2), shownColour(main));
		assertEquals(main.getString(R.string.hello), ((TextView) main.findViewById(R.id.txt)).getText().toString());
		View ad = main.findViewById(R.id.ad);
		assertTrue(ad instanceof com.admob.android.ads.AdView);
		assertEquals(main.findViewById(R.id.img).getBottom(), ad.getTop());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeCardFitsTheHeightLessTheBanner() {
		Bitmap shown = shownCard(launch());
		// 470x320 display: 320 - 48 high, width by the card's 3:4 ratio.
		assertEquals(272, shown.getHeight());
		// 204 is 272 * 300 / 400, the card's width kept in proportion to the fitted height.
		assertEquals(204, shown.getWidth());
	}

	/** Picks an item, by its place and title, from the options menu that Main inflates itself. */
	static void chooseOption(Main main, int index, String title) {
		// The PopupMenu serves only to get a real Menu for onCreateOptionsMenu to fill; the item
		// is then passed to onMenuItemSelected with the options panel feature, the path the
		// framework takes for a chosen option.
		Menu menu = new PopupMenu(main, main.findViewById(R.id.img)).getMenu();
		assertTrue(main.onCreateOptionsMenu(menu));
		MenuItem item = menu.getItem(index);
		// Checking the title pins the order Previous, Send, Next at 0, 1 and 2, which every
		// caller's index relies on.
		assertEquals(title, item.getTitle().toString());
		assertTrue(main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
	}

	@Test
	public void nextAndPreviousPageAndWrap() {
		Main main = launch();
		chooseOption(main, 2, "Next");
		assertEquals(cardColour(main, R.drawable.christmasx2), shownColour(main));
		chooseOption(main, 0, "Previous");
		// Two steps back from card 2 pass card 1 and wrap to card 100, and one step forward from
		// 100 wraps to card 1.
		chooseOption(main, 0, "Previous");
		assertEquals(cardColour(main, R.drawable.christmasx100), shownColour(main));
		chooseOption(main, 2, "Next");
		assertEquals(cardColour(main, R.drawable.christmasx1), shownColour(main));
	}

	@Test
	public void longPressMenuActsAsTheOptionsMenu() {
		Main main = launch();
		assertTrue(main.findViewById(R.id.img).performLongClick());
		// The long press must open an AlertDialog whose list holds the options menu's items in the
		// same order.
		ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("Next", items.getAdapter().getItem(2).toString());
		items.performItemClick(items.getChildAt(2), 2, items.getItemIdAtPosition(2));
		assertEquals(cardColour(main, R.drawable.christmasx2), shownColour(main));
	}

	@Test
	public void sendWritesTheShownCardAsJpegAndOffersIt() throws Exception {
		Main main = launch();
		chooseOption(main, 2, "Next");
		chooseOption(main, 1, "Send");

		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send Image To:", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		byte[] jpeg;
		// Reading through the content resolver goes through CardProvider, so this checks the URI,
		// its read grant and the written file together.
		try (InputStream in = main.getContentResolver().openInputStream(stream)) {
			jpeg = in.readAllBytes();
		}
		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The sent image keeps the card's 300x400 size rather than the 284x378 shown on screen.
		assertEquals(300, sent.getWidth());
		assertEquals(400, sent.getHeight());
		int want = cardColour(main, R.drawable.christmasx2), got = sent.getPixel(5, 5);
		// JPEG is lossy, so blue, green and red at shifts 0, 8 and 16 may each differ by up to 4;
		// alpha is not compared.
		for (int shift = 0; shift <= 16; shift += 8) {
			assertEquals(want >> shift & 0xFF, got >> shift & 0xFF, 4);
		}
	}

	/** A swipe over the card, through the window as a finger gives it, in five moves of 15 ms. */
	static void swipe(Main main, int dx, int dy, long millis) {
		View card = main.findViewById(R.id.img);
		int[] at = new int[2];
		card.getLocationInWindow(at);
		// x starts half the swipe back from the card's centre, so the finger's path is centred on
		// the card; y is 20 px below the card's top.
		float x = at[0] + card.getWidth() / 2f - dx / 2f, y = at[1] + 20;
		View decor = main.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 5; step++) {
			int action = step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Step k of 5 lands at k/5 of the distance and time: with dx = -200 and 60 ms, the
			// moves are 40 px apart at 12, 24, 36 and 48 ms, then the up comes at 60 ms and x -
			// 200.
			decor.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * step / 5, action,
					x + dx * step / 5f, y + dy * step / 5f, 0));
		}
	}

	@Test
	public void swipeOverTheCardPages() {
		Main main = launch();
		swipe(main, -200, 0, 60);
		assertEquals(cardColour(main, R.drawable.christmasx2), shownColour(main));
		swipe(main, 200, 0, 60);
		swipe(main, 200, 0, 60);
		assertEquals(cardColour(main, R.drawable.christmasx100), shownColour(main));
	}

	@Test
	public void swipeOffPathShortOrSlowDoesNothing() {
		Main main = launch();
		int first = shownColour(main);
		// Each swipe changes one thing from the -200, 0, 60 swipe that pages: a vertical drift
		// larger than the horizontal move, a shorter distance, and a 1500 ms duration.
		swipe(main, -200, 260, 60);
		swipe(main, -110, 0, 60);
		swipe(main, -200, 0, 1500);
		assertEquals(first, shownColour(main));
	}
}
