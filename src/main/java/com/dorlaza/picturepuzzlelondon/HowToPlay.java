/*
 * Shows the rules page by inflating the howtoplay layout; it handles no input.
 */
package com.dorlaza.picturepuzzlelondon;

import android.app.Activity;
import android.os.Bundle;

public class HowToPlay extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howtoplay);
	}
}
