/*
 * getView reuses row views and fills each one with the person's name and a picture loaded through
 * the application's shared image loader. The filter matches on Filter's worker thread against a
 * snapshot of the rows. publishResults then runs on the main thread, rewrites feedItems and asks
 * the list to redraw.
 */
package com.bravofen.thirpurapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bravofen.thirpurapp.app.AppController;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the directory: name and picture. The filter narrows the rows by name and publishes its
 * result into the list it was given, so that a position in the shown list is a position in that
 * list too; the rows to filter from are copied when the first search starts.
 */
public class SinglelistAdapter extends BaseAdapter implements Filterable {
	private Activity activity;
	private LayoutInflater inflater;
	private List<SinglelistFeed> feedItems;
	private List<SinglelistFeed> allItems;
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public SinglelistAdapter(Activity activity, List<SinglelistFeed> feedItems) {
		this.activity = activity;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null)
			inflater = LayoutInflater.from(activity);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.singlelist_item, parent, false);
		SinglelistFeed item = feedItems.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		FeedImageView picture = (FeedImageView) convertView.findViewById(R.id.picture);
		// This must come before setImageUrl, which shows this default and cancels a recycled row's
		// pending load; a null URL leaves only the default.
		picture.setDefaultImageResId(R.drawable.directory_pp);
		picture.setImageUrl(item.getImge(), imageLoader);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// The snapshot must be taken before publishResults first clears feedItems;
				// otherwise each later search could only narrow the previous result.
				if (allItems == null)
					allItems = new ArrayList<SinglelistFeed>(feedItems);
				// Matching is a case-insensitive substring test on the trimmed text: a lower-case
				// search finds a capitalized name, and an empty search matches every row.
				String text = constraint.toString().trim().toLowerCase();
				List<SinglelistFeed> found = new ArrayList<SinglelistFeed>();
				for (SinglelistFeed item : allItems) {
					if (item.getName().toLowerCase().contains(text))
						found.add(item);
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Clearing first drops the previous search's rows, while allItems stays untouched,
				// so a wider search can bring them back.
				feedItems.clear();
				feedItems.addAll((List<SinglelistFeed>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
