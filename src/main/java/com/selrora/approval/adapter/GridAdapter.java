package com.selrora.approval.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.approval.R;
import com.selrora.approval.pojo.AppInfo;

import java.util.List;

/**
 * 그리드뷰 ( 추가기능영역 ) 에 있는 어댑터 클래스입니다.
 */

public class GridAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as passed; later changes to it appear after notifyDataSetChanged.
     */
    private List<AppInfo> items;
    private Context context;

    public GridAdapter(Context pContext, List<AppInfo> pItems) {
        this.context = pContext;
        this.items = pItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    //리스트 뷰 각각의 로우가 무슨 데이터를 가지고 있는지 출력하며, 특정인덱스에 있는 데이터의 오브젝트를 리턴
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    //레이아웃을 생성하며 어떻게 보일지 설정 getView 가 리스트 뷰 화면에서 보여질 로우의 레이아웃을 담당한다. 수동으로 만든 레이아웃을 불러와서 사용할 수 있는 것이다.
    //layout 리소스 xml 문서를 메모리에 로딩시켜주는 역활을 하는 것이다.
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //재사용할 뷰가 없으면
        if(convertView == null){
            // Inflated with no parent, so the root layout params in the item XML are not applied.
            // Recycled views skip inflation and only get new text and image.
            convertView = layoutInflater.inflate(R.layout.more_app_grid_items,null);
        }

        TextView tvMoreAppText = convertView.findViewById(R.id.tv_more_app_name);
        ImageView ivMoreImgView = convertView.findViewById(R.id.iv_more_app_image);

        tvMoreAppText.setText(items.get(position).getName());
        ivMoreImgView.setBackgroundResource(items.get(position).getIconId());
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored and never reaches the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
