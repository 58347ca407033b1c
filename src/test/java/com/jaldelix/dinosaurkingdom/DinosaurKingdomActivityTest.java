/*
 * Drives the launcher activity under Robolectric and checks its five entry buttons, their
 * per-button sound pools and the delayed start of each puzzle. Each test builds a fresh activity
 * through setup(), so create, start and resume have run before any assertion. The private pools
 * are reached by reflection on the field snd. The main looper is advanced by hand, so a test can
 * check the state both before and after the delayed puzzle start fires.
 */
package com.jaldelix.dinosaurkingdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageButton;

@RunWith(RobolectricTestRunner.class)
public class DinosaurKingdomActivityTest {
	/**
	 * Entry buttons in index order; BUTTONS, SOUNDS, CLOSED and PUZZLES are parallel arrays, so
	 * index i in each describes the same button.
	 */
	private static final int[] BUTTONS = { R.id.entryButton1, R.id.entryButton2, R.id.entryButton3,
			R.id.entryButton4, R.id.entryButton5 };
	/** The sound each button's pool loads. */
	private static final int[] SOUNDS = { R.drawable.dinosaur_sound1_ogg, R.drawable.dinosaur_sound2_ogg,
			R.drawable.dinosaur_sound3_ogg, R.drawable.dinosaur_sound1_ogg, R.drawable.dinosaur_sound5_ogg };
	/**
	 * Image each button must show once tapped; its order 1, 4, 2, 5, 3 follows PUZZLES rather than
	 * the button number.
	 */
	private static final int[] CLOSED = { R.drawable.da1_close, R.drawable.da4_close, R.drawable.da2_close,
			R.drawable.da5_close, R.drawable.da3_close };
	/**
	 * Puzzle each button starts, compared by class name with the component of the started intent.
	 */
	private static final Class<?>[] PUZZLES = { PuzzleMap1.class, PuzzleMap4.class, PuzzleMap2.class,
			PuzzleMap5.class, PuzzleMap3.class };

	/**
	 * Reads the private array snd and wraps pool i in its shadow; a renamed field throws
	 * NoSuchFieldException, and a field of another type fails the cast.
	 */
	private static ShadowSoundPool pool(DinosaurKingdomActivity entry, int i) throws ReflectiveOperationException {
		Field snd = DinosaurKingdomActivity.class.getDeclaredField("snd");
		snd.setAccessible(true);
		return shadowOf(((SoundPool[]) snd.get(entry))[i]);
	}

	@Test
	public void launcherOpensWithFiveButtons() {
		DinosaurKingdomActivity entry = Robolectric.buildActivity(DinosaurKingdomActivity.class).setup().get();
		for (int id : BUTTONS) {
			ImageButton button = entry.findViewById(id);
			assertNotNull(button.getDrawable());
		}
	}

	@Test
	public void eachPoolLoadsItsOwnSound() throws Exception {
		DinosaurKingdomActivity entry = Robolectric.buildActivity(DinosaurKingdomActivity.class).setup().get();
		for (int i = 0; i < 5; i++) {
			// The flag must stay false until the pool reports the load, so that the next assertion
			// proves the load listener is what sets loaded[i].
			assertFalse(entry.loaded[i]);
			// Throws for a sound that this pool did not load.
			pool(entry, i).notifyResourceLoaded(SOUNDS[i], true);
			assertTrue(entry.loaded[i]);
		}
	}

	/** Taps each button, with its sound loaded for the odd ones and not yet loaded for the rest. */
	@Test
	public void eachButtonOpensItsPuzzle() throws Exception {
		for (int i = 0; i < 5; i++) {
			DinosaurKingdomActivity entry = Robolectric.buildActivity(DinosaurKingdomActivity.class).setup().get();
			// Indices 0, 2 and 4 get their sound loaded before the tap; 1 and 3 tap with nothing
			// loaded, so a tap that plays and one that skips playback are both covered.
			boolean loaded = i % 2 == 0;
			if (loaded) {
				pool(entry, i).notifyResourceLoaded(SOUNDS[i], true);
			}
			ImageButton button = entry.findViewById(BUTTONS[i]);
			button.performClick();

			// The tap returns at once, with the closed image shown, and the puzzle opens later.
			assertEquals(loaded, pool(entry, i).wasResourcePlayed(SOUNDS[i]));
			assertEquals(CLOSED[i], shadowOf(button.getDrawable()).getCreatedFromResId());
			assertNull(shadowOf(entry).getNextStartedActivity());
			assertFalse(entry.isFinishing());
			// Five seconds of main-looper time lets the delayed start run; after it the launcher
			// must have started the matching puzzle and be finishing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(PUZZLES[i].getName(),
					shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
			assertTrue(entry.isFinishing());
		}
	}

	@Test
	public void backFinishesTheScreen() {
		ActivityController<DinosaurKingdomActivity> controller =
				Robolectric.buildActivity(DinosaurKingdomActivity.class).setup();
		DinosaurKingdomActivity entry = controller.get();
		// Both halves of a back press are dispatched; afterwards the launcher must be finishing
		// with no other screen started.
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertTrue(entry.isFinishing());
		assertNull(shadowOf(entry).getNextStartedActivity());
		// onDestroy releases the five pools.
		controller.pause().stop().destroy();
	}
}
