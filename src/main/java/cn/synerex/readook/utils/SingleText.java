/*
 * A vertical LinearLayout that inflates theme_context_item, fills its ListView with the given
 * ThemeContext entries through articleAdapter, and adds the inflated view as its only child. The
 * heading text comes from the first entry's Bname, and type picks a color set for the heading and
 * the four image views.
 */
package cn.synerex.readook.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.ThemeContext;
import cn.synerex.readook.ui.Utility;

import java.util.ArrayList;
import java.util.List;

public class SingleText extends LinearLayout {
	public View view;
	public View [] zlViews;
	public int cl;
	List<ThemeContext> articles = new ArrayList<ThemeContext>();
	public Context context;
	public ListView lv;
	public String Bname;
	public ImageView iv5;
	public SingleText(Context context,List<ThemeContext> themelist,int type) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		articles = themelist;
		// Adds 5 pixels of bottom padding below the whole block.
		this.setPadding(0, 0, 0, 5);

		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// type%3 picks the colors: 0 gives the blue set, 2 the red set, and 1 keeps the layout's
		// own backgrounds, so type 5 gives 2 and shows red. A negative type gives a negative
		// remainder, such as -1, which matches neither branch.
		int colorIndex=type%3;
			view = vi.inflate(R.layout.theme_context_item, null, false);
		TextView tvBname = (TextView) view.findViewById(R.id.mname2);
		lv = (ListView) view.findViewById(R.id.theme_list);
		ImageView iv1=(ImageView) view.findViewById(R.id.mname1);
		ImageView iv3=(ImageView) view.findViewById(R.id.mname3);
		ImageView iv4=(ImageView) view.findViewById(R.id.mname4);
		iv5=(ImageView) view.findViewById(R.id.mname5);
		iv5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		if(colorIndex==2){
			iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.red1));
			iv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.red2));
			iv4.setBackgroundDrawable(getResources().getDrawable(R.drawable.red3));
			iv5.setBackgroundDrawable(getResources().getDrawable(R.drawable.red4));
			tvBname.setBackgroundDrawable(getResources().getDrawable(R.drawable.red1));
		}
		if(colorIndex==0){
			iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue1));
			iv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue2));
			iv4.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue3));
			iv5.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue4_1));
			tvBname.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue1));
		}
		// themelist must hold at least one entry, since get(0) throws on an empty list.
		tvBname.setText(themelist.get(0).getBname());
		articleAdapter ad = new articleAdapter(context, articles);
		lv.setAdapter(ad);
		Utility.setListViewHeightBasedOnChildren(lv);
		this.addView(view);
		
	}
}
