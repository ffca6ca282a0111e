/*
 * Shows tag strings with delete buttons, plus an input cell for the item equal to "manual_input".
 * A TextWatcher mirrors the input into latestInput and switches the submit icon and its ON/OFF
 * tag, and submitting, by click or IME done, only fires while that tag is ON. The adapter reports
 * deletes by position and submissions by text to listeners and never edits the list itself. The
 * owner reads or resets pending input with getLatestInput and clearLatestInput.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.pkuie.R;

import java.util.List;

public class PublishTagSelectAdapter extends AbsBaseAdapter<String> {

	private class Holder {
		public View autoView;
		public View manualView;
		public TextView nameTextView;
		public View deleteView;
		public ImageView deleteImageView;
		public EditText editText;
		public View submitView;
		public ImageView submitImageView;
		public TextWatcher textWatcher;
	}

	public interface OnTagDeleteListener {
		public void onTagDelete(int position);
	}

	public interface OnTagSubmitListener {
		public void onTagSubmit(String text);
	}

	public interface OnTagGetFocusListener {
		public void onTagGetFocus();
	}

	private OnTagDeleteListener onTagDeleteListener;
	private OnTagSubmitListener onTagSubmitListener;
	private OnTagGetFocusListener onTagGetFocusListener;
	/**
	 * Trimmed text of the input cell, or null when it is blank. It outlives rebinding, so a
	 * recycled input cell can be restored from it.
	 */
	private String latestInput = null;
	/**
	 * Stored as the submit icon's view tag; both submit handlers check it before calling the
	 * listener.
	 */
	private static final String ON = "on";
	private static final String OFF = "off";

	public PublishTagSelectAdapter(Context context, List<String> list) {
		super(context, list);
	}

	public void setOnTagDeleteListener(OnTagDeleteListener listener) {
		onTagDeleteListener = listener;
	}

	public void setOnTagSubmitListener(OnTagSubmitListener listener) {
		onTagSubmitListener = listener;
	}

	public void setOnTagGetFocusListener(OnTagGetFocusListener listener) {
		onTagGetFocusListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater
					.inflate(R.layout.listitem_tag_grid, null);
			holder.autoView = convertView.findViewById(R.id.auto);
			holder.manualView = convertView.findViewById(R.id.manual);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.text);
			holder.deleteView = convertView.findViewById(R.id.delete_layout);
			holder.deleteImageView = (ImageView) convertView
					.findViewById(R.id.delete);
			holder.editText = (EditText) convertView.findViewById(R.id.edittext);
			holder.submitView = convertView.findViewById(R.id.submit_layout);
			holder.submitImageView = (ImageView) convertView
					.findViewById(R.id.submit);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		String item = getItem(position);
		// Sentinel item; a real tag with this exact text would also render as the input cell.
		if (item.equals("manual_input")) {
			holder.autoView.setVisibility(View.GONE);
			holder.manualView.setVisibility(View.VISIBLE);

			holder.editText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View arg0, boolean hasFocus) {
						}
					});
			holder.editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (onTagGetFocusListener != null) {
						onTagGetFocusListener.onTagGetFocus();
					}
				}
			});
			// Every bind of the input row restores the pending input and the matching submit state.
			String pending = latestInput == null ? "" : latestInput;
			// The previous watcher is still attached here, so setText fires it and it recomputes
			// latestInput from the same value. Skipping an equal text avoids resetting the cursor.
			if (!holder.editText.getText().toString().trim().equals(pending)) {
				holder.editText.setText(pending);
			}
			holder.submitImageView.setImageResource(latestInput != null ? R.drawable.ic_tag_submit_on : R.drawable.ic_tag_submit_off);
			holder.submitImageView.setTag(latestInput != null ? ON : OFF);

			final ImageView submitImageView = holder.submitImageView;
			final EditText editText = holder.editText;
			// Removing the old watcher keeps one watcher per EditText; otherwise every rebind
			// would stack another on the same field.
			if (holder.textWatcher != null) {
				holder.editText.removeTextChangedListener(holder.textWatcher);
			}
			holder.textWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s != null && s.toString().trim().length() > 0) {
						// Chinese characters count as one, other characters as half
						int textCount = s.length();
						int chineseCount = 0;
						for (int index = 0; index < textCount; index++) {
							if (CommonUtils.isChinese(s.charAt(index) + "")) {
								chineseCount++;
							}
						}
						int otherCount = textCount - chineseCount;
						double maxCount = chineseCount
								+ Math.ceil(otherCount / 2.0D);

						// Over 7 units, the trimmed text is cut to at most textCount-1 characters.
						// That setText re-enters this watcher, which repeats until it fits, and
						// the inner call sets latestInput. For example, 8 Chinese characters
						// become 7, and 7 is accepted.
						if (maxCount > 7) {
							String trimmed = s.toString().trim();
							editText.setText(trimmed.substring(0, Math.min(textCount - 1, trimmed.length())));
							editText.setSelection(editText.getText().toString().length());
							return;
						}
						submitImageView.setImageResource(R.drawable.ic_tag_submit_on);
						submitImageView.setTag(ON);
						latestInput = s.toString().trim();
					} else {
						submitImageView.setImageResource(R.drawable.ic_tag_submit_off);
						submitImageView.setTag(OFF);
						latestInput = null;
					}
				}
			};
			holder.editText.addTextChangedListener(holder.textWatcher);
			holder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						if (ON.equals(submitImageView.getTag())) {
							if (onTagSubmitListener != null) {
								onTagSubmitListener.onTagSubmit(editText.getText().toString().trim());
							}
						}
					}
					// Returning false lets the editor carry on with its default handling of the
					// action.
					return false;
				}
			});
			// Shared by the layout and the icon so that either area submits.
			View.OnClickListener onSubmitListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ON.equals(submitImageView.getTag())) {
						if (onTagSubmitListener != null) {
							onTagSubmitListener.onTagSubmit(editText.getText().toString().trim());
						}
					}
				}
			};
			holder.submitView.setOnClickListener(onSubmitListener);
			holder.submitImageView.setOnClickListener(onSubmitListener);

		} else {
			holder.autoView.setVisibility(View.VISIBLE);
			holder.manualView.setVisibility(View.GONE);

			holder.nameTextView.setText(item);
			
			View.OnClickListener onDeleteListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除Tag
					if (onTagDeleteListener != null) {
						// Position is the one captured at bind time; the listener resolves it
						// against the list as it stands.
						onTagDeleteListener.onTagDelete(position);
					}
				}
			};
			holder.deleteView.setOnClickListener(onDeleteListener);
			holder.deleteImageView.setOnClickListener(onDeleteListener);
		}
		
		return convertView;
	}

	public String getLatestInput() {
		return latestInput;
	}

	/**
	 * Only resets the field; the visible text and submit icon change at the input cell's next
	 * bind.
	 */
	public void clearLatestInput() {
		latestInput = null;
	}

}
