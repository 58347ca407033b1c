/*
 * Runs a nine-tile matching puzzle. Tapping a tile cycles it through three picture variants, and
 * the level is cleared once all nine tiles show the same variant. InitView deals random variants,
 * and SetTouchEvent builds twelve listeners that onCreate attaches to the tiles and to the Next,
 * Restart and Back buttons. Each listener re-checks the nine counters after every event to show or
 * hide the clear banner. Tile taps play one loaded sound through a SoundPool, and the banner ad
 * follows the activity lifecycle.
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

public class PuzzleMap4 extends Activity {

	private SoundPool snd;

	/**
	 * Each array lists the three variants (a, b, c) for one tile position, and the matching
	 * imgrand counter indexes into it, so every array must keep exactly three entries to match the
	 * % 3 wrap.
	 */
	private static int[] Image1= { R.drawable.final_4_a_1 ,R.drawable.final_4_b_1 , R.drawable.final_4_c_1 };
	private static int[] Image2= { R.drawable.final_4_a_2 ,R.drawable.final_4_b_2 , R.drawable.final_4_c_2 };
	private static int[] Image3= { R.drawable.final_4_a_3 ,R.drawable.final_4_b_3 , R.drawable.final_4_c_3 };
	private static int[] Image4= { R.drawable.final_4_a_4 ,R.drawable.final_4_b_4 , R.drawable.final_4_c_4 };
	private static int[] Image5= { R.drawable.final_4_a_5 ,R.drawable.final_4_b_5 , R.drawable.final_4_c_5 };
	private static int[] Image6= { R.drawable.final_4_a_6 ,R.drawable.final_4_b_6  , R.drawable.final_4_c_6 };
	private static int[] Image7= { R.drawable.final_4_a_7 ,R.drawable.final_4_b_7 , R.drawable.final_4_c_7 };
	private static int[] Image8= { R.drawable.final_4_a_8 ,R.drawable.final_4_b_8 , R.drawable.final_4_c_8 };
	private static int[] Image9= { R.drawable.final_4_a_9 ,R.drawable.final_4_b_9 , R.drawable.final_4_c_9 };

	/**
	 * Each counter holds the index the tile will show on its next tap, not the one showing now: it
	 * is always the shown index plus one, mod 3. The offset is the same for all nine, so equal
	 * counters still mean equal pictures, which the success check relies on.
	 */
	private int imgrand1 , imgrand2 , imgrand3 , imgrand4 , imgrand5 , imgrand6 , imgrand7 , imgrand8 , imgrand9;
	private ImageButton ib[] = new ImageButton [9];
	private int sndrand;
	private int[] botSnd = new int[3];
	private ImageView ivSuccess;
	private ImageButton ibRestart , ibNext , ibBack ;
	private Animation shake ;
	private AdView mAdView;

	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The banner and the Next and Restart buttons are fetched first because InitView clears
		// their images.
		setContentView(R.layout.map1);

		ivSuccess = (ImageView) findViewById(R.id.Success);
		ibRestart = (ImageButton) findViewById(R.id.imageButton10);
		ibNext = (ImageButton) findViewById(R.id.imageButton11);
		ibBack = (ImageButton) findViewById(R.id.imageButtonBack);
		shake = AnimationUtils.loadAnimation(this, R.anim.myanim);
		
		InitView();

		AddAD();
		
		initSounds();

		SetTouchEvent();

		// Slots 0 to 8 go to the tiles, 9 to Next, 10 to Restart and 11 to Back. All twelve
		// listeners run the same code and branch on the view id, so each slot only has to exist.
		for(int i=0 ; i<9 ; i++) {
			ib[i].setOnTouchListener(mTouchListners[i]);
		}
		ibNext.setOnTouchListener(mTouchListners[9]);
		ibRestart.setOnTouchListener(mTouchListners[10]);
		ibBack.setOnTouchListener(mTouchListners[11]);
	}

	View.OnTouchListener[] mTouchListners = new View.OnTouchListener[ 12 ];
	private void SetTouchEvent(){

		for(int j=0 ; j<mTouchListners.length; j++){
			mTouchListners[ j ] = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Only a finger lift changes state; down and move events skip the switch and
					// go straight to the success check.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						switch (v.getId()) {
						case R.id.imageButton1 :
							playSound(1, 0);
							// Example: a tile showing variant b has counter 2, so this tap shows c
							// (index 2) and the counter wraps to (2 + 1) % 3 = 0, ready for a.
							ib[0].setImageResource(Image1[imgrand1]);
							ib[0].startAnimation(shake);
							imgrand1 = ((imgrand1+1)%3);
							break;
						case R.id.imageButton2 :
							playSound(1, 0);
							ib[1].setImageResource(Image2[imgrand2]);
							ib[1].startAnimation(shake);
							imgrand2 = ((imgrand2+1)%3);
							break;
						case R.id.imageButton3 :
							playSound(1, 0);
							ib[2].setImageResource(Image3[imgrand3]);
							ib[2].startAnimation(shake);
							imgrand3 = ((imgrand3+1)%3);
							break;
						case R.id.imageButton4 :
							playSound(1, 0);
							ib[3].setImageResource(Image4[imgrand4]);
							ib[3].startAnimation(shake);
							imgrand4 = ((imgrand4+1)%3);
							break;
						case R.id.imageButton5 :
							playSound(1, 0);
							ib[4].setImageResource(Image5[imgrand5]);
							ib[4].startAnimation(shake);
							imgrand5 = ((imgrand5+1)%3);
							break;
						case R.id.imageButton6 :
							playSound(1, 0);
							ib[5].setImageResource(Image6[imgrand6]);
							ib[5].startAnimation(shake);
							imgrand6 = ((imgrand6+1)%3);
							break;
						case R.id.imageButton7 :
							playSound(1, 0);
							ib[6].setImageResource(Image7[imgrand7]);
							ib[6].startAnimation(shake);
							imgrand7 = ((imgrand7+1)%3);
							break;
						case R.id.imageButton8 :
							playSound(1, 0);
							ib[7].setImageResource(Image8[imgrand8]);
							ib[7].startAnimation(shake);
							imgrand8 = ((imgrand8+1)%3);
							break;
						case R.id.imageButton9 :
							playSound(1, 0);
							ib[8].setImageResource(Image9[imgrand9]);
							ib[8].startAnimation(shake);
							imgrand9 = ((imgrand9+1)%3);
							break;
						case R.id.imageButton10:
							// Restart redeals every tile, and the success check below then runs on
							// the new counters.
							InitView();
							break;
						case R.id.imageButton11 :
							final Intent intent2 = new Intent();
							intent2.setClass(PuzzleMap4.this, PuzzleMap2.class);
							startActivity(intent2);
							// Finishing removes this puzzle from the back stack, so leaving the
							// next screen does not return here.
							finish();
							break;
						case R.id.imageButtonBack :
							ibBack.setImageResource(R.drawable.bu_back_2x_on3);
							final Intent intent = new Intent();
							intent.setClass(PuzzleMap4.this, DinosaurKingdomActivity.class);
							startActivity(intent);
							finish();
							break;
						}
					}
					// Runs after every event on any of the twelve buttons, not only after tile
					// lifts, so the banner follows the current counters.
					if(imgrand1 == imgrand2 && imgrand2 == imgrand3 && imgrand3 == imgrand4&&
							imgrand4 == imgrand5 && imgrand5 == imgrand6 && imgrand6 == imgrand7 &&
							imgrand7 == imgrand8 && imgrand8 == imgrand9){
						ivSuccess.setImageResource(R.drawable.im_clear_2x);
						ibRestart.setImageResource(R.drawable.bu_clear_retry_2x);
						ibNext.setImageResource(R.drawable.bu_clear_next_2x);
						// A disabled view does not pass touches to its OnTouchListener, so this is
						// what lets Next's listener fire.
						ibNext.setEnabled(true);
					} else {
						// A tap that breaks the match hides them again, and Next stays off until solved.
						ivSuccess.setImageDrawable(null);
						ibNext.setImageDrawable(null);
						ibRestart.setImageDrawable(null);
						ibNext.setEnabled(false);
					}
					// Returning true for every action, ACTION_DOWN included, keeps the gesture's
					// later events coming here so ACTION_UP arrives. It also stops the button's
					// own touch handling from running.
					return true;
				}
			};
		}
	}

	/**
	 * Draws a fresh random variant (0..2) for every tile, shows it, and clears the success banner
	 * and the Next/Restart images, turning Next off; Restart calls this too. It also fills ib[], so
	 * it must run before the listeners are attached in onCreate.
	 */
	private void InitView(){
		// (int)(Math.random()*10) gives 0 to 9, and % 3 folds that to 0, 1 or 2. Zero comes from
		// 0, 3, 6 and 9, so it turns up four times in ten.
		imgrand1 = (int) (Math.random()*10)%3;
		imgrand2 = (int) (Math.random()*10)%3;
		imgrand3 = (int) (Math.random()*10)%3;
		imgrand4 = (int) (Math.random()*10)%3;
		imgrand5 = (int) (Math.random()*10)%3;
		imgrand6 = (int) (Math.random()*10)%3;
		imgrand7 = (int) (Math.random()*10)%3;
		imgrand8 = (int) (Math.random()*10)%3;
		imgrand9 = (int) (Math.random()*10)%3;

		// Each tile shows its drawn variant, and its counter is advanced at once, setting up the
		// shown-plus-one rule that the tap handler depends on.
		ib[0] = (ImageButton) findViewById(R.id.imageButton1);
		ib[0].setImageResource(Image1[imgrand1]);
		imgrand1 = ((imgrand1+1)%3);
		ib[1] = (ImageButton) findViewById(R.id.imageButton2);
		ib[1].setImageResource(Image2[imgrand2]);
		imgrand2 = ((imgrand2+1)%3);
		ib[2] = (ImageButton) findViewById(R.id.imageButton3);
		ib[2].setImageResource(Image3[imgrand3]);
		imgrand3 = ((imgrand3+1)%3);
		ib[3] = (ImageButton) findViewById(R.id.imageButton4);
		ib[3].setImageResource(Image4[imgrand4]);
		imgrand4 = ((imgrand4+1)%3);
		ib[4] = (ImageButton) findViewById(R.id.imageButton5);
		ib[4].setImageResource(Image5[imgrand5]);
		imgrand5 = ((imgrand5+1)%3);
		ib[5] = (ImageButton) findViewById(R.id.imageButton6);
		ib[5].setImageResource(Image6[imgrand6]);
		imgrand6 = ((imgrand6+1)%3);
		ib[6] = (ImageButton) findViewById(R.id.imageButton7);
		ib[6].setImageResource(Image7[imgrand7]);
		imgrand7 = ((imgrand7+1)%3);
		ib[7] = (ImageButton) findViewById(R.id.imageButton8);
		ib[7].setImageResource(Image8[imgrand8]);
		imgrand8 = ((imgrand8+1)%3);
		ib[8] = (ImageButton) findViewById(R.id.imageButton9);
		ib[8].setImageResource(Image9[imgrand9]);
		imgrand9 = ((imgrand9+1)%3);

		ivSuccess.setImageDrawable(null);
		ibNext.setImageDrawable(null);
		ibRestart.setImageDrawable(null);
		ibNext.setEnabled(false);
	}

	@Override
	public void onBackPressed() {
		// Hardware Back leads to the same screen as the on-screen Back button, without setting the
		// pressed image.
		final Intent intent = new Intent();
		intent.setClass(PuzzleMap4.this, DinosaurKingdomActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Plays botSnd[0] at the computed volume on both channels, with priority 1 and normal rate.
	 * Loop is passed straight to SoundPool, where 0 plays once.
	 */
	public void playSound(int sound, int loop) {
		AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales with the square root of the current music volume. For example, a current volume
		// of 9 and a maximum of 16 gives sqrt(9 / 16) = 0.75.
		float volume = (float) Math.sqrt(streamVolumeCurrent / streamVolumeMax);

		snd.play(botSnd[0], volume , volume, 1, loop, 1.0f);
	}    

	public void initSounds() {
		// Set the hardware buttons to control the music

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);    

		// Load the sound
		try
		{
			// Up to 10 sounds may play at once on the music stream. This matches the stream the
			// volume keys control and the one playSound scales against.
			snd = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		}
		catch(NullPointerException npe)
		{
			npe.printStackTrace();
		}
		// The pool is created fresh on each onCreate and released in onDestroy.
		botSnd[0]=snd.load(this, R.drawable.ring2_ogg, 0);  
	}
	
	/**
	 * Sends a default ad request to the banner in the layout. The lifecycle methods below check
	 * mAdView for null before using it.
	 */
	private void AddAD(){
		mAdView = (AdView) findViewById(R.id.ad_view);
		final AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	public void onDestroy() {
		// Releasing the pool frees the loaded sound, and the ad view is torn down before the
		// superclass finishes destroying the activity.
		snd.release();
		if (mAdView != null) mAdView.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// The ad is paused before the activity pauses and resumed after it resumes, so the two
		// calls mirror each other.
		if (mAdView != null) mAdView.pause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) mAdView.resume();
	}
}
