/*
 * Builds a list heading: inflates the block_title layout, writes the given text into its left
 * label, adds the layout as the only child and sets 5 px of bottom padding.
 */
package cn.synerex.readook.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.synerex.readook.R;

/*
 * 列表标题的自定义控件
 * */
public class BlockTitle extends RelativeLayout{
	public BlockTitle(String title, Context context) {
		super(context);
		LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 RelativeLayout zlView=(RelativeLayout)layoutInflater.inflate(R.layout.block_title, null,false);
		 leftTitle=(TextView)zlView.findViewById(R.id.left_text);
		 leftTitle.setText(title);
		 addView(zlView);
		 this.setPadding(0,0,0, 5);
	}
	public TextView rightTitle;
	public TextView leftTitle;

}
