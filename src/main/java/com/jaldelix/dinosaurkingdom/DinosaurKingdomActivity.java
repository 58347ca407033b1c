/*
 * Shows an entry screen with five image buttons; a tap swaps in that button's closed image, plays
 * its sound if loading has finished, and after a delay opens one of five puzzle screens and
 * finishes this one. onCreate clears the loaded flags, has initSounds build one SoundPool per
 * button and start loading, then wires the buttons. Load-complete callbacks set the loaded flags
 * that the click handler reads, so sound and navigation are independent. The pools stay in snd for
 * the activity's whole life and onDestroy releases them.
 */
package com.jaldelix.dinosaurkingdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import java.util.HashMap;

public class DinosaurKingdomActivity extends Activity {
	/**
	 * One pool per button, indexed the same as botSnd and loaded. Each activity has its own, made
	 * by initSounds and released by onDestroy.
	 */
	private SoundPool[] snd = new SoundPool[5];
	private HashMap<Integer, Integer> soundPoolMap1;
	private HashMap<Integer, Integer> soundPoolMap2;
	private HashMap<Integer, Integer> soundPoolMap3;
	private HashMap<Integer, Integer> soundPoolMap4;
	private HashMap<Integer, Integer> soundPoolMap5;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

		// Cleared before initSounds starts loading, so a flag only turns true once that button's
		// load callback has run.
		for(int j=0;j<5;j++)
		{
			loaded[j]=false;
		}
		
		// Runs before the buttons get listeners, so no click can reach a pool that has not been
		// created yet.
		initSounds();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		EntryBtn[0] = (ImageButton) findViewById(R.id.entryButton1);
		EntryBtn[1] = (ImageButton) findViewById(R.id.entryButton2);
		EntryBtn[2] = (ImageButton) findViewById(R.id.entryButton3);
		EntryBtn[3] = (ImageButton) findViewById(R.id.entryButton4);
		EntryBtn[4] = (ImageButton) findViewById(R.id.entryButton5);
		View.OnClickListener[] EntryClick = new View.OnClickListener[5];
		
		for(int i=0;i<5;i++)
		{
			// Five listeners are built, but each carries the full switch on the clicked view's id,
			// so any of them routes any button. Mapping: button 1 opens PuzzleMap1, 2 opens
			// PuzzleMap4, 3 opens PuzzleMap2, 4 opens PuzzleMap5, 5 opens PuzzleMap3.
			EntryClick[i] = new View.OnClickListener() 
			{
			    public void onClick(View v) 
			    {
			    	switch(v.getId())
			    	{
			    	case R.id.entryButton1:
						EntryBtn[0].setImageResource(R.drawable.da1_close);
						// A tap before the sample has loaded still changes the image and still
						// navigates, only without sound.
						if(loaded[0])playSound(0,0);
						
						// The next screen starts one second later, while the sound plays. Posting it
						// keeps the UI thread free, so the closed image shows; Back meanwhile stops it.
						v.postDelayed(new Runnable() {
							public void run() {
								if(isFinishing()) return;
								Intent intent1 = new Intent();
								intent1.setClass(DinosaurKingdomActivity.this, PuzzleMap1.class);
								DinosaurKingdomActivity.this.startActivity(intent1);
								DinosaurKingdomActivity.this.finish();
							}
						}, 1000);
						break;
			    	case R.id.entryButton2:
						EntryBtn[1].setImageResource(R.drawable.da4_close);
						if(loaded[1])playSound(1,0);
						
						// This button waits 5000 ms before leaving, not the 1000 ms the first,
						// third and fourth use.
						v.postDelayed(new Runnable() {
							public void run() {
								if(isFinishing()) return;
								Intent intent4 = new Intent();
								intent4.setClass(DinosaurKingdomActivity.this, PuzzleMap4.class);
								DinosaurKingdomActivity.this.startActivity(intent4);
								DinosaurKingdomActivity.this.finish();
							}
						}, 5000);
						break;
			    	case R.id.entryButton3:
						EntryBtn[2].setImageResource(R.drawable.da2_close);
						if(loaded[2])playSound(2,0);
						
						v.postDelayed(new Runnable() {
							public void run() {
								if(isFinishing()) return;
								Intent intent2 = new Intent();
								intent2.setClass(DinosaurKingdomActivity.this, PuzzleMap2.class);
								DinosaurKingdomActivity.this.startActivity(intent2);
								DinosaurKingdomActivity.this.finish();
							}
						}, 1000);
						break;
			    	case R.id.entryButton4:
						EntryBtn[3].setImageResource(R.drawable.da5_close);
						if(loaded[3])playSound(3,0);
						
						v.postDelayed(new Runnable() {
							public void run() {
								if(isFinishing()) return;
								Intent intent5 = new Intent();
								intent5.setClass(DinosaurKingdomActivity.this, PuzzleMap5.class);
								DinosaurKingdomActivity.this.startActivity(intent5);
								DinosaurKingdomActivity.this.finish();
							}
						}, 1000);
						break;
			    	case R.id.entryButton5:
						EntryBtn[4].setImageResource(R.drawable.da3_close);
						if(loaded[4])playSound(4,0);
						
						// This button waits 2000 ms before leaving.
						v.postDelayed(new Runnable() {
							public void run() {
								if(isFinishing()) return;
								Intent intent3 = new Intent();
								intent3.setClass(DinosaurKingdomActivity.this, PuzzleMap3.class);
								DinosaurKingdomActivity.this.startActivity(intent3);
								DinosaurKingdomActivity.this.finish();
							}
						}, 2000);
						break;
			    	}
			    }
			};
		}
		
		for(int i=0;i<5;i++)
		{
			EntryBtn[i].setOnClickListener(EntryClick[i]);
		}
    	
    }
    /**
     * Declared after onCreate, but field initializers run at construction, so the arrays already
     * exist when onCreate fills them.
     */
    private ImageButton[] EntryBtn = new ImageButton[5];
	private int[] botSnd = new int[5];
	/**
	 * Written by the SoundPool load callbacks and read by the click handler; index i belongs to
	 * button i+1.
	 */
	boolean[] loaded = new boolean[5];
	
	/**
	 * sound picks both the pool and its sample id, so it must be 0 to 4; loop goes straight to
	 * SoundPool.play, and the callers pass 0, which plays the sample once.
	 */
	public void playSound(int sound, int loop) 
	{
	    ///載入播放音效， 設定音效總管StreamType: STREAM_MUSIC
	    ////////////////////////////////////////////////////////////////////////
	    AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // Example: current 4 of max 16 gives sqrt(4 / 16) = 0.5; current 0 gives 0, so the
	    // sound is silent when the music stream is muted.
	    float volume = (float) Math.sqrt(streamVolumeCurrent / streamVolumeMax);
	    ////////////////////////////////////////////////////////////////////////

	    snd[sound].play(botSnd[sound], volume, volume, 1, loop, 1f);
	}

	public void initSounds() 
	{
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		for(int i=0; i<5; i++)
		{
			// Each pool can play up to 10 streams at once.
			snd[i]=new SoundPool(10, AudioManager.STREAM_MUSIC, 5);	///////播放音效設定
		}

		// Each listener sets only its own pool's flag; the status argument is not read, so the
		// flag records that the callback arrived.
		snd[0].setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() 
		{
	    	@Override
	    	public void onLoadComplete(SoundPool soundPool, int sampleId,int status) 
	    	{
				loaded[0]=true;
			}
	    });
		
		snd[1].setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() 
		{
	    	@Override
	    	public void onLoadComplete(SoundPool soundPool, int sampleId,int status) 
	    	{
				loaded[1]=true;
			}
	    });
		
		snd[2].setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() 
		{
	    	@Override
	    	public void onLoadComplete(SoundPool soundPool, int sampleId,int status) 
	    	{
				loaded[2]=true;
			}
	    });
		
		snd[3].setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() 
		{
	    	@Override
	    	public void onLoadComplete(SoundPool soundPool, int sampleId,int status) 
	    	{
				loaded[3]=true;
			}
	    });
		
		snd[4].setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() 
		{
	    	@Override
	    	public void onLoadComplete(SoundPool soundPool, int sampleId,int status) 
	    	{
				loaded[4]=true;
			}
	    });
		
		// load returns the sample id that play needs later, so it is kept in botSnd at the same
		// index. Buttons 1 and 4 load the same resource, each into its own pool.
		botSnd[0]=snd[0].load(this, R.drawable.dinosaur_sound1_ogg, 1);
		botSnd[1]=snd[1].load(this, R.drawable.dinosaur_sound2_ogg, 1);
		botSnd[2]=snd[2].load(this, R.drawable.dinosaur_sound3_ogg, 1);
		botSnd[3]=snd[3].load(this, R.drawable.dinosaur_sound1_ogg, 1);
		botSnd[4]=snd[4].load(this, R.drawable.dinosaur_sound5_ogg, 1);
    }
	
    @Override
    public void onBackPressed() {
    	// Only finishes, so Back leaves the app from this screen without opening another activity.
    	finish();
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	// Released pools cannot play again, so they are kept until the screen is gone.
    	for(int i=0;i<5;i++)
    	{
    		snd[i].release();
    	}
    }
}
