/*
 * Lets the user toggle sound and numbers and pick a grid size of 3, 4 or 5, writing each change at
 * once to the shared "com.dorlaza.london" preferences with commit(). onCreate first loads the
 * stored values to set the checkboxes and radio group, then attaches the listeners. The layout
 * rows open the picture picker, the help screen or the developer's store page; the store link
 * falls back from a market: URI to a web URL through MyStartActivity. The puzzle screen reads
 * "sound" and "picindex" from the same preferences.
 */
package com.dorlaza.picturepuzzlelondon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Options screen that reads and writes the "com.dorlaza.london" preferences, which the picture
 * picker and the puzzle screen also read.
 */
public class OptionsActivity extends Activity{
	
	/**
	 * Opened in onCreate; the click listeners and onRadioButtonClicked all use it, so it must be
	 * set before any click arrives.
	 */
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	       setContentView(R.layout.options);
	       prefs =getSharedPreferences("com.dorlaza.london", Context.MODE_PRIVATE);
	        // Defaults apply when nothing is stored yet: sound off, numbers off, grid size 3.
	        boolean is_sound_on=prefs.getBoolean("sound", false);
	        boolean is_number_on=prefs.getBoolean("number", false);
	        int gridSize= prefs.getInt("gridsize", 3);
	        

	       final CheckBox chkSound =(CheckBox) findViewById(R.id.chksound);
	       final CheckBox chkNumber =(CheckBox) findViewById(R.id.chknumbers);

	        final RadioGroup gridSizeButtons = (RadioGroup) findViewById(R.id.radios);
	        
	        chkSound.setChecked(is_sound_on);
	        chkNumber.setChecked(is_number_on);
	        
	       	// Maps the stored size to a button: 3 to first, 4 to second, and any other value, such
	       	// as 5 or an unexpected 6, to third.
	       	if (gridSize==3) {
	       		gridSizeButtons.check(R.id.first);
			}else if (gridSize==4) {
				gridSizeButtons.check(R.id.second);
			}else{
				gridSizeButtons.check(R.id.third);
			}
	        
	        
	        // By the time onClick runs, the click has already toggled the box, so isChecked()
	        // gives the new state; commit() writes synchronously, so a screen opened next reads
	        // the new value.
	        chkSound.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(((CheckBox) v).isChecked()){
						prefs.edit().putBoolean("sound", true).commit();
					}else{
						prefs.edit().putBoolean("sound", false).commit();
					}
				}
			});
	        
	        chkNumber.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(((CheckBox) v).isChecked()){
						prefs.edit().putBoolean("number", true).commit();
					}else{
						prefs.edit().putBoolean("number", false).commit();
					}
				}
			});
	        
    	final LinearLayout selectpic = (LinearLayout) findViewById(R.id.texter);
    	selectpic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(OptionsActivity.this, SelectPictureActivity.class);
				startActivity(i);
			}
		});

    	final LinearLayout howtoplay = (LinearLayout) findViewById(R.id.help);
    	howtoplay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(OptionsActivity.this, HowToPlay.class);
				startActivity(i);
			}
		});

    	final LinearLayout more = (LinearLayout) findViewById(R.id.more);
    	more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse("market://developer?id=Example-Studio"));
		        // MyStartActivity returns false instead of throwing when no app handles the
		        // intent, so the same intent is retried with a web URL. The toast appears only if
		        // both attempts fail.
		        if (!MyStartActivity(intent)) {
		            //market app isn't available, start web browser instead
		            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example-Studio"));
		            if (!MyStartActivity(intent)) {
		                //still no luck, bail out
		            	 Toast.makeText(getApplicationContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();

		            }
		        }
			}
		});

	}

  /**
   * Wraps startActivity so that a missing handler becomes a false result; any other exception
   * still propagates.
   */
  private boolean MyStartActivity(Intent aIntent) {
	   boolean doIt=false;
	    try {
	        startActivity(aIntent);
	        doIt=true;
	    } 
	    catch (ActivityNotFoundException e) {
	        doIt=false;        
	    }
		return doIt;
}

/**
 * Writes only for the button that is now checked, mapping first, second and third to 3, 4 and 5;
 * any other view id writes nothing. It uses prefs, so it depends on onCreate having run.
 */
public void onRadioButtonClicked(View view) {
    // Is the button now checked?
    boolean checked = ((RadioButton) view).isChecked();
    
    // Check which radio button was clicked
    switch(view.getId()) {
        case R.id.first:
            if (checked)
            	prefs.edit().putInt("gridsize", 3).commit();
            break;
        case R.id.second:
            if (checked)
            	prefs.edit().putInt("gridsize", 4).commit();
            break;
        case R.id.third:
            if (checked)
            	prefs.edit().putInt("gridsize", 5).commit();
            break;
    }
}

	   
}
