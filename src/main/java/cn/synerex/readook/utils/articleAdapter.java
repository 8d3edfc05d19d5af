/*
 * Shows a list of ThemeContext entries, one row each, with each entry's title in a row inflated
 * from a layout. getCount, getItem and getView all read the same list given to the constructor.
 * Rows handed back for reuse keep their ViewHolder in the view tag, so the title TextView is
 * looked up only once per row.
 */
package cn.synerex.readook.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.ThemeContext;

import java.util.ArrayList;
import java.util.List;

class articleAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<ThemeContext> remainArticleList = new ArrayList<ThemeContext>();
    public articleAdapter(Context context,List<ThemeContext> articles) {
        // The caller's list replaces the initial empty list and is kept by reference, so later
        // changes to it show up the next time the view asks for rows.
        remainArticleList = articles;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return remainArticleList != null ? remainArticleList.size() : 0;
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        // Position must be below getCount().
        return remainArticleList.get(position);
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // 页面收缩时复用convertView
        ViewHolder viewHolder = null;
        // A new row is inflated and its holder is stored as the tag, so later reuse can skip
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_detailmagazine_item, null);
            viewHolder = new ViewHolder();
            viewHolder.articleTitle = (TextView)convertView.findViewById(R.id.detail_magazine_title);
            convertView.setTag(viewHolder);
        } else {
            // A reused row already carries its holder from when it was inflated.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        //设置数据
        ThemeContext theme = remainArticleList.get(position);
        String title = theme.getTitle();
        // The title is set on every call because a reused row still shows the previous entry's
        // title.
        viewHolder.articleTitle.setText(title);
        return convertView;
    }
}
