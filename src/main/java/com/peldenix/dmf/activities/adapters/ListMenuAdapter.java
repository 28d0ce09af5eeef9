package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import com.peldenix.dmf.client.android.boston.R;

/**
 * Menu list over a cursor with the columns _id, title and subTitle. The row id is the cursor's
 * _id, which the menu screens switch on.
 */
public class ListMenuAdapter extends SimpleCursorAdapter {

	public ListMenuAdapter(Context context, Cursor cursor) {
		// The cursor must have an _id column. title fills textTitle and subTitle fills
		// textSubTitle, matched by array position.
		super(context, R.layout.more_row, cursor, new String[] { "title", "subTitle" },
				new int[] { R.id.textTitle, R.id.textSubTitle });
	}

}
