/*
 * Holds one row's child views so a recycled cell can be rebound without new lookups.
 */
package com.selrotor.cutphonedialer;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AlbumViewHolder {
	RelativeLayout text_layout;
	ImageView galleryImage;
	TextView gallery_title, gallery_count;
}
