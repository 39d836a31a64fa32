/*
 * Runs the sliding-puzzle screen. TileView holds the board and performs the moves, while this
 * activity turns D-pad keys and touch grab, drag and drop into moves, counts each successful move
 * in the score text, plays a click sound and runs a Chronometer. Elapsed time is kept in mTime:
 * onPause captures it, onResume rebases the timer from it, and onSaveInstanceState saves it with
 * the tiles and blank position so that onCreate can rebuild the same game. On a win the finished
 * image fades in, the timer freezes, postScore shows a toast and vibrates, and the tiles are
 * hidden once the fade ends.
 */
package fi.weldevel.comnet.puzle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaza.picturepuzzlelondon.PictureInfo;
import com.dorlaza.picturepuzzlelondon.R;

public class SlidePuzzleActivity extends Activity implements OnKeyListener {

    /**
     * Elapsed play time in milliseconds, held while the Chronometer is stopped; the timer base is
     * always set to elapsedRealtime() minus this value.
     */
    private long mTime;
    private TileView mTileView;
    private Chronometer mTimerView;
    private Toast mToast;

    private ImageView mCompleteView;

    private SoundPool mSoundPool;
    private boolean mSoundOn;
    /**
     * Sample id returned by SoundPool.load, passed to playSound after each successful move.
     */
    private int mClickSound;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.slide_puzzle);

        mTileView = (TileView) findViewById(R.id.tile_view);
        mTileView.requestFocus();
        mTileView.setOnKeyListener(this);

        mCompleteView = (ImageView) findViewById(R.id.complete_view);
        // The completion view starts with the TileView's current image; it is set again when the
        // puzzle is won.
        mCompleteView.setImageBitmap(mTileView.getCurrentImage());

        mTimerView = (Chronometer) findViewById(R.id.timer_view);
        
        final TextView title = (TextView) findViewById(R.id.pictittle);

        // A fresh start passes null tiles and 1 to newGame; a restore passes the saved tiles and
        // blank position instead.
        if (icicle == null) {
            mTileView.newGame(null, 1, mTimerView);
            mTime = 0;
        } else {
            // Restore the tiles saved in onSaveInstanceState
            Tile[] tiles = null;
            // The bundle returns a Parcelable[], and each element is cast back to Tile one at a
            // time because the array itself is not a Tile[]. If "tiles" is missing, null reaches
            // newGame just as on a fresh start.
            Parcelable[] parcels = icicle.getParcelableArray("tiles");
            if (parcels != null) {
            	System.out.println("Length is "+parcels.length);
                int len = parcels.length;
                tiles = new Tile[len];

                for (int j = 0; j < len; ++j) {
                    tiles[j] = (Tile) parcels[j];
                }
                
            }
            mTileView.newGame(tiles, icicle.getInt("blank_first"), mTimerView);
            // Falls back to 0 when no time was saved.
            mTime = icicle.getLong("time", 0);
        }
        
    	final Button clearbtn = (Button) findViewById(R.id.clearredpuzbtn);
    	clearbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
	            mTileView.setVisibility(View.VISIBLE);
	            mCompleteView.setVisibility(View.GONE);

	            // A restart rebuilds the board, zeroes the time and move count, and rebases and
	            // starts the timer, even when the timer was stopped after a win. The tile view is
	            // shown again because the win animation hid it.
	            mTileView.newGame(null, 1, mTimerView);
	            mTime = 0;

	            mTimerView.stop();
	            mTimerView.setBase(SystemClock.elapsedRealtime());
	            mTimerView.start();
	            TextView tv = (TextView) findViewById(R.id.score_view);
	            tv.setText("0");

	            
			}
		});
        
    	final Button exitbtn = (Button) findViewById(R.id.endredpuzbtn);
    	exitbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
	            finish();

	            
			}
		});
        
        SharedPreferences preferences = getSharedPreferences("com.dorlaza.london", Context.MODE_PRIVATE);
        mSoundOn=preferences.getBoolean("sound", false);
        // Allows up to 4 sounds at once on the music stream.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        mClickSound = mSoundPool.load(this, R.raw.swipe, 1);
        
	    // The font is loaded from assets on every creation; the title comes from "picindex", which
	    // defaults to 0, the first picture.
	    Typeface titleTypeface=Typeface.createFromAsset(getAssets(),"baroque.ttf");
	    title.setTypeface(titleTypeface);
        int picIndex=preferences.getInt("picindex", 0);
        title.setText(PictureInfo.picture_names[picIndex]);

    }


    @Override
    public void onResume() {
        super.onResume();

        mTileView.updateInstantPrefs();
        // Rebasing makes the display continue from mTime; for example, with mTime at 65000 ms the
        // chronometer shows 01:05 and counts on. It restarts only while the puzzle is unsolved, so
        // a finished game stays frozen.
        mTimerView.setBase(SystemClock.elapsedRealtime() - mTime);
        if (!mTileView.isSolved()) {
        	mTimerView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSoundPool.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Time is captured only while unsolved. After a win, postScore has already fixed mTime,
        // and reading it again here would add the time spent after the win.
        if (!mTileView.isSolved()) {
            mTime = SystemClock.elapsedRealtime() - mTimerView.getBase();
        }
        mTimerView.stop();
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean shifted = false;

        // Only key-down events on an unsolved board are handled; returning false lets the system
        // handle other keys.
        if (mTileView.isSolved() || (event.getAction() != KeyEvent.ACTION_DOWN)) {
            return false;
        }
        // Directions passed to TileView.move: 0 up, 1 down, 2 left, 3 right
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            shifted = mTileView.move(0);
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            shifted = mTileView.move(1);
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            shifted = mTileView.move(2);
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            shifted = mTileView.move(3);
            break;
        default:
            return false;
        }
        // The score text is parsed as an integer and incremented, so it must hold a plain number;
        // the restart button resets it to "0".
        if (shifted) {
        	
            TextView tv;
            tv=(TextView) findViewById(R.id.score_view);
        	String text =tv.getText().toString(); 
        	int num= Integer.parseInt(text);
        	num++;
            tv.setText(num+"");
            
            playSound(mClickSound);
        }
        // checkSolved runs after every handled arrow key, even when no tile moved.
        if (mTileView.checkSolved()) {
            // Won. Show the picture to the user, with neat animation.
            mCompleteView.setImageBitmap(mTileView.getCurrentImage());
            mCompleteView.setVisibility(View.VISIBLE);
            Animation fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            fade_in.setAnimationListener(mCompleteAnimListener);
            mCompleteView.startAnimation(fade_in);
            postScore();
        }
        return true;
    }

    /**
     * Show the user a toast and vibrate.
     */
    private void postScore() {
        
        // Freezes the timer: the elapsed time is captured, the clock is stopped, and its base is
        // set so the display stays at that value; for example, 83000 ms shows 01:23.
        mTime = SystemClock.elapsedRealtime() - mTimerView.getBase();
        mTimerView.stop();
        mTimerView.setBase(SystemClock.elapsedRealtime() - mTime);
        mTimerView.invalidate();
        
        mToast = Toast.makeText(this, "Puzzle completed", Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result from super is ignored; once the puzzle is solved, touches are reported as
        // unhandled.
        super.onTouchEvent(event);
        boolean handled = false;

        if (mTileView.isSolved()) {
            return false;
        }

        int action = event.getAction();
        boolean shifted;
        switch (action) {

        // DOWN grabs the tile under the finger, MOVE drags it and UP drops it. Only a drop that
        // returns true counts as a move, and other actions such as CANCEL return false.
        case MotionEvent.ACTION_DOWN:
            mTileView.grabTile(event.getX(), event.getY());
            handled = true;
            break;

        case MotionEvent.ACTION_MOVE:
            mTileView.dragTile(event.getX(), event.getY());
            handled = true;
            break;

        case MotionEvent.ACTION_UP:
            shifted = mTileView.dropTile(event.getX(), event.getY());
            if (shifted) {
            	
                TextView tv;
                tv=(TextView) findViewById(R.id.score_view);
            	String text =tv.getText().toString(); 
            	int num= Integer.parseInt(text);
            	num++;
                tv.setText(num+"");
                
                playSound(mClickSound);
            }
            if (mTileView.checkSolved()) {
                // Won. Show the picture to the user, with neat animation.
                mCompleteView.setImageBitmap(mTileView.getCurrentImage());
                mCompleteView.setVisibility(View.VISIBLE);
                Animation fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                fade_in.setAnimationListener(mCompleteAnimListener);
                mCompleteView.startAnimation(fade_in);
                
                postScore();
            }
            handled = true;
            break;
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same three keys that onCreate reads back: "tiles", "blank_first" and "time".
        outState.putParcelableArray("tiles", mTileView.getTiles());
        outState.putInt("blank_first", mTileView.mBlankLocation);
        outState.putLong("time", mTime);
    }

    /**
     * Handle the case when the puzzle has been solved and the animation is
     * complete.
     */
    private Animation.AnimationListener mCompleteAnimListener = new Animation.AnimationListener() {

        // Hides the tiles once the fade-in ends so only the finished picture shows; the restart
        // button makes them visible again.
        public void onAnimationEnd(Animation animation) {
            mTileView.setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    };
    
	/**
	 * Adds nothing beyond the default handling.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	/**
	 * Plays only when sound was on at creation. The volume given is the music stream's current
	 * index from AudioManager as a share of its maximum.
	 */
	private void playSound(int which) {
		if (mSoundOn) {
			AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// Volume is the current index divided by the maximum; for example, 6 of 15 gives 0.4
			// on both channels. The sound plays at priority 1, with no loop and at normal rate.
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mSoundPool.play(which, volume, volume, 1, 0, 1.0f);
		} 
	}


}
