/*
 * Reads the _id, title and description columns of the cursor's current row into a new FAQEntity.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.FAQEntity;

/**
 * Builds a FAQEntity from the current row of the faq table.
 */
public class FAQBuilder {

	public static FAQEntity build(Cursor cursor) {
		FAQEntity faq = new FAQEntity();

		try {
			faq.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			faq.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			faq.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		} catch (CursorIndexOutOfBoundsException ce) {
			// A cursor not on a row throws here; values set before the failure stay, and the
			// entity is still returned partly filled.
			ce.printStackTrace();
		}

		return faq;
	}

}
