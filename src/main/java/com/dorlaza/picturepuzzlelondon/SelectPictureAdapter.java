/*
 * Feeds the picture picker's grid from PictureInfo's parallel arrays. Position n draws entry n of
 * theme_bg, picture_names and picture_places, so the position and the item id both equal the
 * picindex that gets saved.
 */
package com.dorlaza.picturepuzzlelondon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** One grid cell a picture, in PictureInfo's order, so that a position is a picindex. */
public class SelectPictureAdapter extends BaseAdapter {

	private final Context mContext;

	public SelectPictureAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// The count comes from theme_bg alone, so picture_names and picture_places must be at
		// least as long, or getItem and getView throw ArrayIndexOutOfBoundsException.
		return PictureInfo.theme_bg.length;
	}

	@Override
	public Object getItem(int position) {
		return PictureInfo.picture_names[position];
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so an item click's id argument is the picindex too.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			// A null convertView means no recycled cell is free. attachToRoot is false because the
			// GridView adds the returned cell itself.
			cell = LayoutInflater.from(mContext).inflate(R.layout.themegriditem, parent, false);
		}
		((ImageView) cell.findViewById(R.id.themeimg)).setImageResource(PictureInfo.theme_bg[position]);
		((TextView) cell.findViewById(R.id.themetext)).setText(PictureInfo.picture_names[position]);
		((TextView) cell.findViewById(R.id.themeloc)).setText(PictureInfo.picture_places[position]);
		return cell;
	}
}
