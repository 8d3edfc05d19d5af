/*
 * Serves a fixed list of prebuilt views, one per position, returning the stored view itself rather
 * than inflating one. requestLayout is called each time so the view is measured again when it is
 * placed.
 */
package cn.synerex.readook.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class HomeViewAdapter extends BaseAdapter {
    public List<View> _viewList;

    public HomeViewAdapter(List<View> _viewList) {
        this._viewList = _viewList;
    }

    @Override
    public int getCount() {
        return _viewList.size();
    }

    @Override
    public Object getItem(int position) {
        return _viewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = _viewList.get(position);
        v.requestLayout();
        return v;
    }
}
