/*
 * Feeds a list view with rows for EditorArticle items, each showing a cover image, a title and a
 * description. getView inflates list_favoritearticle_item only when no recycled row is offered,
 * keeps the row's child views in a ViewHolder stored as the row's tag, and then fills them from
 * the article at that position. Cover images go through FinalBitmap, which is handed the article's
 * image path and shows loadingBitmap as the placeholder.
 */
package cn.synerex.readook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.EditorArticle;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class ArticleAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    Context context;
    private List<EditorArticle> Articles;//所有的文章文件
    Map<String, SoftReference<Bitmap>> map;
    FinalBitmap fb;//异步加载图片
    Bitmap loadingBitmap;//加载默认图
    private LayoutInflater mInflater;
    /**
     * The placeholder bitmap is decoded once here, and the same instance is passed for every row.
     */
    public ArticleAdapter(Context context, List<EditorArticle> articles)
    {
        this.context = context;
        this.Articles = articles;
        map = new HashMap<String, SoftReference<Bitmap>>();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String imgCacheFilePath = Environment.getExternalStorageDirectory()+"/MDCEbook/img";
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_load_h);
        fb = FinalBitmap.create(context);
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so nothing asks for an item before data exists; getItem
        // and getView index the list directly.
        return Articles == null? 0 : Articles.size();
    }

    @Override
    public Object getItem(int position) {
        return Articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its holder as a tag, so inflation happens only for new
        // rows, and inflater is fetched the first time that happens.
        if (convertView == null) {
            if (inflater == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            convertView = inflater.inflate(R.layout.list_favoritearticle_item,null);
            viewHolder = new ViewHolder();
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.favorite_article_img);
            viewHolder.articleTitle = (TextView) convertView.findViewById(R.id.favorite_article_title);
            viewHolder.articleDec = (TextView) convertView.findViewById(R.id.favorite_article_desc);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();//resume convertView

        }
        EditorArticle ea = Articles.get(position);
            String pic = ea.getArticleImgPath();
            String desc = ea.getDesc();
            String title = ea.getArticleName();
            // The cover's tag is set to the image path before FinalBitmap.display is called for
            // that view.
            viewHolder.coverImage.setTag(pic);
            fb.display(viewHolder.coverImage, pic, loadingBitmap);
            viewHolder.articleTitle.setText(title);
            viewHolder.articleDec.setText(desc);
        return  convertView;
    }



    static class ViewHolder{
        ImageView coverImage;
        TextView articleDec;//随笔
        TextView articleTitle;//文章标题
    }
}
