/*
 * Shows one image full screen. The URL comes from the launching Intent's imageurl_temp extra and
 * is loaded through the app-wide Volley ImageLoader; with no URL, the default directory picture is
 * shown.
 */
package com.bravofen.thirpurapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.bravofen.thirpurapp.app.AppController;

public class FullScreenViewActivity extends Activity {

	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	FeedImageView_full feedImageView_fullscreen;
	  private ViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fullscreen_image);
		Intent i = getIntent();
		feedImageView_fullscreen = (FeedImageView_full) findViewById(R.id.feedImage_fullscreen);
		feedImageView_fullscreen.setDefaultImageResId(R.drawable.directory_pp);
		// getExtras must be non-null, so the Intent needs at least one extra; a missing key gives
		// null and the default image.
		String imageUrl = i.getExtras().getString("imageurl_temp");

		if (imageUrl == null) {
			feedImageView_fullscreen.setImageResource(R.drawable.directory_pp);

		} else {
			feedImageView_fullscreen.setImageUrl(imageUrl, imageLoader);
			feedImageView_fullscreen.setVisibility(ImageView.VISIBLE);

		}
		feedImageView_fullscreen
				.setResponseObserver(new FeedImageView_full.ResponseObserver() {
					@Override
					public void onError() {
					
					}

					@Override
					public void onSuccess() {

						
					}
				});
	}

}
