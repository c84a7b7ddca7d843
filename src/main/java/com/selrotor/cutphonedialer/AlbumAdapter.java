/*
 * Binds a list of album maps to grid cells, inflating the row layout only when no recycled view is
 * passed in and caching its children in an AlbumViewHolder stored as the view's tag. Each new
 * cell's image and text block are sized square to the column width of the static grid in
 * ZG_Gallery_Images, so that grid must already be assigned before the first getView call. Title,
 * count text and thumbnail come from the "album_name", "date" and "path" keys, and Glide loads the
 * thumbnail file with disk caching turned off.
 */
package com.selrotor.cutphonedialer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class AlbumAdapter extends BaseAdapter {

	public Activity activity;
	public ArrayList<HashMap<String, String>> data;

	public AlbumAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself rather than the map, so code that needs the album reads the data
	 * list directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder;
		View vi = convertView;
		if (convertView == null) {
			holder = new AlbumViewHolder();
			LayoutInflater inflater = LayoutInflater.from(activity);
			vi = inflater.inflate(R.layout.zg_album_row, parent, false);
			holder.galleryImage = vi.findViewById(R.id.galleryImage);
			holder.gallery_count = vi.findViewById(R.id.gallery_count);
			holder.gallery_title = vi.findViewById(R.id.gallery_title);
			holder.text_layout = vi.findViewById(R.id.text_layout);
			// The column width is read only when a cell is first inflated; recycled cells keep the
			// size they were built with.
			RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
					ZG_Gallery_Images.galleryGridView.getColumnWidth(), ZG_Gallery_Images.galleryGridView.getColumnWidth());
			holder.galleryImage.setLayoutParams(parms);
			holder.text_layout.setLayoutParams(new RelativeLayout.LayoutParams(
					ZG_Gallery_Images.galleryGridView.getColumnWidth(), ZG_Gallery_Images.galleryGridView.getColumnWidth()));
			vi.setTag(holder);
		} else
			holder = (AlbumViewHolder) vi.getTag();

		// The child views take the row position as their id, overwriting the ids used for the
		// lookups above.
		holder.galleryImage.setId(position);
		holder.gallery_count.setId(position);
		holder.gallery_title.setId(position);
		HashMap<String, String> album = data.get(position);
		// Any exception during binding is swallowed, for example new File(null) when a map has no
		// "path" key, and a recycled cell then keeps its earlier content.
		try {
			holder.gallery_title.setText(album.get("album_name"));
			holder.gallery_count.setText(album.get("date"));
			Glide.with(activity).load(new File(album.get("path"))).diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(holder.galleryImage);
		} catch (Exception e) {

		}
		return vi;
	}

}
