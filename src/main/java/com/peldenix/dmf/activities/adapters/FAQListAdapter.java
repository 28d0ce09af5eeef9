/*
 * Lists FAQ entries loaded once from the FAQ database when the adapter is created. getView shows
 * each entry's title in a reused or newly inflated row and tags the row with its entity, since
 * getItem returns null.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.FAQEntity;
import com.peldenix.dmf.entities.builder.FAQBuilder;
import com.peldenix.dmf.persistence.FAQDbHelper;

import java.util.ArrayList;

public class FAQListAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected ArrayList<FAQEntity> entities;
	
	/**
	 * Reading happens in the constructor on the calling thread; later database changes are not
	 * shown unless a new adapter is made.
	 */
	public FAQListAdapter(Context context) {
		super();
		
		mInflater = LayoutInflater.from(context);
		entities = new ArrayList<FAQEntity>();

        FAQDbHelper faqDB = FAQDbHelper.getInstance(context);
        Cursor faqCursor = faqDB.findAll();

        // An empty table leaves the list empty, and the cursor is closed either way.
        if (faqCursor.moveToFirst()) {
            do {
                FAQEntity faqEntity = FAQBuilder.build(faqCursor);
                entities.add(faqEntity);
            } while (faqCursor.moveToNext());
        }		
		faqCursor.close();	
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		FAQEntity entity = entities.get(position);
        // Reused rows are overwritten below; a null title shows an empty row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.faq_row, null);
        }
        
        View layout = convertView.findViewById(R.id.row_layout);
        // Rows alternate between two backgrounds: odd positions use the second, even ones the
        // first.
        if (layout!=null)
        	layout.setBackgroundResource(position%2>0 ? R.drawable.faq_row_bg_color_2 : R.drawable.faq_row_bg_color_1);

        TextView text = (TextView)convertView.findViewById(R.id.text);
        if (text!=null) {
        	text.setText(entity.getTitle());
        }
        
		convertView.setTag(entity);
		return convertView;
	}
}
