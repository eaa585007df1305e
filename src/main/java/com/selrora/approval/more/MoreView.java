/*
 * Builds a grid menu of four labelled icon entries followed by four blank cells, and passes the
 * tapped position to a registered listener. Labels and icons go to MoreViewAdapter as parallel
 * arrays, and cells past the end of the icon array are drawn empty.
 */
package com.selrora.approval.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selrora.approval.R;

public class MoreView extends LinearLayout {

    private OnGridViewListener listener;

    public MoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){

        // Eight labels against four icons: positions 0 to 3 are real entries, while 4 to 7 render
        // blank but are still grid positions a tap can report.
        String[] labels = {
                getResources().getString(R.string.draft_01),
                getResources().getString(R.string.more_04),
                getResources().getString(R.string.more_03),
                getResources().getString(R.string.perm_07),
                "",
                "",
                "",
                ""
        };

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout is added into this LinearLayout and the grid is
        // looked up inside it.
        View mainView = inflater.inflate(R.layout.comm_more_view_option, this, true);
        MoreViewAdapter adapter 		= new MoreViewAdapter(context, labels, new int[]{R.drawable.selector_btn_card_icon, R.drawable.selector_btn_profile_icon, R.drawable.selector_btn_phone_icon, R.drawable.selector_btn_setting_icon});
        GridView mainGrid 				= mainView.findViewById(R.id.gv_main_view);
        mainGrid.setAdapter(adapter);


        mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Passes the raw grid position; a listener must be set with
                // setOnGridViewClickListener before the first tap.
                listener.onItemSelected(position);
            }
        });
    }

    public void setOnGridViewClickListener(OnGridViewListener listener){
        this.listener = listener;
    }

    public interface OnGridViewListener{
        public void onItemSelected(int i);
    }
}
