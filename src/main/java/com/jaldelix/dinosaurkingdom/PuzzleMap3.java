/*
 * Runs a nine-tile matching puzzle screen where each tile button cycles through three faces on
 * every tap, and the puzzle counts as solved when all nine tiles show the same position from their
 * own face arrays. InitView shuffles the tiles and clears the success overlay, and onCreate must
 * call it before wiring the twelve touch listeners because it fills the ib array they use. All
 * touch listeners share the nine index fields, play the tap sound through the SoundPool set up in
 * initSounds, and recheck the solved state after each event. Next moves on to PuzzleMap1, while
 * Back and the system back key return to DinosaurKingdomActivity. The lifecycle methods pause,
 * resume and free the banner ad and the sound pool.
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

public class PuzzleMap3 extends Activity {
	/**
	 * Each ImageN array holds the three faces of tile N, and index k across all nine arrays forms
	 * one matching set, so the puzzle is solved when every tile shows the same k.
	 */
	private static int[] Image1 = {R.drawable.final_3_a_1,R.drawable.final_3_b_1,R.drawable.final_3_c_1};
	private static int[] Image2 = {R.drawable.final_3_a_2,R.drawable.final_3_b_2,R.drawable.final_3_c_2};
	private static int[] Image3 = {R.drawable.final_3_a_3,R.drawable.final_3_b_3,R.drawable.final_3_c_3};
	private static int[] Image4 = {R.drawable.final_3_a_4,R.drawable.final_3_b_4,R.drawable.final_3_c_4};
	private static int[] Image5 = {R.drawable.final_3_a_5,R.drawable.final_3_b_5,R.drawable.final_3_c_5};
	private static int[] Image6 = {R.drawable.final_3_a_6,R.drawable.final_3_b_6,R.drawable.final_3_c_6};
	private static int[] Image7 = {R.drawable.final_3_a_7,R.drawable.final_3_b_7,R.drawable.final_3_c_7};
	private static int[] Image8 = {R.drawable.final_3_a_8,R.drawable.final_3_b_8,R.drawable.final_3_c_8};
	private static int[] Image9 = {R.drawable.final_3_a_9,R.drawable.final_3_b_9,R.drawable.final_3_c_9};
	
	private ImageView ivSuccess;//完成
	
	private ImageButton ibRestart;//restart
	private ImageButton ibNext ;//next		
	private ImageButton ibBack ;//back		
	
	/**
	 * Filled by InitView, which looks up the nine tile buttons; the touch listeners and the wiring
	 * loop in onCreate rely on it being filled first.
	 */
	private ImageButton[] ib = new ImageButton[9];	
	private int[] botSnd = new int[3];	
	private SoundPool snd ;	
	
	/**
	 * Index into the matching ImageN array of the face the next tap will show, which is one past
	 * the face currently displayed (mod 3). Because every counter runs one ahead by the same step,
	 * all nine are equal exactly when all nine displayed faces share an index.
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
	
	private int sndrand;	
	
	private Animation shake;
	
    /**
     * Slots 0 to 8 go to the tiles, then Next, Restart and Back; all twelve listeners are
     * identical and dispatch on the view id, so the slot only decides which view receives it.
     */
    View.OnTouchListener[] mTouchListners = new View.OnTouchListener[12];
    
    private AdView mAdView;
    
    View.OnKeyListener mKeyEvent ;
    
    
	/**
	 * The success image and the three control buttons are looked up before InitView, since
	 * InitView clears their images and disables Next; ib is only filled by InitView, so the
	 * listener loop below depends on this order.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.map1);		        
               
        ivSuccess=(ImageView)findViewById(R.id.Success);    	
    	ibRestart=(ImageButton)findViewById(R.id.imageButton10); 	
    	ibNext = (ImageButton)findViewById(R.id.imageButton11);   	
    	ibBack = (ImageButton)findViewById(R.id.imageButtonBack);
    	
	    shake=AnimationUtils.loadAnimation(this, R.anim.myanim);
                   
    	InitView();
    	AddAD();
        initSounds();
        
        SetTouchEvent();
	    for(int i=0;i<9;i++){
	    	ib[i].setOnTouchListener(mTouchListners[i]);
	    }      
	    ibNext.setOnTouchListener(mTouchListners[9]);
	    ibRestart.setOnTouchListener(mTouchListners[10]);
	    ibBack.setOnTouchListener(mTouchListners[11]);        
	}

	/**
	 * On ACTION_UP a tile plays the tap sound, shows its pending face, shakes and advances its
	 * counter; for example, a counter of 2 shows face 2 and then wraps to (2+1)%3 = 0. The solved
	 * check sits outside the ACTION_UP test, so it also runs on down and move events, and
	 * returning true consumes every event the view receives.
	 */
	private void SetTouchEvent(){
		for(int j = 0;j<mTouchListners.length;j++){
	    	mTouchListners[j] = new View.OnTouchListener(){
	   	    	public boolean onTouch(View v, MotionEvent event){	   	    				   	    		
	   	    		if ( event.getAction()==MotionEvent.ACTION_UP ) {

	   		    		switch(v.getId()){
	   		                case R.id.imageButton1:	   		                	   		        	    
	   		                		playSound(1, 0);   		               
	   		                
		   		                ib[0].setImageResource(Image1[imgrand1]);
		   		                ib[0].startAnimation(shake);
		   		                imgrand1=(imgrand1+1)%3;	   		                	   		        	   
	   		                break;
	   		    		    case R.id.imageButton2:
	   		    		    	   		                
	   		                		playSound(1, 0);
	   		                		   		
		   		                ib[1].setImageResource(Image2[imgrand2]);	
		   		                ib[1].startAnimation(shake);
		   		                imgrand2=(imgrand2+1)%3;
	   		                break;
	   		                case R.id.imageButton3:
	   		                		playSound(1, 0);
	   		                		
		   		                ib[2].setImageResource(Image3[imgrand3]);
		   		                ib[2].startAnimation(shake);
		   		                imgrand3=(imgrand3+1)%3;
	   		                break;
	   		                case R.id.imageButton4:
	   		                		playSound(1, 0);
		   		                
		   		                ib[3].setImageResource(Image4[imgrand4]);
		   		                ib[3].startAnimation(shake);
		   		                imgrand4=(imgrand4+1)%3;
	   		                break;
	   		                case R.id.imageButton5:
	   		                		playSound(1, 0);
		   		                
		   		                ib[4].setImageResource(Image5[imgrand5]);
		   		                ib[4].startAnimation(shake);
		   		                imgrand5=(imgrand5+1)%3;         
		   		                break;
	   		                case R.id.imageButton6:
	   		                		playSound(1, 0);
		   		                
		   		                ib[5].setImageResource(Image6[imgrand6]);
		   		                ib[5].startAnimation(shake);
		   		                imgrand6=(imgrand6+1)%3;         
		   		                break;
	   		                case R.id.imageButton7:
	   		                		playSound(1, 0);
		   		                
		   		                ib[6].setImageResource(Image7[imgrand7]);
		   		                ib[6].startAnimation(shake);
		   		                imgrand7=(imgrand7+1)%3;         
		   		                break;
	   		                case R.id.imageButton8:
	   		                		playSound(1, 0);
		   		                
		   		                ib[7].setImageResource(Image8[imgrand8]);
		   		                ib[7].startAnimation(shake);
		   		                imgrand8=(imgrand8+1)%3;         
		   		                break;
	   		                case R.id.imageButton9:	   		                		   		                	   		                		 
	   		                		playSound(1, 0);

	   		                		ib[8].setImageResource(Image9[imgrand9]);
	   		                		ib[8].startAnimation(shake);
		   		                imgrand9=(imgrand9+1)%3;         
		   		                break;
	   		                // Restart reshuffles, and the solved check below then runs on the new
	   		                // layout, so a shuffle that comes out matched shows the clear screen
	   		                // straight away.
	   		                case R.id.imageButton10:
			   		                InitView();
	   		                break;
		   		            case R.id.imageButton11:
		   		                	// Next can only fire once solved, since it is disabled
		   		                	// otherwise and Android does not deliver touches to a disabled
		   		                	// view's touch listener; finish() keeps this screen out of the
		   		                	// back stack.
		   		                	Intent intent = new Intent();
		   		                	intent.setClass(PuzzleMap3.this,PuzzleMap1.class);
		   		                	PuzzleMap3.this.startActivity(intent);                		                			   		                	
		   		                	finish();
		   		                break;		   		                
		   		            case R.id.imageButtonBack:	   		                

	   		                	// Shows the pressed back graphic before leaving for the home
	   		                	// activity, and finish() ends this screen so the back key does not
	   		                	// return to it.
	   		                	ibBack.setImageResource(R.drawable.bu_back_2x_on3);

	   		                	Intent intent2 = new Intent();
		   		                	intent2.setClass(PuzzleMap3.this,DinosaurKingdomActivity.class);
		   		                	PuzzleMap3.this.startActivity(intent2);		   		                	
		   		                	finish();
		   		                break;
	   		            
	   		    		}
	    		}
	    		
		    		// All counters being equal means every tile shows the same face index, so this
		    		// branch shows the clear image and the retry and next graphics and enables
		    		// Next.
		    		if( (imgrand1==imgrand2) && (imgrand2==imgrand3) && (imgrand3 ==imgrand4) &&
		    				(imgrand4 ==imgrand5) && (imgrand5 ==imgrand6) && (imgrand6 ==imgrand7) 
		    				&& (imgrand7 ==imgrand8) && (imgrand8 ==imgrand9) ){
		
		    			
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
		    		    		
	   	    		return true;
	   	    	}
	   	    }; 
	   	  	    	
	    }
	}
    
	/**
	 * Each counter first gets a value in 0..2 from (int)(Math.random()*10)%3; for example, 0.47
	 * gives 4 and 4%3 = 1. The tile then shows face 1 and the counter steps one ahead to 2,
	 * keeping the one-ahead rule that the tap handler and the solved check depend on. It also
	 * fetches the buttons into ib, and finally hides the success overlay and disables Next without
	 * running the solved check itself.
	 */
	private void InitView(){		    					      
	      
       imgrand1 = (int)(Math.random() * 10)%3;
       imgrand2 = (int)(Math.random() * 10)%3;
       imgrand3 = (int)(Math.random() * 10)%3;
       imgrand4 = (int)(Math.random() * 10)%3;
       imgrand5 = (int)(Math.random() * 10)%3;
       imgrand6 = (int)(Math.random() * 10)%3;
       imgrand7 = (int)(Math.random() * 10)%3;
       imgrand8 = (int)(Math.random() * 10)%3;
       imgrand9 = (int)(Math.random() * 10)%3;
       
       ib[0] = (ImageButton)findViewById(R.id.imageButton1);
       ib[0].setImageResource(Image1[imgrand1]);
       imgrand1 = (imgrand1+1)%3;
       
       ib[1] = (ImageButton)findViewById(R.id.imageButton2);       
       ib[1].setImageResource(Image2[imgrand2]);
       imgrand2 = (imgrand2+1)%3;
              
       ib[2] = (ImageButton)findViewById(R.id.imageButton3);
       ib[2].setImageResource(Image3[imgrand3]);
       imgrand3 = (imgrand3+1)%3;
       
       ib[3] = (ImageButton)findViewById(R.id.imageButton4);
       ib[3].setImageResource(Image4[imgrand4]);
       imgrand4 = (imgrand4+1)%3;
       
       ib[4] = (ImageButton)findViewById(R.id.imageButton5);
       ib[4].setImageResource(Image5[imgrand5]);
       imgrand5 = (imgrand5+1)%3;
       
       ib[5] = (ImageButton)findViewById(R.id.imageButton6);
       ib[5].setImageResource(Image6[imgrand6]);
       imgrand6 = (imgrand6+1)%3;
       
       ib[6] = (ImageButton)findViewById(R.id.imageButton7);
       ib[6].setImageResource(Image7[imgrand7]);
       imgrand7 = (imgrand7+1)%3;
       
       ib[7] = (ImageButton)findViewById(R.id.imageButton8);
       ib[7].setImageResource(Image8[imgrand8]);
       imgrand8 = (imgrand8+1)%3;
       
       ib[8] = (ImageButton)findViewById(R.id.imageButton9);
       ib[8].setImageResource(Image9[imgrand9]);
       imgrand9 = (imgrand9+1)%3;
       
       
       ivSuccess.setImageDrawable(null);
       ibNext.setImageDrawable(null);
       ibRestart.setImageDrawable(null); 
       ibNext.setEnabled(false);
		
	}
	
	/**
	 * Replaces the default back behavior: opens DinosaurKingdomActivity and finishes this screen,
	 * matching the on-screen Back button.
	 */
	public void onBackPressed(){
		Intent intent = new Intent();
		intent.setClass(PuzzleMap3.this,DinosaurKingdomActivity.class);
	    startActivity(intent);
	    finish();
	}		
	
	
	/**
	 * Plays the sound id held in botSnd[0] on both channels at the derived volume, with priority
	 * 1, the given loop count and normal rate; the tiles pass a loop count of 0, which plays the
	 * sound once.
	 */
	public void playSound(int sound, int loop){
	    /* Derive the playback volume from the current music stream level */
	  AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	  float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	  float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	  // Worked example: a music level of 9 out of 16 gives sqrt(9 / 16) = 0.75, and a level of 0
	  // gives silence.
	  float volume = (float) Math.sqrt(streamVolumeCurrent/streamVolumeMax);
	    
	    /* Play the sound with the correct volume */
	    snd.play(botSnd[0], volume, volume, 1, loop, 1f);
	}
	
	/**
	 * Routes the hardware volume keys to the music stream, the same stream the pool plays on, then
	 * creates a pool of up to 10 simultaneous streams and loads the tap sound; SoundPool.load
	 * returns the id stored in botSnd[0], and that sound can be played only after loading
	 * finishes.
	 */
	public void initSounds() {
	  setVolumeControlStream(AudioManager.STREAM_MUSIC); 
	  try {                       
		    snd =  new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
	  } catch (NullPointerException e){
	    e.printStackTrace();   
	  } 
	  botSnd[0] = snd.load(this, R.drawable.ring2_ogg, 0);   
	} 
	
    /**
     * Finds the banner in the layout and requests an ad; this sets mAdView, which the lifecycle
     * methods below check for null.
     */
    private void AddAD(){
      mAdView = (AdView) findViewById(R.id.ad_view);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
    }		
    
    /**
     * Releases the sound pool and destroys the banner before the superclass teardown.
     */
    @Override
	public void onDestroy() {
	    
	    snd.release();
	    
	    if(mAdView != null) {
	    	mAdView.destroy(); 
	    }

	    super.onDestroy();
    }
    
    /**
     * Pauses the banner before the activity pauses, while onResume resumes it only after the
     * superclass has resumed.
     */
    @Override
	public void onPause() {
	    if(mAdView != null) {
	    	mAdView.pause(); 
	    }

	    super.onPause();
    }
    
    @Override
	  public void onResume() {
	    super.onResume();
	   if(mAdView != null) {
		   mAdView.resume(); 
	   }

    }		
}
