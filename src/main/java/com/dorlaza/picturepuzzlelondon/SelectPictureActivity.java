/*
 * Shows a grid of pictures from SelectPictureAdapter. Tapping one stores its position as
 * "picindex" in the shared preferences, shows its name from PictureInfo in a toast and closes the
 * screen.
 */
package com.dorlaza.picturepuzzlelondon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

public class SelectPictureActivity extends Activity {
	
	SharedPreferences preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosepicture);


		initThemeGrid();
	}
	public void initThemeGrid(){
		preferences = getSharedPreferences("com.dorlaza.london", Context.MODE_PRIVATE);
		final GridView gv = (GridView)findViewById(R.id.themegridview);
		final SelectPictureAdapter imgadapter = new SelectPictureAdapter(this);
        gv.setAdapter(imgadapter);
        
        gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				
            	// The grid position is stored and used directly as the index into
            	// PictureInfo.picture_names, so the adapter must not offer more items than that
            	// array holds.
            	preferences.edit().putInt("picindex", pos).commit();
            	Toast.makeText(getApplicationContext(),PictureInfo.picture_names[pos]+" selected", Toast.LENGTH_SHORT).show();
            	finish();
            	
			}
			
		});
	}

}
