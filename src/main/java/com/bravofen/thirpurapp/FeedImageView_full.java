package com.bravofen.thirpurapp;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The FeedImageView of the full-screen viewer.
 */
public class FeedImageView_full extends FeedImageView {

	public FeedImageView_full(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
