/*
 * Caches the cell's image view so recycled cells skip the lookup.
 */
package com.selrotor.cutphonedialer;

import android.widget.ImageView;

class SingleAlbumViewHolder {
	ImageView galleryImage;
}
