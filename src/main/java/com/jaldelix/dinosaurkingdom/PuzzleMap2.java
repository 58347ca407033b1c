/*
 * Runs a nine-tile picture puzzle: each tile cycles through three pictures when tapped, and once
 * all nine show the same variant a clear image appears and the Next button is enabled. onCreate
 * finds the views and calls InitView to give each tile a random starting picture. It then sets up
 * the ad and the tap sound, and attaches twelve touch listeners built by SetTouchEvent. The
 * listeners share the imgrand1..imgrand9 counters with InitView and act by view id: grid taps
 * advance a tile, Restart re-randomizes, Next opens PuzzleMap5 and Back returns to
 * DinosaurKingdomActivity. The lifecycle methods pass pause, resume and destroy on to the ad view,
 * and onDestroy also releases the sound pool.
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

public class PuzzleMap2 extends Activity {
	private SoundPool snd;	
    	
//Random Number	 
private int imgrand1;
/**
 * Each imgrandN field, like this one, holds the index into ImageN of the picture the next tap will
 * show, which is one step ahead of the picture on screen; values always stay in 0..2.
 */
private int imgrand2;
private int imgrand3;
private int imgrand4;
private int imgrand5;
private int imgrand6;
private int imgrand7;
private int imgrand8;
private int imgrand9;
private int sndrand;

//Image Set 
private static int[] Image1 = { R.drawable.final_2_a_1, R.drawable.final_2_b_1, R.drawable.final_2_c_1};
/**
 * ImageN holds the three pictures for tile N, and imgrandN picks from it, so each array must keep
 * exactly three entries to match the % 3 in the code.
 */
private static int[] Image2 = { R.drawable.final_2_a_2, R.drawable.final_2_b_2, R.drawable.final_2_c_2};
private static int[] Image3 = { R.drawable.final_2_a_3, R.drawable.final_2_b_3, R.drawable.final_2_c_3};
private static int[] Image4 = { R.drawable.final_2_a_4, R.drawable.final_2_b_4, R.drawable.final_2_c_4};
private static int[] Image5 = { R.drawable.final_2_a_5, R.drawable.final_2_b_5, R.drawable.final_2_c_5};
private static int[] Image6 = { R.drawable.final_2_a_6, R.drawable.final_2_b_6, R.drawable.final_2_c_6};
private static int[] Image7 = { R.drawable.final_2_a_7, R.drawable.final_2_b_7, R.drawable.final_2_c_7};
private static int[] Image8 = { R.drawable.final_2_a_8, R.drawable.final_2_b_8, R.drawable.final_2_c_8};
private static int[] Image9 = { R.drawable.final_2_a_9, R.drawable.final_2_b_9, R.drawable.final_2_c_9};

/**
 * Filled by InitView so that ib[k] is the tile for Image(k+1) and imgrand(k+1); onCreate attaches
 * listeners only after that call.
 */
private ImageButton[] ib = new ImageButton[9];
private ImageButton ibNext, ibRestart,ibBack;
private ImageView ivSuccess;
private Animation shake;

//AD variable
private AdView mAdView;

View.OnKeyListener mKeyEvent;

//Button Effect.
private int[] botSnd = new int[3];

	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.map1);
	    ivSuccess = (ImageView)findViewById(R.id.Success);
	    ibRestart = (ImageButton)findViewById(R.id.imageButton10);
	    ibNext = (ImageButton)findViewById(R.id.imageButton11);
	    ibBack = (ImageButton)findViewById(R.id.imageButtonBack);
	    
	    shake = AnimationUtils.loadAnimation(this, R.anim.myanim);
	    InitView();
	    AddAD();
	    initSounds();
	   
	    SetTouchEvent();
	    for(int i = 0;i<9;i++)
	    	ib[i].setOnTouchListener(mTouchListners[i]);
	    
	    ibNext.setOnTouchListener(mTouchListners[9]);
	    ibRestart.setOnTouchListener(mTouchListners[10]);
	    ibBack.setOnTouchListener(mTouchListners[11]);	    
	  }
	  
	  /**
	   * Slots 0-8 serve the grid tiles, 9 serves Next, 10 Restart and 11 Back, but every listener
	   * is built the same way and picks its action from the touched view's id.
	   */
	  View.OnTouchListener[] mTouchListners = new View.OnTouchListener[12]; 
	  	  
	  private void SetTouchEvent(){  		  
		  for(int j = 0;j<mTouchListners.length;j++)
		  {
			  mTouchListners[j] = new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	
		            	// Actions run only when the finger lifts, but the match check below runs
		            	// on every touch event, down and move included.
		            	if (event.getAction() == MotionEvent.ACTION_UP) {
		            		switch(v.getId()) {
		            		case R.id.imageButton1:
			            		playSound(1, 0);
			            		ib[0].setImageResource(Image1[imgrand1]);
			            		ib[0].startAnimation(shake);
			                	// For example, imgrand1 = 2 shows Image1[2] and then becomes (2 +
			                	// 1) % 3 = 0, so the next tap wraps around to Image1[0].
			                	imgrand1 = (imgrand1 + 1) % 3;
			            	break;
		            		case R.id.imageButton2:
			            		playSound(1, 0);
			            		ib[1].setImageResource(Image2[imgrand2]);
			            		ib[1].startAnimation(shake);
			                	imgrand2 = (imgrand2 + 1) % 3;
			            	break;
		            		case R.id.imageButton3:
			            		playSound(1, 0);
			            		ib[2].setImageResource(Image3[imgrand3]);
			            		ib[2].startAnimation(shake);
			                	imgrand3 = (imgrand3 + 1) % 3;
			            	break;
		            		case R.id.imageButton4:
			            		playSound(1, 0);
			            		ib[3].setImageResource(Image4[imgrand4]);
			            		ib[3].startAnimation(shake);
			                	imgrand4 = (imgrand4 + 1) % 3;
			            	break;
		            		case R.id.imageButton5:
			            		playSound(1, 0);
			            		ib[4].setImageResource(Image5[imgrand5]);
			            		ib[4].startAnimation(shake);
			                	imgrand5 = (imgrand5 + 1) % 3;
			            	break;
		            		case R.id.imageButton6:
			            		playSound(1, 0);
			            		ib[5].setImageResource(Image6[imgrand6]);
			            		ib[5].startAnimation(shake);
			                	imgrand6 = (imgrand6 + 1) % 3;
			            	break;
		            		case R.id.imageButton7:
			            		playSound(1, 0);
			            		ib[6].setImageResource(Image7[imgrand7]);
			            		ib[6].startAnimation(shake);
			                	imgrand7 = (imgrand7 + 1) % 3;
			            	break;
		            		case R.id.imageButton8:
			            		playSound(1, 0);
			            		ib[7].setImageResource(Image8[imgrand8]);
			            		ib[7].startAnimation(shake);
			                	imgrand8 = (imgrand8 + 1) % 3;
			            	break;
		            		case R.id.imageButton9:
			            		playSound(1, 0);
			            		ib[8].setImageResource(Image9[imgrand9]);
			            		ib[8].startAnimation(shake);
			                	imgrand9 = (imgrand9 + 1) % 3;
			            	break;
		            		case R.id.imageButton10 :
		            			// InitView re-randomizes every tile, and the match check below
		            			// then runs on the new values, so if all nine random starts happen
		            			// to match, the clear image shows at once.
		            			InitView();
		            		break;
		            		case R.id.imageButton11 : 
		            			Intent intent=new Intent();
		            			intent.setClass(PuzzleMap2.this, PuzzleMap5.class);
		            			startActivity(intent);
		            			// Finishing removes this puzzle from the back stack, so pressing
		            			// Back in PuzzleMap5 does not return here.
		            			finish();
		            		break;
		            		case R.id.imageButtonBack : 
		            			// Shows the pressed Back image before the screen is left.
		            			ibBack.setImageResource(R.drawable.bu_back_2x_on3);
		            			Intent intent2=new Intent();
		            			intent2.setClass(PuzzleMap2.this, DinosaurKingdomActivity.class);
		            			startActivity(intent2);
		            			finish();
		            		break;
		            		}
		            	}	 
		            	
		            	// Each counter sits exactly one step ahead of its tile's picture, so equal
		            	// counters mean equal pictures; for example, nine tiles all showing index
		            	// 1 all hold imgrand 2.
		            	if( ( imgrand1 == imgrand2) &&
		            		( imgrand2 == imgrand3) &&
		            		( imgrand3 == imgrand4) &&
		            		( imgrand4 == imgrand5) &&
		            		( imgrand5 == imgrand6) &&
		            		( imgrand6 == imgrand7) &&
		            		( imgrand7 == imgrand8) &&
		            		( imgrand8 == imgrand9)
		            		)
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
		            	// Returning true consumes the event, so the button's own touch handling
		            	// does not run.
		            	return true;
		            }
		 
		        };	 
		  }
	  }
	  /**
	   * Gives each tile a random start and resets the clear state; it is called from onCreate and
	   * from Restart, and it needs ivSuccess, ibNext and ibRestart to have been found first.
	   */
	  private void InitView()
	  {	  
		  // (int)(Math.random() * 10) gives 0..9, and % 3 maps that to 0..2.
		  imgrand1=(int)(Math.random()*10)%3;  	    
		  imgrand2=(int)(Math.random()*10)%3;
		  imgrand3=(int)(Math.random()*10)%3;
		  imgrand4=(int)(Math.random()*10)%3;
		  imgrand5=(int)(Math.random()*10)%3;
		  imgrand6=(int)(Math.random()*10)%3;
		  imgrand7=(int)(Math.random()*10)%3;
		  imgrand8=(int)(Math.random()*10)%3;
		  imgrand9=(int)(Math.random()*10)%3;
		  
		   
		  ib[0] = (ImageButton)findViewById(R.id.imageButton1);
		  ib[0].setImageResource(Image1[imgrand1]);
		  // Advancing after showing the picture keeps the counter one ahead of the screen, the
		  // same rule the touch handler follows.
		  imgrand1 = (imgrand1 + 1) % 3; 

	      ib[1] = (ImageButton)findViewById(R.id.imageButton2);
	      ib[1].setImageResource(Image2[imgrand2]); 
	      imgrand2 = (imgrand2 + 1) % 3;
	      
	      ib[2] = (ImageButton)findViewById(R.id.imageButton3);
	      ib[2].setImageResource(Image3[imgrand3]);
	      imgrand3 = (imgrand3 + 1) % 3;

	      ib[3] = (ImageButton)findViewById(R.id.imageButton4);
	      ib[3].setImageResource(Image4[imgrand4]); 
	      imgrand4 = (imgrand4 + 1) % 3;
	      
	      ib[4] = (ImageButton)findViewById(R.id.imageButton5);
	      ib[4].setImageResource(Image5[imgrand5]);
	      imgrand5 = (imgrand5 + 1) % 3;

	      ib[5] = (ImageButton)findViewById(R.id.imageButton6);
	      ib[5].setImageResource(Image6[imgrand6]); 
	      imgrand6 = (imgrand6 + 1) % 3;
	      
	      ib[6] = (ImageButton)findViewById(R.id.imageButton7);
	      ib[6].setImageResource(Image7[imgrand7]);
	      imgrand7 = (imgrand7 + 1) % 3;
	      
	      ib[7] = (ImageButton)findViewById(R.id.imageButton8);
	      ib[7].setImageResource(Image8[imgrand8]); 
	      imgrand8 = (imgrand8 + 1) % 3;
	      
	      ib[8] = (ImageButton)findViewById(R.id.imageButton9);
	      ib[8].setImageResource(Image9[imgrand9]);
	      imgrand9 = (imgrand9 + 1) % 3;

	  	  // Clearing these hides the success banner and the Next and Restart images, and Next is
	  	  // off, until the puzzle is solved again.
	  	  ivSuccess.setImageDrawable(null);
	      ibNext.setImageDrawable(null);
	      ibRestart.setImageDrawable(null);
	      ibNext.setEnabled(false);
	  }  
	  
	    // Back key returns to the main screen
	    @Override
		public void onBackPressed() {
			// Starts DinosaurKingdomActivity with a plain intent and finishes this screen instead
			// of using the default back behaviour.
			Intent intent=new Intent();
			intent.setClass(this, DinosaurKingdomActivity.class);
			startActivity(intent);
			finish();
		}
		  
		  public void playSound(int sound, int loop) {
			  // Scales the tap sound by the music stream's current level, so the sound follows the
			  // device volume.
			  AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			  float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);  
			  float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
			  // For example, a current volume of 4 with a max of 16 gives sqrt(4 / 16) = 0.5.
			  float volume = (float) Math.sqrt(streamVolumeCurrent / streamVolumeMax);   
			  // Arguments are left and right volume, priority 1, the loop count (0 plays once) and
			  // normal playback rate 1.0; the sample played is the one loaded into botSnd[0].
			  snd.play(botSnd[0], volume, volume, 1, loop, 1.0f);
		  }
		  
		  /**
		   * Must run before any tap reaches playSound, because it creates snd and fills botSnd[0];
		   * onCreate calls it before the listeners are attached.
		   */
		  public void initSounds() {
			  // While this activity is in front, the hardware volume keys adjust the music stream
			  // that playSound uses.
			  setVolumeControlStream(AudioManager.STREAM_MUSIC);
			  try {       
				  snd = new SoundPool(10,  AudioManager.STREAM_MUSIC, 5);       
			  }
			  catch (NullPointerException e) {        
				  e.printStackTrace();       
			  }
			  
			  // load returns a sound ID and decodes in the background, so a tap made before
			  // loading finishes may play nothing.
			  botSnd[0] = snd.load(this, R.drawable.ring2_ogg,0);
		  }	  

        private void AddAD(){
        	
        	// The banner view comes from the layout, and loadAd sends a default request for it.
        	mAdView = (AdView) findViewById(R.id.ad_view);
        	// admob : RequestAd
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        
		@Override
		public void onDestroy() {
			// snd is created anew in each initSounds, so it is released with this activity.
			snd.release();
			// The null checks guard the ad calls in case the layout gave no ad view.
			if (mAdView != null) {
				mAdView.destroy();
			}
			super.onDestroy();
    	}
			
	    @Override
	    public void onPause() {
	      // Pausing and resuming the ad view alongside the activity stops ad work while the screen
	      // is hidden.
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
