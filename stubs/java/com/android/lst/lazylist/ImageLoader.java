// Stand-in for the outside lazy-list library's ImageLoader (com.android.lst.lazylist).
package com.android.lst.lazylist;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.melmevio.android.politicstoday.R;

public class ImageLoader {

	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final int placeholder;

	public ImageLoader(Context context, int listType) {
		placeholder = listType == 200 ? R.drawable.party_list_plcholder
				: listType == 800 ? R.drawable.image_placehldr : R.drawable.leader_list_plcholder;
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		views.put(imageView, url);
		imageView.setImageResource(placeholder);
		if (url == null || url.length() == 0)
			return;
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					if (bitmap == null)
						return;
					cache.put(url, bitmap);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (url.equals(views.get(imageView)))
								imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// The placeholder stays.
				}
			}
		}.start();
	}
}
