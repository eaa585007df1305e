/*
 * Adapter that shows a list of language entries as grid cells, each with a name and an image.
 * getView inflates the cell layout only when no recycled view is passed in, keeps the child
 * lookups in a ViewHolder stored as the view's tag, and then fills the name text and the
 * background image of the entry at that position, turning its image name into a resource id
 * through LanguageHelper.
 */
package com.selrora.approval.comm.util.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.approval.R;

import java.util.List;

public class LanguageGridView extends BaseAdapter {
	
	private Context context;
	
	private List<LanguageItemObject> items;

	public LanguageGridView(Context context, List<LanguageItemObject> list){
		
		this.context = context;
		
		this.items = list;
		
	}
	
	private class ViewHolder {
		
		private TextView nameView;
		private ImageView imageView;

		private ViewHolder(View view) {
			
			nameView = view.findViewById(R.id.tv_language_name);
			imageView = view.findViewById(R.id.iv_language_image);
			
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids follow list order, not the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		ViewHolder holder;

		if (convertView == null) {

			if(li != null) {
				
				convertView = li.inflate(R.layout.activity_language_flag_item, parent, false);
				
			}

			holder = new ViewHolder(convertView);

			if(convertView != null)
				convertView.setTag(holder);

		} else {

			// A recycled view already carries its holder as the tag, so no lookup is repeated.
			holder = (ViewHolder) convertView.getTag();

		}

		LanguageItemObject object = items.get(position);

		holder.nameView.setText(object.getName());
		holder.imageView.setBackgroundResource(LanguageHelper.getImageResourceId(context, object.getImageName()));

		return convertView;
	}
	
}
