/*
 * Builds a vertical list of magazine rows without a ListView. The constructor creates a
 * ZineListAdapter over the given magazines, asks it for every row view up front, and adds each row
 * followed by a disabled blank View. Each row shows the magazine name, a year and issue line, a
 * description split into one line per "【" section, and a cover image handed to
 * MainService.downAndSave. The rows are also kept in the static zlViews array, which is replaced
 * whenever a MagazinesView is built.
 */
package cn.synerex.readook.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.Magazine;
import cn.synerex.readook.utils.Logger;
import cn.synerex.readook.utils.MainService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagazinesView extends LinearLayout {
	public static View[] zlViews;

	public MagazinesView(Context context, List<Magazine> magazines) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		int length = magazines.size();
		zlViews = new View[length];
		ZineListAdapter zineListAdapter = new ZineListAdapter(context, magazines);
		for (int i = 0; i < length; i++) {
			zlViews[i] = zineListAdapter.getView(i, null, null);
			View view = new View(context);
			view.setEnabled(false);
			// Each row carries its Magazine as its tag, so code holding a row can read the item
			// back with getTag.
			zlViews[i].setTag(magazines.get(i));
			this.addView(zlViews[i]);
			this.addView(view);
		}
	}

	public class ZineListAdapter extends BaseAdapter {
		private Context context;
		List<Magazine> magazines;
		LayoutInflater inflater;
		/**
		 * Cover cache keyed by string, shared by every getView call of this adapter and passed to
		 * MainService.downAndSave each time.
		 */
		Map<String, SoftReference<Bitmap>> map;

		public ZineListAdapter(Context context, List<Magazine> magazines) {
			this.context = context;
			this.magazines = magazines;
			// 创建LayoutInflater对象
			inflater = LayoutInflater.from(this.context);
			map = new HashMap<String, SoftReference<Bitmap>>();
		}


		@Override
		public int getCount() {
			return magazines.size();
		}

		@Override
		public Object getItem(int position) {
			return magazines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The constructor always passes null, so every row inflates its own layout.
			if (convertView == null) {
				// 获得布局绑定器实例
				convertView = inflater.inflate(R.layout.center_magazine_order_item,
						null);
			}
			Magazine magazine = magazines.get(position);
			// 获取封面组件
			ImageView magazinecoverimg = (ImageView) convertView
					.findViewById(R.id.center_magazine_order_img);
			// 获取杂志名组件
			TextView mnameTV = (TextView) convertView
					.findViewById(R.id.center_magazine_order_tv);
			// 获取时间组件
			TextView time = (TextView) convertView
					.findViewById(R.id.center_magazine_order_tv1);
			// 获取简介组件
			TextView dec = (TextView) convertView
					.findViewById(R.id.center_magazine_order_tv2);

			mnameTV.setText(magazine.getMname());
			time.setText(magazine.getYear()+"年 第"+magazine.getQkh()+"期");
			
			// 按“【”拆分简介，每段最多取15个字符
			ArrayList<Integer> arr=new ArrayList<Integer>();
			StringBuilder sb=new StringBuilder();
			char[] charDesc = magazine.getDesc().toCharArray();
			// Collects the index of every "【"; for "【A】ab【B】cd" that gives [0, 5].
			for (int i = 0; i < charDesc.length; i++) {
				if (String.valueOf(charDesc[i]).equals("【")) {
					arr.add(i);
					Logger.i("desc",""+i );
				}
			}
			// Every section but the last runs up to the next "【" and is cut to 15 characters plus
			// a newline; the last runs uncut to the end, so the example yields "【A】ab\n【B】cd". A
			// text with no "【" gives an empty description.
			for (int i = 0; i < arr.size(); i++) {
				if (i!=arr.size()-1) {
					String subcontent = magazine.getDesc().substring(arr.get(i),arr.get(i+1));
					if(subcontent.length()>15)
						subcontent=subcontent.substring(0,15);
					sb.append(subcontent).append("\n");
					
				}else {
					sb.append(magazine.getDesc().substring(arr.get(i),magazine.getDesc().length()));
				}
			}
			String descStr=sb.toString();
			Log.e("xxxxx", "xxxx"+descStr);
			dec.setText(descStr);
			// 下载封面
			try {
				MainService.downAndSave(magazinecoverimg, magazines.get(position)
						.getThumb(), map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}
}
