/*
 * Holds three parallel static tables for pictures 0 to 9: drawable id, display name and location.
 * The stored "picindex" indexes them, so all three must keep the same length and order.
 */
package com.dorlaza.picturepuzzlelondon;

import android.content.Context;

public class PictureInfo {
	
	public static int theme_bg[] = {R.drawable.a1,R.drawable.a2,R.drawable.a3,R.drawable.a4,R.drawable.a5,R.drawable.a6,R.drawable.a7,R.drawable.a8,R.drawable.a9,R.drawable.a10};
	public static String picture_names[] = {"London Bridge","Big Ben","St paul's Cathedral","Tower of London","London Eye","Bomber Command Memorial","Wellington Arch","Westminister Abbey","The Gherkin","Greenwich Meridian"};
	public static String picture_places[] = {"King William St, London","Westminster, London","St. Paul's Churchyard, London","London EC3N 4AB","Westminster Bridge Rd, London","Green Park, London","Hyde Park Corner, London","20 Deans Yd, London","30 St Mary Axe, London","Blackheath Ave, Greenwich, Greater London"};
	
	Context context;


}
