/*
 * Shows the images whose URLs arrive in the intent's "images" array as swipeable pages, with a
 * "(n/total)" counter and three buttons. One saves the current page as a JPEG, one opens
 * CommentListActivity for the "id" and "ImageName" extras, and one goes back. onCreate builds
 * every page view up front, each an ImageView filled by FinalBitmap over a placeholder, and
 * SlideImageAdapter only attaches and detaches those stored views. ImagePageChangeListener keeps
 * now_choose and the counter in step with the pager, and saveMyBitmap reads now_choose to pick the
 * view to save. Opening the screen also logs an analytics event carrying the image name.
 */
package cn.synerex.readook.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ImageActivity extends Activity {
    private ViewPager viewPager;
    private List<View> imagePageViews;
    private List<String> ImageList;
    private String[] list;
    private String id, imageName;
    private Context context;
    /**
     * Index of the page on screen; it starts at the first page and onPageSelected updates it on
     * each page change.
     */
    private int now_choose = 0;
    private FinalBitmap fb;
    private Bitmap loadingBitmap;
    private TextView tv;
    private ImageButton download, comment, go_back;
    private ImageSwitcher mSwitcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity);
        context = this;
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.favoriteimg);
        fb = FinalBitmap.create(context);
        Intent in = this.getIntent();
        // The "images" extra is required: if it is missing, list is null and the loop below
        // throws.
        list = in.getStringArrayExtra("images");
        id = in.getStringExtra("id");
        imageName = in.getStringExtra("ImageName");
        ImageList = new ArrayList<String>();
        for (int i = 0; i < list.length; i++) {
            ImageList.add(list[i]);
        }
        viewPager = (ViewPager) findViewById(R.id.image_page);
        tv = (TextView) findViewById(R.id.image_number);
        // Counter for the first page; with an empty array it reads "(1/0)" and the pager has no
        // pages.
        tv.setText("(1/" + list.length + ")");
        int length = list.length;
        imagePageViews = new ArrayList<View>();
        // Display is requested here for every image, so all of them start loading when the
        // activity opens rather than as their pages come into view.
        for (int j = 0; j < length; j++) {
            imagePageViews.add(getView(j));
        }
        viewPager.setAdapter(new SlideImageAdapter()); // 设置适配器
        viewPager.setOnPageChangeListener(new ImagePageChangeListener());
        download = (ImageButton) findViewById(R.id.download_button);
        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveMyBitmap();
            }
        });
        comment = (ImageButton) findViewById(R.id.comment_button);
        comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, CommentListActivity.class);
                in.putExtra("id", id);
                in.putExtra("ImageName", imageName);
                context.startActivity(in);
            }
        });
        go_back = (ImageButton) findViewById(R.id.go_back);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HashMap<String, String> purchase = new HashMap<String, String>();
        purchase.put("name", imageName);
        MobclickAgent.onEvent(context, "MeiNv", purchase);

    }

    /**
     * FinalBitmap shows loadingBitmap until the image at ImageList index num arrives; FIT_CENTER
     * keeps the whole image visible.
     */
    public View getView(int num) {
        ImageView i = new ImageView(this);
        fb.display(i, ImageList.get(num), loadingBitmap);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return i;
    }

    /**
     * Saves what the current page's view has drawn, not the downloaded file, so a page still
     * showing the placeholder saves the placeholder, at the view's size.
     */
    public void saveMyBitmap() {
        String path = Environment.getExternalStorageDirectory()
                + "/DCIM/readook-pics/";
        File dir = new File(path);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp makes each name new, so the exists branch below is reached
        // only when two saves fall in the same millisecond.
        path += "readook" + System.currentTimeMillis() + ".jpg";
        File f = new File(path);
        if (f != null && f.exists()) {
            Toast.makeText(context, "图片已经存在", Toast.LENGTH_SHORT).show();
        } else {
            FileOutputStream fos = null;
            try {
                // With an empty image array, get(0) throws here and the catch shows the failure
                // toast.
                imagePageViews.get(now_choose).setDrawingCacheEnabled(true);
                Bitmap bitmap = imagePageViews.get(now_choose).getDrawingCache();
                f.createNewFile();
                fos = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                Toast.makeText(context, "图片保存成功,请到SD卡的DCIM/readook-pics/下查看",
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                // The stream is closed here as well because an exception after opening it skips
                // the close inside the try.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception closing) {
                    }
                }
            }
        }

    }

    private class ImagePageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // now_choose decides which view saveMyBitmap captures; the counter shows index plus
            // one, so index 2 of 5 reads "(3/5)", and index 4 also raises the last-image toast.
            now_choose = index;
            tv.setText("(" + (index + 1) + "/" + list.length + ")");
            if (list.length - 1 == index) {
                Toast.makeText(ImageActivity.this, "这是最后一张图片",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    private class SlideImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imagePageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the view itself, because instantiateItem returns the stored view.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Only detaches the view; it stays in imagePageViews and instantiateItem adds it back when
         * the page returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imagePageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imagePageViews.get(position));
            return imagePageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

    }
}
