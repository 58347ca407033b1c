/*
 * Walks the five puzzle screens that the launcher and each puzzle's Next control start, and checks
 * dealing, tile turning, the win state, retry and both ways back. Puzzles are never built
 * directly. puzzleIntents taps the first entry button, then solves each puzzle and taps Next,
 * collecting every intent started on the way. open rebuilds an activity from such an intent, so
 * tests see the extras the app sends. Tile state is read back from the resource name of each
 * tile's drawable, whose letter at index 8 is the variant. solve taps tiles until every letter
 * matches.
 */
package com.jaldelix.dinosaurkingdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class PuzzleMapTest {
	/**
	 * Nine tile views in reading order; index t here is tile t+1 in the image names.
	 */
	private static final int[] TILES = { R.id.imageButton1, R.id.imageButton2, R.id.imageButton3,
			R.id.imageButton4, R.id.imageButton5, R.id.imageButton6, R.id.imageButton7, R.id.imageButton8,
			R.id.imageButton9 };
	/** The order Next walks through, starting from the puzzle that the first entry button opens. */
	private static final Class<?>[] ORDER = { PuzzleMap1.class, PuzzleMap4.class, PuzzleMap2.class,
			PuzzleMap5.class, PuzzleMap3.class, PuzzleMap1.class };

	/** Opens puzzle 1 from the launcher, then returns the intent of each puzzle that Next opens. */
	private static List<Intent> puzzleIntents() {
		DinosaurKingdomActivity entry = Robolectric.buildActivity(DinosaurKingdomActivity.class).setup().get();
		entry.findViewById(R.id.entryButton1).performClick();
		// One second of looper time is enough here for the launcher's delayed start to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<Intent> intents = new ArrayList<>();
		intents.add(shadowOf(entry).getNextStartedActivity());
		// Each pass opens the newest intent, solves that puzzle so Next appears, then taps Next;
		// five passes yield six intents, the last one for puzzle 1 again.
		for (int i = 0; i < 5; i++) {
			Activity map = open(intents.get(i)).get();
			solve(map);
			// Next is imageButton11, and like every control here it is pressed with a release
			// event only.
			touch(map, R.id.imageButton11, MotionEvent.ACTION_UP);
			assertTrue(map.isFinishing());
			intents.add(shadowOf(map).getNextStartedActivity());
		}
		return intents;
	}

	/** The five puzzles, each opened through the intent the app sends. */
	private static List<ActivityController<? extends Activity>> puzzles() {
		List<ActivityController<? extends Activity>> maps = new ArrayList<>();
		// The sixth intent repeats puzzle 1, so only the first five are kept.
		for (Intent intent : puzzleIntents().subList(0, 5)) {
			maps.add(open(intent));
		}
		return maps;
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> open(Intent intent) {
		try {
			// The class comes from the intent's component, so each puzzle is built as the class
			// the app asked for, carrying the intent's extras.
			Class<? extends Activity> cls =
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			// A missing class fails the test as an assertion instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	private static void touch(Activity map, int id, int action) {
		// A new event is obtained on each call at (0, 0) with zero times; only the action differs
		// between calls.
		map.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private static int resId(Activity map, int id) {
		Drawable image = ((ImageView) map.findViewById(id)).getDrawable();
		// A view with no image gives 0, which the tests read as blank; otherwise it gives the id
		// the drawable was created from.
		return image == null ? 0 : shadowOf(image).getCreatedFromResId();
	}

	/** The image name of a tile, final_M_V_T for map M, variant V and tile T. */
	private static String tile(Activity map, int tile) {
		// Maps the drawable id back to its entry name, for example final_3_b_7.
		return map.getResources().getResourceEntryName(resId(map, TILES[tile]));
	}

	private static char variant(Activity map, int tile) {
		// In final_3_b_7 the characters final_3_ fill indices 0 to 7, so index 8 is the variant;
		// this holds only for one-digit map numbers.
		return tile(map, tile).charAt(8);
	}

	private static boolean sameVariant(Activity map) {
		// Compares tiles 1 to 8 with tile 0; true only when all nine share one letter.
		for (int t = 1; t < 9; t++) {
			if (variant(map, t) != variant(map, 0)) {
				return false;
			}
		}
		return true;
	}

	private static ShadowSoundPool tapSound(Activity map) throws ReflectiveOperationException {
		Field snd = map.getClass().getDeclaredField("snd");
		snd.setAccessible(true);
		// Unlike the launcher's array, each puzzle holds a single pool in snd.
		return shadowOf((SoundPool) snd.get(map));
	}

	/** Taps each tile until it shows the variant that the first tile turns to. */
	private static void solve(Activity map) {
		// Tile 0 is turned once first, and its new letter becomes the target for the rest.
		touch(map, TILES[0], MotionEvent.ACTION_UP);
		for (int t = 1; t < 9; t++) {
			// A release moves the letter one step through a, b, c, so each tile needs at most two
			// taps; Clear must stay blank until the last tile matches.
			while (variant(map, t) != variant(map, 0)) {
				assertEquals(0, resId(map, R.id.Success));
				touch(map, TILES[t], MotionEvent.ACTION_UP);
			}
		}
	}

	private static void assertOpensTheEntryScreen(Activity map) {
		assertEquals(DinosaurKingdomActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertTrue(map.isFinishing());
	}

	@Test
	public void nextLeadsThroughAllPuzzlesAndBackToTheFirst() {
		List<Intent> intents = puzzleIntents();
		for (int i = 0; i < ORDER.length; i++) {
			assertEquals(ORDER[i].getName(), intents.get(i).getComponent().getClassName());
		}
	}

	@Test
	public void puzzleOpensWithItsOwnTilesDealtAndControlsBlank() {
		for (ActivityController<? extends Activity> controller : puzzles()) {
			Activity map = controller.get();
			// Strips the class prefix, so PuzzleMap4 gives 4, which every tile name must carry.
			String number = map.getClass().getSimpleName().substring("PuzzleMap".length());
			for (int t = 0; t < 9; t++) {
				// Each tile must show its own map and position with any of the three letters, so
				// dealing only chooses the variant.
				assertTrue(tile(map, t), tile(map, t).matches("final_" + number + "_[abc]_" + (t + 1)));
			}
			assertEquals(0, resId(map, R.id.Success));
			assertEquals(0, resId(map, R.id.imageButton10));
			assertEquals(0, resId(map, R.id.imageButton11));
			assertEquals(R.drawable.bu_back_2x, resId(map, R.id.imageButtonBack));
			// onPause, onResume and onDestroy reach the ad view, and onDestroy releases the pool.
			controller.pause().resume().pause().stop().destroy();
		}
	}

	@Test
	public void releasedTouchPlaysTheTapSoundAndTurnsTheTile() throws Exception {
		for (ActivityController<? extends Activity> controller : puzzles()) {
			Activity map = controller.get();
			AudioManager audio = (AudioManager) map.getSystemService(Context.AUDIO_SERVICE);
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
			int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			String dealt = tile(map, 4);

			// Down and move must leave both the tile and the sound untouched; only the release
			// acts.
			touch(map, R.id.imageButton5, MotionEvent.ACTION_DOWN);
			touch(map, R.id.imageButton5, MotionEvent.ACTION_MOVE);
			assertEquals(dealt, tile(map, 4));
			assertTrue(tapSound(map).getResourcePlaybacks(R.drawable.ring2_ogg).isEmpty());

			for (int tap = 1; tap <= 3; tap++) {
				touch(map, R.id.imageButton5, MotionEvent.ACTION_UP);
				// The expected letter is (dealt + tap) mod 3: from b, taps give c, a, then b
				// again, so three taps bring the tile back to its dealt image.
				assertEquals("abc".charAt((dealt.charAt(8) - 'a' + tap) % 3), variant(map, 4));
			}
			assertEquals(dealt, tile(map, 4));
			assertNotNull(map.findViewById(R.id.imageButton5).getAnimation());
			List<ShadowSoundPool.Playback> plays = tapSound(map).getResourcePlaybacks(R.drawable.ring2_ogg);
			assertEquals(3, plays.size());
			// The expected volume is sqrt(9 / max); if max were 15, that is sqrt(0.6), about
			// 0.775. Only the left channel of the first play is checked, within 1e-4.
			assertEquals(Math.sqrt(9f / max), plays.get(0).leftVolume, 1e-4);
		}
	}

	@Test
	public void solvingShowsClearAndRestartDealsAgain() {
		for (ActivityController<? extends Activity> controller : puzzles()) {
			Activity map = controller.get();
			solve(map);
			assertEquals(R.drawable.im_clear_2x, resId(map, R.id.Success));
			assertEquals(R.drawable.bu_clear_retry_2x, resId(map, R.id.imageButton10));
			assertEquals(R.drawable.bu_clear_next_2x, resId(map, R.id.imageButton11));

			// Retry is imageButton10 and deals again.
			touch(map, R.id.imageButton10, MotionEvent.ACTION_UP);
			// The win check runs on this touch too, so a new deal of nine equal tiles shows Clear.
			int clear = sameVariant(map) ? R.drawable.im_clear_2x : 0;
			assertEquals(clear, resId(map, R.id.Success));
			assertEquals(clear == 0 ? 0 : R.drawable.bu_clear_retry_2x, resId(map, R.id.imageButton10));
			assertEquals(clear == 0 ? 0 : R.drawable.bu_clear_next_2x, resId(map, R.id.imageButton11));
		}
	}

	@Test
	public void backButtonAndBackKeyOpenTheEntryScreen() {
		for (Intent intent : puzzleIntents().subList(0, 5)) {
			Activity map = open(intent).get();
			touch(map, R.id.imageButtonBack, MotionEvent.ACTION_UP);
			// The back control must switch to its pressed image before the entry screen starts.
			assertEquals(R.drawable.bu_back_2x_on3, resId(map, R.id.imageButtonBack));
			assertOpensTheEntryScreen(map);

			// A fresh puzzle is opened from the same intent, because the first one is already
			// finishing.
			map = open(intent).get();
			map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertOpensTheEntryScreen(map);
		}
	}
}
