/*
 * Sets up what the screens rely on. onCreate stores the instance and initialises Parse, and
 * screens and adapters later fetch the image loader through getInstance. The loader and its
 * request queue are built on first use and then reused.
 */
package com.bravofen.thirpurapp.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bravofen.thirpurapp.R;
import com.parse.Parse;

/**
 * The application: connects Parse to the server named in the app's settings before any screen
 * opens, and holds the one Volley image loader that the screens share.
 */
public class AppController extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static AppController mInstance;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url))
				.build());
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			RequestQueue queue = Volley.newRequestQueue(this);
			mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
				// Holds at most 20 bitmaps, each counting as one because sizeOf is not overridden;
				// the least recently used one is evicted first.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}
}
