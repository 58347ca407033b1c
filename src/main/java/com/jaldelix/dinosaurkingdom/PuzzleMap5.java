/*
 * Runs a tile-matching puzzle on a 3x3 grid of image buttons: each tap moves one tile on through
 * its own three pictures, and the level is cleared when all nine tiles show the same variant.
 * onCreate finds the views, fills the grid through InitView, starts the ad and the tap sound, then
 * builds twelve touch listeners in SetTouchEvent and attaches them in a fixed index order. The
 * nine imgrand counters are shared state: InitView seeds them, and the listeners advance and
 * compare them. Restart reseeds the grid, while Next and Back start another activity and finish
 * this one.
 */
package com.jaldelix.dinosaurkingdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PuzzleMap5 extends Activity {
	
	/**
	 * Per-tile counters in the range 0 to 2, one past the shown picture, so tile N shows index
	 * (imgrandN + 2) % 3 of its array.
	 */
	private int imgrand1;
	private int imgrand2;
	private int imgrand3;
	private int imgrand4;
	private int imgrand5;
	private int imgrand6;
	private int imgrand7;
	private int imgrand8;
	private int imgrand9;
	private ImageButton ib[] = new ImageButton[9];
	private ImageView ivSuccess;
	private ImageButton ibRestart;
	private ImageButton ibNext;
	/**
	 * Each array holds the three variants for one grid position in the same a, b, c order, so one
	 * index picks a matching set across the grid.
	 */
	private static int[] Image1 = { R.drawable.final_5_a_1, R.drawable.final_5_b_1, R.drawable.final_5_c_1 };
	private static int[] Image2 = { R.drawable.final_5_a_2, R.drawable.final_5_b_2, R.drawable.final_5_c_2 };
	private static int[] Image3 = { R.drawable.final_5_a_3, R.drawable.final_5_b_3, R.drawable.final_5_c_3 };
	private static int[] Image4 = { R.drawable.final_5_a_4, R.drawable.final_5_b_4, R.drawable.final_5_c_4 };
	private static int[] Image5 = { R.drawable.final_5_a_5, R.drawable.final_5_b_5, R.drawable.final_5_c_5 };
	private static int[] Image6 = { R.drawable.final_5_a_6, R.drawable.final_5_b_6, R.drawable.final_5_c_6 };
	private static int[] Image7 = { R.drawable.final_5_a_7, R.drawable.final_5_b_7, R.drawable.final_5_c_7 };
	private static int[] Image8 = { R.drawable.final_5_a_8, R.drawable.final_5_b_8, R.drawable.final_5_c_8 };
	private static int[] Image9 = { R.drawable.final_5_a_9, R.drawable.final_5_b_9, R.drawable.final_5_c_9 };
	private Animation shake;
	private ImageButton ibBack;
	private SoundPool snd;
	/**
	 * Only slot 0 is filled, by initSounds, and playSound always plays that slot.
	 */
	private int[] botSnd = new int[3];
	View.OnKeyListener mKeyEvent;
	private int sndrand;
	private AdView mAdView;
	
	/**
	 * Slots 0 to 8 go to the grid buttons, 9 to Next, 10 to Restart and 11 to Back, and onCreate
	 * relies on this order when attaching them.
	 */
	View.OnTouchListener mTouchListners[] = new View.OnTouchListener[12];
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map1);
		
		ivSuccess = (ImageView) findViewById(R.id.Success);
		ibRestart = (ImageButton) findViewById(R.id.imageButton10);
		ibNext = (ImageButton) findViewById(R.id.imageButton11);
		ibBack = (ImageButton) findViewById(R.id.imageButtonBack);
		
		shake = AnimationUtils.loadAnimation(this, R.anim.myanim);
		
		// The success view and the Restart and Next buttons are found above because InitView
		// clears their images.
		InitView();
		
	    AddAD();
		
		initSounds();
		
		SetTouchEvent();
		
		// Listeners are attached only after SetTouchEvent has created them, since the array
		// entries are null until then.
		for (int i =0; i<9; i++)
			ib[i].setOnTouchListener(mTouchListners[i]);
		ibNext.setOnTouchListener(mTouchListners[9]);
		ibRestart.setOnTouchListener(mTouchListners[10]);
		ibBack.setOnTouchListener(mTouchListners[11]);
	}
	
	
	private void SetTouchEvent()
	{
		// All twelve listeners are identical and dispatch on the view id, so the index only
		// decides which view gets which instance.
		for(int i = 0; i < mTouchListners.length; i++)
		{
			mTouchListners[i] = new View.OnTouchListener() {
	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finger lift changes state, while down and move events skip the switch but
				// still reach the match check below.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					switch (v.getId()) {
					case R.id.imageButton1:
						playSound(1,0);
						// Shows the picture the counter points at, then advances the counter, e.g.
						// counter 2 shows variant c and wraps to 0.
						ib[0].setImageResource(Image1[imgrand1]);
						ib[0].startAnimation(shake);
						imgrand1 = (imgrand1 + 1) % 3;
						break;
					case R.id.imageButton2:
						playSound(1,0);
						ib[1].setImageResource(Image2[imgrand2]);
						ib[1].startAnimation(shake);
						imgrand2 = (imgrand2 + 1) % 3;
						break;
					case R.id.imageButton3:
						playSound(1,0);
						ib[2].setImageResource(Image3[imgrand3]);
						ib[2].startAnimation(shake);
						imgrand3 = (imgrand3 + 1) % 3;
						break;
					case R.id.imageButton4:
						playSound(1,0);
						ib[3].setImageResource(Image4[imgrand4]);
						ib[3].startAnimation(shake);
						imgrand4 = (imgrand4 + 1) % 3;
						break;
					case R.id.imageButton5:
						playSound(1,0);
						ib[4].setImageResource(Image5[imgrand5]);
						ib[4].startAnimation(shake);
						imgrand5 = (imgrand5 + 1) % 3;
						break;
					case R.id.imageButton6:
						playSound(1,0);
						ib[5].setImageResource(Image6[imgrand6]);
						ib[5].startAnimation(shake);
						imgrand6 = (imgrand6 + 1) % 3;
						break;
					case R.id.imageButton7:
						playSound(1,0);
						ib[6].setImageResource(Image7[imgrand7]);
						ib[6].startAnimation(shake);
						imgrand7 = (imgrand7 + 1) % 3;
						break;
					case R.id.imageButton8:
						playSound(1,0);
						ib[7].setImageResource(Image8[imgrand8]);
						ib[7].startAnimation(shake);
						imgrand8 = (imgrand8 + 1) % 3;
						break;
					case R.id.imageButton9:
						playSound(1,0);
						ib[8].setImageResource(Image9[imgrand9]);
						ib[8].startAnimation(shake);
						imgrand9 = (imgrand9 + 1) % 3;
						break;
						
					case R.id.imageButton10:
						
						// Restart reseeds all nine tiles, and the match check below then runs on
						// the new counters.
						InitView();
						
						break;
						
					case R.id.imageButton11:
						
						Intent intent = new Intent();
						// Next starts PuzzleMap3 and finishes this activity, so it is not left on
						// the back stack.
						intent.setClass(PuzzleMap5.this, PuzzleMap3.class);
						startActivity(intent);
						finish();
						
						break;
						
					case R.id.imageButtonBack:
						ibBack.setImageResource(R.drawable.bu_back_2x_on3);
						Intent intent1 = new Intent();
						intent1.setClass(PuzzleMap5.this, DinosaurKingdomActivity.class);
						startActivity(intent1);
						finish();
						break;
					default:
						break;
					}
				}
				
				// Pairwise equality of neighbours makes all nine counters equal, and since each is
				// one past its shown index, every tile then shows the same variant.
				if (imgrand1 == imgrand2 && imgrand2 == imgrand3 && imgrand3 == imgrand4 && imgrand4 == imgrand5 && imgrand5 == imgrand6 && imgrand6 == imgrand7 && imgrand7 == imgrand8 && imgrand8 == imgrand9)
				{
					ivSuccess.setImageResource(R.drawable.im_clear_2x);	
					ibRestart.setImageResource(R.drawable.bu_clear_retry_2x);
					ibNext.setImageResource(R.drawable.bu_clear_next_2x);
					ibNext.setEnabled(true);
				} else {
					// A tap that breaks the match hides them again, and Next stays off until solved.
					ivSuccess.setImageDrawable(null);
					ibNext.setImageDrawable(null);
					ibRestart.setImageDrawable(null);
					ibNext.setEnabled(false);
				}
				// Returning true consumes every event, which is what lets a button receive the
				// ACTION_UP that follows its ACTION_DOWN.
				return true;
			}
		};
	}
		
	}
		
	private void InitView() {
		// each imgrand holds the index of the image shown on the next tap
		imgrand1 = (int)(Math.random()*10)%3;
		imgrand2 = (int)(Math.random()*10)%3;
		imgrand3 = (int)(Math.random()*10)%3;
		imgrand4 = (int)(Math.random()*10)%3;
		imgrand5 = (int)(Math.random()*10)%3;
		imgrand6 = (int)(Math.random()*10)%3;
		imgrand7 = (int)(Math.random()*10)%3;
		imgrand8 = (int)(Math.random()*10)%3;
		imgrand9 = (int)(Math.random()*10)%3;

		// Buttons are looked up again on each reset, and each tile shows its seeded picture and
		// then advances, keeping the one-ahead rule the listeners rely on.
		ib[0] = (ImageButton) findViewById(R.id.imageButton1);
		ib[0].setImageResource(Image1[imgrand1]);
		imgrand1 = (imgrand1 + 1) % 3;

		ib[1] = (ImageButton) findViewById(R.id.imageButton2);
		ib[1].setImageResource(Image2[imgrand2]);
		imgrand2 = (imgrand2 + 1) % 3;

		ib[2] = (ImageButton) findViewById(R.id.imageButton3);
		ib[2].setImageResource(Image3[imgrand3]);
		imgrand3 = (imgrand3 + 1) % 3;

		ib[3] = (ImageButton) findViewById(R.id.imageButton4);
		ib[3].setImageResource(Image4[imgrand4]);
		imgrand4 = (imgrand4 + 1) % 3;

		ib[4] = (ImageButton) findViewById(R.id.imageButton5);
		ib[4].setImageResource(Image5[imgrand5]);
		imgrand5 = (imgrand5 + 1) % 3;

		ib[5] = (ImageButton) findViewById(R.id.imageButton6);
		ib[5].setImageResource(Image6[imgrand6]);
		imgrand6 = (imgrand6 + 1) % 3;

		ib[6] = (ImageButton) findViewById(R.id.imageButton7);
		ib[6].setImageResource(Image7[imgrand7]);
		imgrand7 = (imgrand7 + 1) % 3;

		ib[7] = (ImageButton) findViewById(R.id.imageButton8);
		ib[7].setImageResource(Image8[imgrand8]);
		imgrand8 = (imgrand8 + 1) % 3;

		ib[8] = (ImageButton) findViewById(R.id.imageButton9);
		ib[8].setImageResource(Image9[imgrand9]);
		imgrand9 = (imgrand9 + 1) % 3;
		
		// Clearing these hides the success banner and its buttons, and turns Next off, until the grid
		// is solved again.
		ivSuccess.setImageDrawable(null);
		ibNext.setImageDrawable(null);
		ibRestart.setImageDrawable(null);
		// If the seed makes all nine tiles match, the banner still stays hidden until the next
		// touch event runs the check.
		ibNext.setEnabled(false);
	}
	
	@Override
    public void onBackPressed() {
    	
    	// The back key returns to DinosaurKingdomActivity and finishes this screen, instead of
    	// only finishing it.
    	Intent intent = new Intent();
		intent.setClass(PuzzleMap5.this, DinosaurKingdomActivity.class);
		startActivity(intent);
		finish();
    }
	
	public void playSound(int sound, int loop) {
	
	AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	
	float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	
	float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	
	// Volume follows the square root of the music stream level, e.g. current 1 and max 16 give
	// sqrt(1 / 16) = 0.25.
	float volume = (float) Math.sqrt(streamVolumeCurrent / streamVolumeMax);
	// Priority 1, the caller's loop count (0 plays once) and rate 1.0, which keeps the recorded
	// pitch.
	snd.play(botSnd[0], volume, volume, 1, loop, 1.0f);
	}
	
	public void initSounds() {
	// Makes the hardware volume keys adjust the music stream, the same stream playSound reads and
	// plays on.
	setVolumeControlStream(AudioManager.STREAM_MUSIC);
	try {
	// Up to ten sounds may play at once on the music stream.
	snd = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
	} catch (NullPointerException e) {
	e.printStackTrace();
	}
	// SoundPool loads asynchronously, so a tap before loading completes may play nothing.
	botSnd[0] = snd.load(this, R.drawable.ring2_ogg, 0);
	}
	
	private void AddAD()
	{
		// Needs an AdView with id ad_view in the map1 layout, and the request is built with no
		// extra options.
		mAdView = (AdView) findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	@Override
	public void onDestroy() {
		// The pool is created in initSounds, so each onCreate makes one and onDestroy releases it.
		snd.release();
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// The ad pauses before the activity does, and onResume resumes it only after
		// super.onResume, so the ad follows the activity lifecycle.
		if (mAdView != null) {
		  mAdView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (mAdView != null) {
		  mAdView.resume();
		}
		
	}
}
