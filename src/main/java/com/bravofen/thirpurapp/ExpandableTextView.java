package com.bravofen.thirpurapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that shows a long text cut short, and the whole text after a tap; another tap cuts
 * it short again.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

	private static final int TRIM_LENGTH = 200;
	private CharSequence fullText;
	private BufferType bufferType;
	private boolean expanded;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		fullText = text;
		bufferType = type;
		expanded = false;
		show();
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		show();
	}

	private void show() {
		if (!expanded && fullText != null && fullText.length() > TRIM_LENGTH) {
			super.setText(fullText.subSequence(0, TRIM_LENGTH) + "...", bufferType);
		} else {
			super.setText(fullText, bufferType);
		}
	}
}
