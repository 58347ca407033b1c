package com.jaldelix.dinosaurkingdom;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.ImageButton;

@RunWith(RobolectricTestRunner.class)
public class DinosaurKingdomActivityTest {
	private static final int[] BUTTONS = { R.id.entryButton1, R.id.entryButton2, R.id.entryButton3,
			R.id.entryButton4, R.id.entryButton5 };

	@Test
	public void launcherOpensWithFiveButtons() {
		DinosaurKingdomActivity entry = Robolectric.buildActivity(DinosaurKingdomActivity.class).setup().get();
		for (int id : BUTTONS) {
			ImageButton button = entry.findViewById(id);
			assertNotNull(button.getDrawable());
		}
	}
}
