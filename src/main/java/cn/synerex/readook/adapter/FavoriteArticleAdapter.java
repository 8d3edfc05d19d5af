/*
 * Builds one row per FavoriteArticle showing title, description and image. Each getView call
 * inflates a new row and fills the text. It then hands the ImageView and the image path to
 * MainService.downAndSave, along with the adapter's soft-reference bitmap map. That map lives as
 * long as the adapter and is passed to every such call.
 */
package cn.synerex.readook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.FavoriteArticle;
import cn.synerex.readook.utils.MainService;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteArticleAdapter extends BaseAdapter {
    List<FavoriteArticle> favoriteArticles;
    Context context;
    LayoutInflater inflater;
    Map<String, SoftReference<Bitmap>> map ;
    public FavoriteArticleAdapter(Context context, List<FavoriteArticle> favoriteArticles){
        this.context  = context;
        this.favoriteArticles = favoriteArticles;
        inflater = LayoutInflater.from(context);
        map = new HashMap<String, SoftReference<Bitmap>>();
    }
    @Override
    public int getCount() {
        return favoriteArticles.size();
    }

    @Override
    public Object getItem(int position) {
        return favoriteArticles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteArticle favoriteArticle = favoriteArticles.get(position);
        // convertView is not reused, so every call inflates a new row, and the holder is not kept
        // as a tag.
        View view = inflater.inflate(R.layout.list_favoritearticle_item, null);
        ViewHolder views = new ViewHolder();
        views.article_img = (ImageView)view.findViewById(R.id.favorite_article_img);
        views.article_title = (TextView)view.findViewById(R.id.favorite_article_title);
        views.article_desc = (TextView)view.findViewById(R.id.favorite_article_desc);
        String title = favoriteArticle.getArticleName();
        String imgpath = favoriteArticle.getArticleImgPath();
        String desc = favoriteArticle.getDesc();
        views.article_title.setText(title);
        views.article_desc.setText(desc);
        // A null or empty path skips image loading, leaving whatever image the layout defines.
        if(imgpath != null && (!imgpath.equals(""))){
            // A failure in downAndSave is printed, and the row is still returned with its text
            // set.
            try {
                MainService.downAndSave(views.article_img, imgpath, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }
    static class ViewHolder {
        ImageView article_img;
        TextView article_title;
        TextView article_desc;

    }
}
