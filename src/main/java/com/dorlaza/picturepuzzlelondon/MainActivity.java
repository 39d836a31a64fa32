/*
 * Gives the launcher screen two buttons, each of which starts another activity with an explicit
 * intent. This activity never calls finish, so it stays below whatever it starts.
 */
package com.dorlaza.picturepuzzlelondon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import fi.weldevel.comnet.puzle.SlidePuzzleActivity;

/** The launcher's screen: Start opens the puzzle, Options the options screen. */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final Button start = (Button) findViewById(R.id.startbtn);
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// MainActivity.this is the Context here, because a plain this inside the anonymous
				// listener would be the OnClickListener.
				Intent i = new Intent(MainActivity.this, SlidePuzzleActivity.class);
				startActivity(i);
			}
		});

		final Button options = (Button) findViewById(R.id.optionsbtn);
		options.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, OptionsActivity.class);
				startActivity(i);
			}
		});
	}
}
