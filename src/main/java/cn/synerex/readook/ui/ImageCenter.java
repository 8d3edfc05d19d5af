/*
 * Builds a paged list of image albums in an inflated layout, caching the first page to an XML file
 * on external storage and reading that file when offline. The constructor inflates the shared
 * static view and wires the flip button. When flag is 1, it either reads the cache (no network but
 * a recorded size) or starts LoaderPage. LoaderPage refreshes the cache only when the remote size
 * changed or the file is missing, then onPostExecute loads the list from the file and calls
 * addview. addview attaches the adapter, the load-more footer and item clicks; later pages go
 * through getNextPageTask and dataAppend.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.ImageItem;
import cn.synerex.readook.down.FileDownloader;
import cn.synerex.readook.slidingUI.FlipperLayout;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.StreamTool;
import cn.synerex.readook.utils.XmlParser;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ImageCenter {
	/**
	 * Static, so getView returns the view of the most recently constructed instance; each
	 * constructor overwrites it.
	 */
	private static View mAppsCenter;
	private ImageView mFlip;
	private TextView tv;
	private LayoutInflater inflater;
	Bitmap loadingBitmap;
	FinalBitmap fb;
	Context context;
	View footerView;
	private String name;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private int currentPage;
	private int pagecount;
	/**
	 * Set by the adapter constructor to the same list object as ImageItemList, so items appended
	 * in dataAppend are seen by the adapter without rebuilding it.
	 */
	private List<ImageItem> AdapterImageItem;
	List<ImageItem> ImageItemList;
	articleAdapter articleAdapter;
	private SharedPreferences sp;
	ListView lv;
	File ImageFile;
	ProgressDialog pd;
	List<ImageItem> tempImageItemList;

	public ImageCenter(Context context, int flag) {
		this.context = context;
		mAppsCenter = LayoutInflater.from(context).inflate(
				R.layout.appscenter, null);
		findViewById();
		setListener();
		// Only flag 1 loads data; any other value just builds the view and the flip listener.
		if (flag == 1) {
			this.loadingBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.favoriteimg);
			fb = FinalBitmap.create(context);
			currentPage = 1;
			// "imageSize" holds the remote size recorded at the last cache write; 0 means nothing
			// has been recorded yet.
			sp = context.getSharedPreferences("appSize", Context.MODE_APPEND);
			ImageFile = new File(
					Environment.getExternalStorageDirectory()
							+ "/MDCEbook/ImageCenter.xml");
			pd = new ProgressDialog(context);
			pd.setMessage("数据加载中，请稍后.....");
			pd.show();
			if (!NetUtil.checkNet(context)) {
				// Offline with no recorded size there is nothing to show, so the dialog is closed
				// and the network error is shown instead.
				if (sp.getInt("imageSize", 0) == 0) {
					pd.dismiss();
					CommonUtils.alertNetError(context);
				} else {
					try {
						ImageItemList = (List<ImageItem>) StreamTool
								.useBuffer(ImageFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
					addview();
				}
			} else {
				// the task checks the size and reads the cache or the first page
				new LoaderPage().execute((Void[]) null);
			}
		}

	}

	private void addview() {
		// Adds a footer and listeners on every call, so it is meant to run once per loaded list;
		// it also closes the progress dialog opened in the constructor.
		articleAdapter = new articleAdapter(context, ImageItemList);
		this.lv.setAdapter(articleAdapter);
		footerView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_page_load, null, false);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page number is raised before the task starts because the task builds its URL
				// from currentPage; the first click on page 1 therefore requests page 2.
				currentPage++;
				new getNextPageTask().execute(0);
			}
		});
		lv.addFooterView(footerView);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageItem item = ImageItemList.get(position);
				// The whole image URL list goes to ImageActivity as a String array, together with
				// the item's id and name.
				List<String> imglist = item.getImageList();
				Intent in = new Intent(context, ImageActivity.class);
				in.putExtra("images",
						imglist
								.toArray(new String[imglist.size()]));
				in.putExtra("id", item.getID());
				in.putExtra("ImageName", item.getName());
				context.startActivity(in);
			}
		});
		pd.dismiss();
	}

	private void dataAppend(List<ImageItem> itemList) {
		if (itemList != null) {
			ImageItemList.addAll(itemList);
			// The footer goes away once currentPage reaches pagecount. pagecount is only set when
			// LoaderPage refreshes the cache; otherwise it keeps its default 0, so the first
			// appended page removes the footer.
			if (currentPage >= pagecount) {
				lv.removeFooterView(footerView);
			}
			articleAdapter.notifyDataSetChanged();
		}
	}

	private void findViewById() {
		this.mFlip = (ImageView) mAppsCenter.findViewById(R.id.appscenter_flip);
		this.tv = (TextView) mAppsCenter.findViewById(R.id.app_tv);
		this.tv.setText(R.string.Image_center_title);
		this.lv = (ListView) mAppsCenter.findViewById(R.id.listview);
	}

	private void setListener() {
		this.mFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	public static View getView() {
		return mAppsCenter;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}

	class LoaderPage extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				FileDownloader loader = new FileDownloader(
						"http://m.ebooks.example/mms/pic.php?page=1", null, "");
				int fileSize = loader.getFileSize();
				// Refresh when the size is unknown (-1), differs from the stored one, or the file
				// is missing. For example, with a stored 5120, a remote 5120 and the file present,
				// nothing is downloaded.
				if (fileSize == -1 || sp.getInt("imageSize", 0) != fileSize
						|| !ImageFile.exists()) {
					ImageItemList = NetUtil
							.getImageList("http://m.ebooks.example/mms/pic.php?page=1");
					// Read after getImageList, which is the call that fills what XmlParser
					// reports.
					pagecount = Integer.parseInt(XmlParser.getImagecount());
					StreamTool.saveBuffer(ImageFile, ImageItemList);
					SharedPreferences.Editor editor = sp.edit();
					// The size is stored even when it is -1, so the next run compares against -1.
					editor.putInt("imageSize", fileSize);
					editor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always returns null, so onPostExecute always takes the branch that reads the cache
			// file, picking up either the freshly saved list or the older one.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				addview();
			} else {
				try {
					ImageItemList = (List<ImageItem>) StreamTool
							.useBuffer(ImageFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed read leaves the list null, and the user gets the network error instead
				// of an empty list.
				if (ImageItemList != null) {
					addview();
				} else {
					pd.dismiss();
					CommonUtils.alertNetError(context);
				}
			}
			super.onPostExecute(result);
		}
	}

	static class ViewHolder {
		ImageView coverImage;
		TextView articleTitle;
	}

	class articleAdapter extends BaseAdapter {
		public articleAdapter(Context context, List<ImageItem> itemlist) {
			AdapterImageItem = itemlist;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return AdapterImageItem != null ? AdapterImageItem.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return AdapterImageItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row caches its child views in a ViewHolder stored as the row's tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_image_item, null);
				holder = new ViewHolder();
				holder.coverImage = (ImageView) convertView
						.findViewById(R.id.img);
				holder.articleTitle = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageItem item = AdapterImageItem.get(position);
			String title = item.getName();
			// The first image URL is the cover, so every item needs at least one image.
			String url = item.getImageList().get(0);
			holder.coverImage.setTag(url);
			// FinalBitmap shows loadingBitmap until the URL's image is loaded into the view.
			fb.display(holder.coverImage, url, loadingBitmap);
			holder.articleTitle.setText(title);
			return convertView;
		}
	}

	private class getNextPageTask extends AsyncTask<Integer, String, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// currentPage was already advanced by the footer click.
			String url = "http://m.ebooks.example/mms/pic.php?page=" + currentPage;
			try {
				tempImageItemList = NetUtil.getImageList(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// dataAppend skips a null list, so a fetch that never produced a list leaves the
			// screen unchanged.
			if (tempImageItemList != null) {
				dataAppend(tempImageItemList);
			}
			super.onPostExecute(result);
		}
	}
}
