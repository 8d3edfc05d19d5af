/*
 * Builds the editor's-choice screen: an inflated layout whose list view carries a header holding a
 * gallery and a footer that loads more pages. When constructed with num 1, it shows a progress
 * dialog and gets the first page in one of two ways. Online, LoaderPage refreshes the ed.xml cache
 * when the remote size differs from the one stored under the "edSize" preference. Offline, the
 * page is read straight from that cache. addview then splits ArticleList between the gallery and
 * the list and dismisses the dialog. Each footer click runs getNextPageTask for the next page
 * number, and dataAppend adds that page's articles to remainArticleList behind the list's adapter.
 */
package cn.synerex.readook.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.adapter.ArticleAdapter;
import cn.synerex.readook.domain.EditorArticle;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.gallery.GalleryView;
import cn.synerex.readook.slidingUI.FlipperLayout;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.UrlUtil;
import cn.synerex.readook.utils.XmlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class EditorChoiceCenter {
    private final int GETDATA_SUCCFUL = 1;
    private final int GETDATA_ERROR = 2;
    /**
     * Static, so getView returns the layout of the most recently constructed instance, whatever
     * num it was built with.
     */
    private static View mAppsCenter;
    private ImageView mFlip;
    private FlipperLayout.OnOpenListener mOnOpenListener;
    private EditorArticle fa;
    private TextView tv;
    LinearLayout linearLayout;
    GalleryView galleryView;
    Context context;
    ListView lv;
    ArticleAdapter ad;
    View view;
    Bitmap loadingBitmap;
    FinalBitmap fb;
    private LayoutInflater inflater;
    /**
     * Number of the last page appended to the list; page 1 comes from LoaderPage or the cache, and
     * each footer click raises it before the fetch starts.
     */
    private int currentPage;
    ProgressDialog pd;
    File edFile;
    private SharedPreferences sp;
    private String name;
    private int pagecount;
    private String PATH = "http://www.magazine.example/client/utf8/magazine_recmd_no_limit.jsp?CURRENTPAGE=1";
    /**
     * Articles of page 1 as fetched or read from ed.xml; addview copies fields out of it and
     * leaves it unchanged.
     */
    private List<EditorArticle> ArticleList = new ArrayList<EditorArticle>();
    private List<EditorArticle> ads = new ArrayList<EditorArticle>();
    /**
     * Backing list of the ArticleAdapter set on the list view; it holds page 1's items 5 to 9 and
     * then every appended page.
     */
    private List<EditorArticle> remainArticleList = new ArrayList<EditorArticle>();
    /**
     * Shared with getNextPageTask: written on the background thread and read in onPostExecute,
     * where null marks a failed fetch.
     */
    private List<EditorArticle> tempArticleList = new ArrayList<EditorArticle>();
    private List<EditorArticle> flowArticles = new ArrayList<EditorArticle>();

    /**
     * When num is not 1, only the layout and the flip listener are set up; loadingBitmap, fb, sp,
     * edFile and pd stay null and nothing is loaded, so addview must not run on such an instance.
     */
    public EditorChoiceCenter(Context context, int num) {
        this.context = context;
        mAppsCenter = LayoutInflater.from(context).inflate(
                R.layout.editor_choices_center, null);
        findViewById();
        setListener();
        if (num == 1) {
            loadingBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.favoriteimg);
            fb = FinalBitmap.create(context);
            currentPage = 1;
            // The "edSize" key holds the remote size recorded with the last cached download; 0,
            // the default, means nothing has been cached yet.
            sp = context.getSharedPreferences("edSize", Context.MODE_APPEND);
            edFile = new File(Environment.getExternalStorageDirectory()
                    + "/MDCEbook/ed.xml");
            pd = new ProgressDialog(context);
            pd.setMessage(context.getString(R.string.loading));
            pd.show();
            if (NetUtil.checkNet(context)) {
                // With a network, the task refetches when the size check says so; otherwise it
                // reads the list cached in ed.xml.
                new LoaderPage().execute((Void[]) null);
            } else {
                // Offline with no recorded download: the progress dialog is dismissed and the user
                // gets a network alert; addview is never called.
                if (sp.getInt("edSize", 0) == 0) {
                    pd.dismiss();
                    CommonUtils.alertNetError(context);
                } else {
                    // If the cache cannot be read, the exception is only logged and ArticleList
                    // keeps its initial empty list, so addview falls into its network alert.
                    try {
                        ArticleList = (List<EditorArticle>) StreamTool
                                .useBuffer(edFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    addview();
                }
            }
        }
    }

    /**
     * Looks up the widgets of mAppsCenter and inflates list_head on its own; addview later puts
     * the gallery into that header's main_layout and adds the header to the list.
     */
    private void findViewById() {
        mFlip = (ImageView) mAppsCenter.findViewById(R.id.appscenter_flip);
        tv = (TextView) mAppsCenter.findViewById(R.id.app_tv);
        tv.setText(R.string.editor_center_title);
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.list_head, null);
        linearLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        lv = (ListView) mAppsCenter.findViewById(R.id.listview);
    }

    private void setListener() {
        mFlip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the flip image does nothing until setOnOpenListener has supplied a
                // listener.
                if (null != mOnOpenListener)
                    mOnOpenListener.open();
            }
        });
    }

    public static View getView() {
        return mAppsCenter;
    }

    public void setOnOpenListener(FlipperLayout.OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    /**
     * Indices 0 to 4 go to the gallery and 5 to 9 go to the list, as far as ArticleList reaches.
     * An empty list (no fetch and no cache) closes the dialog with the network alert.
     */
    public void addview() {
        if (ArticleList == null || ArticleList.isEmpty()) {
            pd.dismiss();
            CommonUtils.alertNetError(context);
            return;
        }
        // Example with 12 articles: indices 0 to 4 fill the gallery, 5 to 9 fill the list, and 10
        // and 11 are not shown; with 3 articles the gallery gets 3 and the list starts empty.
        int size = 5;
        flowArticles = new ArrayList<EditorArticle>();
        for (int i = 0; i < size && i < ArticleList.size(); i++) {
            // These seven fields are the list's; it carries no position, size or articlepath, so
            // the click handlers pass none and the article opens without previous/next.
            fa = new EditorArticle();
            fa.setArticleName(ArticleList.get(i).getArticleName());
            fa.setMname(ArticleList.get(i).getMname());
            fa.setIssueid(ArticleList.get(i).getIssueid());
            fa.setAid(ArticleList.get(i).getAid());
            fa.setArticleImgPath(ArticleList.get(i).getArticleImgPath());
            fa.setDesc(ArticleList.get(i).getDesc());
            fa.setIssn(ArticleList.get(i).getIssn());
            flowArticles.add(fa);
        }
        galleryView = new GalleryView(context, flowArticles);
        linearLayout.addView(galleryView);
        // The clicked item comes from the gallery's own adapter; its aid gives the detail URL
        // through UrlUtil.
        galleryView.myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                EditorArticle article = (EditorArticle) parent
                        .getItemAtPosition(position);
                String path = UrlUtil.getAidUrl(article.getAid());
                Intent in = new Intent(context, DetailArticleActivity.class);
                in.putExtra("position", article.getPosition());
                in.putExtra("size", article.getSize());
                in.putExtra("aid", article.getAid());
                in.putExtra("issn", article.getIssn());
                in.putExtra("issueid", article.getIssueid());
                in.putExtra("detailpath", path);
                in.putExtra("mname", article.getMname());
                in.putExtra("articlepath", article.getArticlepath());
                context.startActivity(in);
            }
        });
        for (int i = 5; i < 10 && i < ArticleList.size(); i++) {
            fa = new EditorArticle();
            fa.setArticleName(ArticleList.get(i).getArticleName());
            fa.setMname(ArticleList.get(i).getMname());
            fa.setIssueid(ArticleList.get(i).getIssueid());
            fa.setAid(ArticleList.get(i).getAid());
            fa.setArticleImgPath(ArticleList.get(i).getArticleImgPath());
            fa.setDesc(ArticleList.get(i).getDesc());
            fa.setIssn(ArticleList.get(i).getIssn());

            remainArticleList.add(fa);

        }
        ad = new ArticleAdapter(context, remainArticleList);
        // The header is added before the adapter is set and is marked not selectable, so taps on
        // it produce no item click.
        lv.addHeaderView(view, null, false);
        lv.setAdapter(ad);
        View footerView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.list_page_load, null, false);
        // The footer has its own click listener rather than going through the list's item
        // listener; it raises the page number first, so the task reads the new value from the
        // field.
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("currentPage", "currentPage=" + currentPage);
                currentPage = currentPage + 1;
                new getNextPageTask().execute(0);
            }
        });
        lv.addFooterView(footerView);
        ad = new ArticleAdapter(context, remainArticleList);
        lv.setAdapter(ad);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list header takes the first position
                EditorArticle article = remainArticleList.get(position - 1);
                String path = UrlUtil.getAidUrl(article.getAid());
                Intent in = new Intent(context, DetailArticleActivity.class);
                in.putExtra("position", article.getPosition());
                in.putExtra("size", article.getSize());
                in.putExtra("aid", article.getAid());
                in.putExtra("issn", article.getIssn());
                in.putExtra("issueid", article.getIssueid());
                in.putExtra("detailpath", path);
                in.putExtra("mname", article.getMname());
                in.putExtra("articlepath", article.getArticlepath());
                context.startActivity(in);
            }
        });
        // Closes the dialog shown in the constructor.
        pd.dismiss();
    }

    /**
     * Null from a failed fetch is skipped; otherwise the whole page, however many items it has,
     * goes to the end of remainArticleList and the adapter redraws.
     */
    private void dataAppend(List<EditorArticle> articleList) {
        if (articleList != null) {
            remainArticleList.addAll(articleList);
            ad.notifyDataSetChanged();
        }
    }

    class LoaderPage extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            int fileSize;
            try {
                final FileDownloader loader = new FileDownloader(
                        "http://www.magazine.example/client/utf8/magazine_recmd_no_limit.jsp?CURRENTPAGE=1", null, "");
                // The size reported for the page-1 URL serves as a change marker, compared with
                // the stored edSize before any parsing.
                fileSize = loader.getFileSize();
                Log.e("fileSize", "fileSize=" + fileSize);
                // Refetch when the remote size is unknown, has changed, or the cache file is gone.
                // The new size is stored once page 1 is fetched and written to edFile.
                if (fileSize == -1 || sp.getInt("edSize", 0) != fileSize
                        || !edFile.exists()) {
                    // First launch example: edSize is still 0, so any reported size other than 0
                    // forces this fetch. A size of -1 is stored too, and on a later offline start
                    // that nonzero -1 counts as a recorded download, so the cache is read.
                    ArticleList = NetUtil.geted(PATH);
                    pagecount = Integer.parseInt(XmlParser.getedcount());
                    // The file is written before the size is committed, so an exception anywhere
                    // in this block leaves edSize unchanged and the next start fetches again.
                    StreamTool.saveBuffer(edFile, ArticleList);
                    SharedPreferences.Editor sed = sp.edit();
                    sed.putInt("edSize", fileSize);
                    sed.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is always null, so onPostExecute always takes its else branch and reads
            // ArticleList back from edFile whether or not this run fetched; a fresh list reaches
            // addview only through the cache file.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result != null) {
                addview();
            } else {
                try {
                    // Runs on the UI thread; if reading fails, the failure is only logged and
                    // ArticleList keeps whatever it held, possibly the list fetched in
                    // doInBackground.
                    ArticleList = (List<EditorArticle>) StreamTool
                            .useBuffer(edFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addview();
            }
            super.onPostExecute(result);
        }
    }

    private class getNextPageTask extends AsyncTask<Integer, String, Integer> {
        protected Integer doInBackground(Integer... num) {
            // The page number is read from the field when the task runs, so it is the value the
            // footer click just set.
            String path = "http://www.magazine.example/client/utf8/magazine_recmd_no_limit.jsp?CURRENTPAGE="
                    + currentPage;
            // A failed fetch appends nothing and puts the counter back.
            tempArticleList = null;
            try {
                tempArticleList = NetUtil.geted(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // An empty but non-null page still goes to dataAppend, appends nothing, and keeps the
            // raised page number.
            if (tempArticleList != null) {
                dataAppend(tempArticleList);
            } else {
                // Failure example: at page 2 a click raises the counter to 3, the fetch throws,
                // and it drops back to 2, so the next click asks for page 3 again.
                currentPage = currentPage - 1;
            }
            super.onPostExecute(result);
        }
    }
}
