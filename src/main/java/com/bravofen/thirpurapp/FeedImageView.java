package com.bravofen.thirpurapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;

/**
 * An ImageView that loads its picture from a URL through a Volley ImageLoader. It shows the
 * default image while there is none, and tells its ResponseObserver how the load ended.
 */
public class FeedImageView extends ImageView {

	public interface ResponseObserver {
		void onError();

		void onSuccess();
	}

	private ResponseObserver mObserver;
	private int mDefaultImageId;
	private ImageContainer mImageContainer;

	public FeedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResponseObserver(ResponseObserver observer) {
		mObserver = observer;
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
		setImageResource(defaultImage);
	}

	/**
	 * Starts loading the picture of url; a null or empty url shows the default image.
	 */
	public void setImageUrl(final String url, ImageLoader imageLoader) {
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
			mImageContainer = null;
		}
		setImageResource(mDefaultImageId);
		if (url == null || url.isEmpty()) {
			return;
		}
		mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
					if (mObserver != null) {
						mObserver.onSuccess();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (mObserver != null) {
					mObserver.onError();
				}
			}
		});
	}
}
