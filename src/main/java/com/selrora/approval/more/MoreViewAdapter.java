/*
 * Supplies the cells of the More grid from a label array and an icon array that is no longer than
 * it, and recycles cell views through a holder stored in each view's tag. The cell count follows
 * the labels; a cell gets text, icon and the selector background only when its position also has
 * an icon.
 */
package com.selrora.approval.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.approval.R;

public class MoreViewAdapter extends BaseAdapter {
    private Context context;
    private String[] labels;
    private int[] icons;

    MoreViewAdapter(Context context, String[] labels, int[] icons) {

        this.context = context;
        this.labels	= labels;
        this.icons	= icons;
    }


    @Override
    public int getCount() {
        // The count follows labels, not icons, so padding labels produce extra blank cells.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; callers work only with positions.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        try
        {
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

            // A new cell is inflated once and its holder kept in the tag, so recycled cells skip
            // the findViewById lookups.
            if(convertView == null)
            {
                convertView = mInflater.inflate(R.layout.comm_more_view_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }


            // With 8 labels and 4 icons, positions 0 to 3 take this branch and 4 to 7 take the
            // else branch.
            if (position < icons.length)
            {
                holder.text.setText(labels[position]);
                holder.image.setImageResource(icons[position]);

                holder.selector.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.selector_grid_view_cate));
            }
            else
            {
                // A recycled view may still show an earlier entry, so blank cells clear the text,
                // image and background explicitly.
                holder.text.setText("");
                holder.image.setImageDrawable(null);
                holder.selector.setBackgroundDrawable(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the three child views of one grid cell.
     */
    private class ViewHolder
    {

        private RelativeLayout 	selector;
        private TextView 		text;
        private ImageView 		image;

        private ViewHolder(View view)
        {
            selector 	= view.findViewById(R.id.grid_selector);
            text		= view.findViewById(R.id.grid_text);
            image		= view.findViewById(R.id.grid_image);
        }

    }
}
