/*
 * Binds a list of image maps to square grid cells on the album screen, one thumbnail per entry
 * loaded by Glide from the "path" key with no disk cache. A row is inflated only when no recycled
 * view is given, and its holder travels as the view's tag. Cell size comes from
 * ZG_AlbumActivity.galleryGridView, which that activity assigns in onCreate before it creates this
 * adapter.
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

class SingleAlbumAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;

	public SingleAlbumAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the map; the click handler reads the list itself.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SingleAlbumViewHolder holder;
		View vi = convertView;
		if (convertView == null) {
			holder = new SingleAlbumViewHolder();
			LayoutInflater inflater = LayoutInflater.from(activity);
			vi = inflater.inflate(R.layout.zg_single_album_row, parent, false);
			holder.galleryImage = vi.findViewById(R.id.galleryImage);
			RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
					ZG_AlbumActivity.galleryGridView.getColumnWidth(), ZG_AlbumActivity.galleryGridView.getColumnWidth());
			holder.galleryImage.setLayoutParams(parms);
			vi.setTag(holder);
		} else
			holder = (SingleAlbumViewHolder) vi.getTag();

		holder.galleryImage.setId(position);
		HashMap<String, String> image = data.get(position);
		// A missing path or failed load is swallowed, leaving whatever the recycled cell last
		// showed.
		try {
			Glide.with(activity).load(new File(image.get("path"))).diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(holder.galleryImage);
		} catch (Exception e) {

		}
		return vi;
	}

}
