/*
 * A dialog holding a single-choice ListView. setItems fills it and checks the current pick, show
 * displays it, and a tap reports the position and then dismisses.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sylelin.tive.listener.OnTiveSpinnerListener;

/**
 * A list to pick one item from; the pick is reported with the spinner's id and closes the list.
 */
public class TiveSpinner extends Dialog implements AdapterView.OnItemClickListener
{
	private int mSpinnerId = 0;
	private OnTiveSpinnerListener mListener = null;
	private ListView mListView = null;

	public TiveSpinner(Context context, OnTiveSpinnerListener listener, int spinnerId)
	{
		super(context);
		mListener = listener;
		mSpinnerId = spinnerId;
		mListView = new ListView(context);
		// Single choice makes setItemChecked show exactly one ticked item.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(this);
		setContentView(mListView);
	}

	public void setItems(String[] items, int selected)
	{
		mListView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, items));
		// Marks the current choice, so selected 1 checks the second line.
		mListView.setItemChecked(selected, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The listener's return value is ignored, and the list closes either way.
		mListener.onSelectedItem(mSpinnerId, position);
		dismiss();
	}
}
