/*
 * Binds a list of FeedItem objects to recycled feed_item rows. Each row shows a name, a timestamp,
 * an optional status, a profile picture and up to three images, all fetched through the shared
 * Volley ImageLoader. Because rows are reused, every bind sets each view's content or visibility
 * again. Each image's list position is stored as its tag, so a tap looks up the item's URL at
 * click time and opens FullScreenViewActivity with it.
 */
package com.bravofen.thirpurapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bravofen.thirpurapp.ExpandableTextView;
import com.bravofen.thirpurapp.FeedImageView;
import com.bravofen.thirpurapp.FullScreenViewActivity;
import com.bravofen.thirpurapp.R;
import com.bravofen.thirpurapp.app.AppController;
import com.bravofen.thirpurapp.data.FeedItem;

import java.util.List;

public class FeedListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<FeedItem> feedItems;
	/**
	 * Last bound position. It starts at -1 so that the first row, position 0, counts as moving
	 * forward.
	 */
	private int lastPosition = -1;

	/**
	 * Fetched again in getView if it is ever null.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public FeedListAdapter(Activity activity, List<FeedItem> feedItems) {
		this.activity = activity;
		// The given list is kept, not copied, so changes the caller makes to it are what getCount
		// and getView read.
		this.feedItems = feedItems;
	}

	@Override
	public int getCount() {
		return feedItems.size();
	}

	@Override
	public Object getItem(int location) {
		return feedItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is fetched lazily from the activity on the first bind.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A null convertView means a new row is inflated. Otherwise the previous item's row is
		// reused, and its old text, images and visibility remain unless overwritten below.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.feed_item, null);

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView timestamp = (TextView) convertView
				.findViewById(R.id.timestamp);
		ExpandableTextView statusMsg = (ExpandableTextView) convertView.findViewById(R.id.txtStatusMsg);
		TextView url = (TextView) convertView.findViewById(R.id.txtUrl);
		FeedImageView profilePic = (FeedImageView) convertView
				.findViewById(R.id.profilePic);
		final FeedImageView feedImageView1 = (FeedImageView) convertView
				.findViewById(R.id.feedImage1);
		final FeedImageView feedImageView2 = (FeedImageView) convertView
				.findViewById(R.id.feedImage2);
		final FeedImageView feedImageView3 = (FeedImageView) convertView
				.findViewById(R.id.feedImage3);


		
		// The position must lie within feedItems; the list's get throws otherwise.
		FeedItem item = feedItems.get(position);

		name.setText(item.getName());

		timestamp.setText(item.getTimeStamp());

		// Chcek for empty status message
		if (!TextUtils.isEmpty(item.getStatus())) {
			statusMsg.setText(item.getStatus());
			statusMsg.setVisibility(View.VISIBLE);
		} else {
			// status is empty, remove from view
			statusMsg.setVisibility(View.GONE);
		}


		// user profile pic
		// A recycled row may still be loading the previous item's picture: setImageUrl(null)
		// cancels that load.
		if(item.getProfilePic()==null)
		{profilePic.setDefaultImageResId(R.drawable.pp);	profilePic.setImageUrl(null, imageLoader);	}
		else
			profilePic.setImageUrl(item.getProfilePic(), imageLoader);

		  Log.d("Bitmap",""+ item.getImge());

			// Feed image
			if (item.getImge() != null ) {
				// Only a null URL hides the image; an empty string still counts as present and is
				// handed to the loader. The observer callbacks do nothing.
				feedImageView1.setImageUrl(item.getImge(), imageLoader);
				feedImageView1.setVisibility(View.VISIBLE);
				feedImageView1
						.setResponseObserver(new FeedImageView.ResponseObserver() {
							@Override
							public void onError() {
							}

							@Override
							public void onSuccess() {
							}
						});
			} else {
				feedImageView1.setVisibility(View.GONE);
			}

		// Tapping reads the position from the tag at click time. Since the tag is rewritten on
		// each bind, a recycled view always points at its current item.
		feedImageView1.setTag(new Integer(position));
		feedImageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(v.getContext(),FullScreenViewActivity.class);

				// The URL is read from the list again when tapped, so it reflects the list's
				// contents at that moment.
				i.putExtra("imageurl_temp", feedItems.get((Integer) v.getTag()).getImge());
					v.getContext().startActivity(i);



			}
		});


		if (item.getImge2() != null ) {
			// The second image follows the same rule as the first: shown when its URL is non-null,
			// hidden otherwise.
			feedImageView2.setImageUrl(item.getImge2(), imageLoader);
			feedImageView2.setVisibility(View.VISIBLE);
			feedImageView2
					.setResponseObserver(new FeedImageView.ResponseObserver() {
						@Override
						public void onError() {
						}

						@Override
						public void onSuccess() {
						}
					});
		} else {
			feedImageView2.setVisibility(View.GONE);
		}

		feedImageView2.setTag(new Integer(position));
		feedImageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(v.getContext(),FullScreenViewActivity.class);

				// The tag set just above selects the item whose second image is opened.
				i.putExtra("imageurl_temp", feedItems.get((Integer) v.getTag()).getImge2());
						v.getContext().startActivity(i);


			}
		});


		if (item.getImge3() != null ) {
			// The third image is handled exactly like the other two.
			feedImageView3.setImageUrl(item.getImge3(), imageLoader);
			feedImageView3.setVisibility(View.VISIBLE);
			feedImageView3
					.setResponseObserver(new FeedImageView.ResponseObserver() {
						@Override
						public void onError() {
						}

						@Override
						public void onSuccess() {
						}
					});
		} else {
			feedImageView3.setVisibility(View.GONE);
		}
		feedImageView3.setTag(new Integer(position));
		feedImageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(v.getContext(),FullScreenViewActivity.class);

				i.putExtra("imageurl_temp", feedItems.get((Integer) v.getTag()).getImge3());
						v.getContext().startActivity(i);


			}
		});

		// Animate the listview
		Animation animation = AnimationUtils.loadAnimation(activity, (position > lastPosition) ? R.anim.right_to_left
				: R.anim.right_to_left);
		// Every bind starts the animation on the row, whether it is newly inflated or recycled.
		// lastPosition is then updated for the next comparison.
		convertView.startAnimation(animation);
		lastPosition = position;

		return convertView;
	}

}
