/*
 * Runs a nine-tile puzzle where each tap moves a tile through three images, and the puzzle is
 * solved when all nine show the same variant. imgrandN holds the index the next tap on tile N will
 * show, so it is always one past the shown index, mod 3. Because every tile shifts the same way,
 * the nine values are equal exactly when the shown images all share a variant. InitView randomizes
 * the tiles and hides the success controls. The touch listeners from SetTouchEvent turn tiles,
 * check for a match on every touch event, and handle Restart, Next and Back. One SoundPool plays
 * the tap sound, and the ad view is paused, resumed and destroyed along with the activity.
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

public class PuzzleMap1 extends Activity {
	/**
	 * Each array holds the three images for one tile, and the tile's imgrand value picks among
	 * them by index 0 to 2.
	 */
	private static int[] Image1={R.drawable.final_1_a_1,R.drawable.final_1_b_1,R.drawable.final_1_c_1};
	private static int[] Image2={R.drawable.final_1_a_2,R.drawable.final_1_b_2,R.drawable.final_1_c_2};
	private static int[] Image3={R.drawable.final_1_a_3,R.drawable.final_1_b_3,R.drawable.final_1_c_3};
	private static int[] Image4={R.drawable.final_1_a_4,R.drawable.final_1_b_4,R.drawable.final_1_c_4};
	private static int[] Image5={R.drawable.final_1_a_5,R.drawable.final_1_b_5,R.drawable.final_1_c_5};
	private static int[] Image6={R.drawable.final_1_a_6,R.drawable.final_1_b_6,R.drawable.final_1_c_6};
	private static int[] Image7={R.drawable.final_1_a_7,R.drawable.final_1_b_7,R.drawable.final_1_c_7};
	private static int[] Image8={R.drawable.final_1_a_8,R.drawable.final_1_b_8,R.drawable.final_1_c_8};
	private static int[] Image9={R.drawable.final_1_a_9,R.drawable.final_1_b_9,R.drawable.final_1_c_9};
	private ImageButton ib[]=new ImageButton[9];
	private ImageButton ibRestart, ibNext, ibBack;
	/**
	 * Each holds a value from 0 to 2, set by InitView and advanced on every tap of its tile.
	 */
	private int imgrand1,imgrand2,imgrand3;
	private int imgrand4,imgrand5,imgrand6;
	private int imgrand7,imgrand8,imgrand9;
	private ImageView ivSuccess;
	private Animation shake;
	private SoundPool snd;
	private int sndrand;
	View.OnKeyListener mKeyEvent;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map1);

	    // Runs after setContentView, because it looks up the ad view in that layout.
	    AddAD();

		ivSuccess = (ImageView)findViewById(R.id.Success);
		ibRestart=(ImageButton)this.findViewById(R.id.imageButton10);
		ibNext=(ImageButton)this.findViewById(R.id.imageButton11);
		ibBack=(ImageButton)this.findViewById(R.id.imageButtonBack);
		//狂抖動畫
		shake = AnimationUtils.loadAnimation(this, R.anim.myanim);
		
		// Must come after ivSuccess, ibRestart and ibNext are found, since InitView writes to
		// them, and before the listener loop, since it fills ib.
		InitView();
		initSounds();

		SetTouchEvent();
		
		// Listeners 0 to 8 go to the tiles, 9 to Next, 10 to Restart and 11 to Back. All twelve
		// share one switch keyed on view id.
		for(int i=0;i<9;i++)
		{
			ib[i].setOnTouchListener(mTouchListners[i]);
		}
		
		ibNext.setOnTouchListener(mTouchListners[9]);

		ibRestart.setOnTouchListener(mTouchListners[10]);
		
		ibBack.setOnTouchListener(mTouchListners[11]);
	}
	
	///////////////////////////////////////////////////////////////////
	//////////按鈕動作
	View.OnTouchListener mTouchListners[] = new View.OnTouchListener[12]; 
	private void SetTouchEvent() {
		 for(int j=0;j<mTouchListners.length;j++){ 
			 mTouchListners[j] = new View.OnTouchListener() 
			 { 
		    	public boolean	onTouch(View v, MotionEvent event) {
		    		
		    		// Only the finger-up event changes state, so one tap turns a tile once even
		    		// though down and move events reach this listener too.
		    		if (event.getAction() == MotionEvent.ACTION_UP) {
		    			 
		    			switch(v.getId())
		    			{
		    				case R.id.imageButton1:
		    					playSound(1,0);
		    					ib[0].setImageResource(Image1[imgrand1]);
		    					ib[0].startAnimation(shake);//狂抖動畫
		    					// Example: if the tile just showed index 2, imgrand becomes
		    					// (2+1)%3 = 0, which the next tap will show.
		    					imgrand1=(imgrand1+1)%3;
		    					break;
		    				case R.id.imageButton2:
		    					playSound(1,0);
		    					ib[1].setImageResource(Image2[imgrand2]);
		    					ib[1].startAnimation(shake);//狂抖動畫
		    					imgrand2=(imgrand2+1)%3;
		    					break;
		    				case R.id.imageButton3:
		    					playSound(1,0);
		    					ib[2].setImageResource(Image3[imgrand3]);
		    					ib[2].startAnimation(shake);//狂抖動畫
		    					imgrand3=(imgrand3+1)%3;
		    					break;
		    				case R.id.imageButton4:
		    					playSound(1,0);
		    					ib[3].setImageResource(Image4[imgrand4]);
		    					ib[3].startAnimation(shake);//狂抖動畫
		    					imgrand4=(imgrand4+1)%3;
		    					break;
		    				case R.id.imageButton5:
		    					playSound(1,0);
		    					ib[4].setImageResource(Image5[imgrand5]);
		    					ib[4].startAnimation(shake);//狂抖動畫
		    					imgrand5=(imgrand5+1)%3;
		    					break;
		    				case R.id.imageButton6:
		    					playSound(1,0);
		    					ib[5].setImageResource(Image6[imgrand6]);
		    					ib[5].startAnimation(shake);//狂抖動畫
		    					imgrand6=(imgrand6+1)%3;
		    					break;
		    				case R.id.imageButton7:
		    					playSound(1,0);
		    					ib[6].setImageResource(Image7[imgrand7]);
		    					ib[6].startAnimation(shake);//狂抖動畫
		    					imgrand7=(imgrand7+1)%3;
		    					break;
		    				case R.id.imageButton8:
		    					playSound(1,0);
		    					ib[7].setImageResource(Image8[imgrand8]);
		    					ib[7].startAnimation(shake);//狂抖動畫
		    					imgrand8=(imgrand8+1)%3;
		    					break;
		    				case R.id.imageButton9:
		    					playSound(1,0);
		    					ib[8].setImageResource(Image9[imgrand9]);
		    					ib[8].startAnimation(shake);//狂抖動畫
		    					imgrand9=(imgrand9+1)%3;
		    					break;
		    				case R.id.imageButton10:
		    					// Restart draws new random tiles and hides the success controls
		    					// again.
		    					InitView();
		    					break;
		    				case R.id.imageButton11:
		    					Intent intent= new Intent();

		    					intent.setClass(PuzzleMap1.this, PuzzleMap4.class);
		    					startActivity(intent);
		    					PuzzleMap1.this.finish();
		    					break;
		    				case R.id.imageButtonBack:
		    					// Shows the pressed image, then returns to the entry screen and
		    					// closes this one.
		    					PuzzleMap1.this.ibBack.setImageResource(R.drawable.bu_back_2x_on3);
		    					Intent start= new Intent();
		    					
		    					start.setClass(PuzzleMap1.this, DinosaurKingdomActivity.class);
		    					startActivity(start);
		    					PuzzleMap1.this.finish();
		    					break;
		    			}
		            }
		    		// Runs on every touch event, not only finger-up. Example: all nine values at 1
		    		// means every tile is showing variant 0, so the clear image and buttons
		    		// appear.
		    		if(imgrand1==imgrand2&&imgrand2==imgrand3&&imgrand3==imgrand4&&
		    				imgrand4==imgrand5&&imgrand5==imgrand6&&imgrand6==imgrand7&&imgrand7==imgrand8&&imgrand8==imgrand9)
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
		    		
		    		// Returning true consumes every event, so the views' own click handling never
		    		// runs.
		    		return true;
		    		}
		   	 };
         }
	}
	
		

	private void InitView() {
		// Math.random()*10 truncates to 0 to 9, and %3 maps 0,3,6,9 to 0, 1,4,7 to 1 and 2,5,8 to
		// 2. Index 0 is drawn with 4 chances in 10, and 1 and 2 with 3 chances each.
		imgrand1=(int)(Math.random()*10)%3;
		imgrand2=(int)(Math.random()*10)%3;
		imgrand3=(int)(Math.random()*10)%3;
		imgrand4=(int)(Math.random()*10)%3;
		imgrand5=(int)(Math.random()*10)%3;
		imgrand6=(int)(Math.random()*10)%3;
		imgrand7=(int)(Math.random()*10)%3;
		imgrand8=(int)(Math.random()*10)%3;
		imgrand9=(int)(Math.random()*10)%3;
		
		// Each tile shows its drawn image, then its value is advanced, so the rule that imgrand is
		// one past the shown index holds from the start.
		ib[0] = (ImageButton) findViewById(R.id.imageButton1);
		ib[0].setImageResource(Image1[imgrand1]);
		imgrand1=(imgrand1+1)%3;
		ib[1] = (ImageButton)findViewById(R.id.imageButton2);
		ib[1].setImageResource(Image2[imgrand2]);
		imgrand2=(imgrand2+1)%3;
		ib[2] = (ImageButton)findViewById(R.id.imageButton3);
		ib[2].setImageResource(Image3[imgrand3]);
		imgrand3=(imgrand3+1)%3;
		ib[3] = (ImageButton)findViewById(R.id.imageButton4);
		ib[3].setImageResource(Image4[imgrand4]);
		imgrand4=(imgrand4+1)%3;
		ib[4] = (ImageButton)findViewById(R.id.imageButton5);
		ib[4].setImageResource(Image5[imgrand5]);
		imgrand5=(imgrand5+1)%3;
		ib[5] = (ImageButton)findViewById(R.id.imageButton6);
		ib[5].setImageResource(Image6[imgrand6]);
		imgrand6=(imgrand6+1)%3;
		ib[6] = (ImageButton) findViewById(R.id.imageButton7);
		ib[6].setImageResource(Image7[imgrand7]);
		imgrand7=(imgrand7+1)%3;
		ib[7] = (ImageButton)findViewById(R.id.imageButton8);
		ib[7].setImageResource(Image8[imgrand8]);
		imgrand8=(imgrand8+1)%3;
		ib[8] = (ImageButton)findViewById(R.id.imageButton9);
		ib[8].setImageResource(Image9[imgrand9]);
		imgrand9=(imgrand9+1)%3;

		// Success image, next and restart stay blank, and next off, until the puzzle is solved.
		ivSuccess.setImageDrawable(null);
		ibNext.setImageDrawable(null);
		ibRestart.setImageDrawable(null);
		// A disabled view does not hand touches to its touch listener, so Next cannot navigate
		// until the match check enables it.
		ibNext.setEnabled(false);
	}
	
	/**
	 * The Back key opens the entry screen as a new activity and finishes this one, like the
	 * on-screen back button.
	 */
	public void onBackPressed() {
	
		Intent intent= new Intent();
		
		intent.setClass(PuzzleMap1.this, DinosaurKingdomActivity.class);
		startActivity(intent);
		PuzzleMap1.this.finish();

	}
	
	/**
	 * imgsnd is not read; this always plays the one loaded sample, botSnd[0], scaled by the music
	 * stream volume.
	 */
	public void playSound(int imgsnd, int loop) 
	{	    
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // Example: current 9 of max 16 gives sqrt(9 / 16) = 0.75.
	    float volume = (float) Math.sqrt(streamVolumeCurrent / streamVolumeMax);

	    // Priority 1 and normal rate; callers pass loop 0, which plays the sound once.
	    snd.play(botSnd[0], volume, volume, 1, loop, 1f);
	 }
	    
	/**
	 * Only slot 0 is filled, by initSounds.
	 */
	private int[] botSnd = new int[3];

	public void initSounds() 
	{
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		try 
		{  
			// One pool for this screen, playing up to 10 streams at once.
			snd=new SoundPool(10, AudioManager.STREAM_MUSIC, 5);	///////播放音效設定
	    }
		catch (NullPointerException e) 
		{
	        e.printStackTrace();  
	    }
	    
		// Load priority 0; the returned sample id is what playSound passes to play.
		botSnd[0]=snd.load(this, R.drawable.ring2_ogg, 0);
	}
	private AdView mAdView;
	/**
	 * Requests an ad with a default AdRequest into the layout's ad view.
	 */
	private void AddAD() {
		mAdView = (AdView)findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	public void onDestroy() {
	    // Releases this screen's pool before the ad view is torn down.
	    snd.release();
	    if (mAdView != null) {
	      mAdView.destroy();
	    }
	    super.onDestroy();
	  }

	  @Override
	  public void onPause() {
	    // The ad pauses before super.onPause, and onResume resumes it only after super.onResume.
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
