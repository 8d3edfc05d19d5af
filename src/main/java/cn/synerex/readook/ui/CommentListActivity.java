/*
 * Shows the comments for one item, whose id and display name arrive in the launching intent,
 * loading them a page at a time through CommentTask on a background thread and appending each page
 * to commentList. CommentAdapter renders that list plus an optional trailing "more" row,
 * controlled by showFootView; tapping that row advances commentNow and fetches the next page.
 * Posting goes through CommentPostTask, whose parsed result chooses a success or failure dialog.
 * The success dialog clears the input and reloads page one. The scroll callbacks, the tasks'
 * onPostExecute and the adapter all share commentList, commentNow, commentTotal and showFootView
 * on the UI thread.
 */
package cn.synerex.readook.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.Comment;
import cn.synerex.readook.utils.CommentsBackHandler;
import cn.synerex.readook.utils.CommentsContentHelper;
import cn.synerex.readook.utils.CommonUtils;
import cn.synerex.readook.utils.NetUtil;
import cn.synerex.readook.utils.XmlNetTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 展示评论列表
 */
public class CommentListActivity extends ListActivity implements AbsListView.OnScrollListener, View.OnClickListener {
	private static final int DIALOG_SUCCESS_ID = 101;
	private static final int DIALOG_FAILED_ID = 102;
	/**
	 * Upper bound on comment length, enforced by the LengthFilter installed on the input box in
	 * initData.
	 */
	private static final int TEXT_MAX_LENGTH = 140;
	/**
	 * One past the index of the last visible row, updated by onScroll and checked by
	 * onScrollStateChanged.
	 */
	int lastItem;
	private List<Comment> commentList = new ArrayList<Comment>();

	private LayoutInflater inflater;
	/**
	 * Only ever assigned 1 in this class, so every refresh that uses it reloads the first page.
	 */
	private int pageIndex = 1;
    private Exception err;
	/**
	 * Total reported by the server for the latest fetched page; written on the background thread
	 * in CommentTask.
	 */
	private int commentTotal;
	/**
	 * Number of the most recently requested page; the "more" row increments it and onPostExecute
	 * compares it with commentTotal.
	 */
	private int commentNow;
	private Context context;
	private CommentsContentHelper commentHelper;

	private Button postButton;
	private EditText userEdit;
    private String ImageName;
	private String id;

	// 是否在列表底部显示“更多”项
	private boolean showFootView = false;
	private CommentAdapter commentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		inflater = getLayoutInflater();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		context = this;
		// Set before the first CommentTask starts, giving XmlNetTool an application context for
		// its network calls.
		XmlNetTool.context = getApplicationContext();
		Intent i = getIntent();
		id = i.getStringExtra("id");
		ImageName = i.getStringExtra("ImageName");
		//--------加载第一页评论--------//
		CommentTask ct = new CommentTask();
		commentNow = 1;
		ct.execute(commentNow);
		// 监听列表滚动
		getListView().setOnScrollListener(this);
		//初始化内容
		initData();
	}

	private void initData() {
		ImageView close_button = (ImageView) findViewById(R.id.go_back);
		close_button.setOnClickListener(new android.view.View.OnClickListener() {
		    @Override
		    public void onClick(
                    android.view.View v) {
		        // 直接关闭当前页面
		    	finish();
		    }
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(ImageName);
		// 文本输入部分
		userEdit = (EditText) findViewById(R.id.comment_list_edittext);
		InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(TEXT_MAX_LENGTH)};
		userEdit.setFilters(filters);

		postButton = (Button) findViewById(R.id.comment_list_postcomment_button);
		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发表评论
				if (TextUtils.isEmpty(userEdit.getText().toString()) || userEdit.getText().toString().trim().length()==0) {
					Toast toast =Toast.makeText(context, getString(R.string.tip_notnull_comment), Toast.LENGTH_SHORT);
					toast.show();
				} else if(!NetUtil.checkNet(context)){
                    Toast.makeText(CommentListActivity.this,R.string.msg_network_failure, Toast.LENGTH_SHORT).show();
                }else {
					new CommentPostTask().execute(userEdit.getText().toString());
				}
			}
		});
		// Starts disabled; the TextWatcher below enables it only while the text contains a
		// non-whitespace character.
		postButton.setEnabled(false);

		userEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ((!TextUtils.isEmpty(s)) && s.toString().trim().length()!=0) {
					postButton.setEnabled(true);
				} else {
					postButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ListView listView = getListView();
		// Hides the soft keyboard when the list is touched; returning false lets the ListView
		// still handle scrolling and clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hide the keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);
				}
				return false;
			}
		});
		
	}

	private void getCommentPage(int pageIndex) {
		CommentTask commentTask = new CommentTask();
		commentTask.execute(pageIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 1 with RESULT_OK reloads page 1, and CommentTask then clears
		// the list before refilling it.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			pageIndex = 1;
			getCommentPage(pageIndex);
		}
	}

	@SuppressWarnings({"deprecation" })
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_SUCCESS_ID:
			// 评论成功后展示的对话框，确认后刷新评论列表
			AlertDialog.Builder success_dialog = new AlertDialog.Builder(this);
			success_dialog.setIcon(android.R.drawable.ic_dialog_alert);
			success_dialog.setTitle(getString(R.string.tip_system_tip));
			success_dialog.setMessage(getString(R.string.comment_success));
			success_dialog.setPositiveButton(R.string.common_button_confirm,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:// "确认"按钮
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// 隐藏软键盘
						imm.hideSoftInputFromWindow(userEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// 清空内部编辑框中的内容
						userEdit.setText("");
						// 刷新列表
						commentNow = pageIndex;
						getCommentPage(pageIndex);
						break;
					default:
						break;
					}
				}
			});
			// 按返回键关闭提示框
			success_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean reVal = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// 隐藏软键盘
						imm.hideSoftInputFromWindow(userEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						//清空内部编辑框中的内容
						userEdit.setText("");
						// 刷新列表
						commentNow = pageIndex;
						getCommentPage(pageIndex);
						// Consuming the back key stops the default cancel handling, since the
						// dialog is already dismissed and the refresh started.
						reVal = true;
					}
					return reVal;
				}
			});

			dialog = success_dialog.create();
			break;
		case DIALOG_FAILED_ID:
			AlertDialog.Builder failed_dialog = new AlertDialog.Builder(this);
			failed_dialog.setIcon(android.R.drawable.ic_dialog_alert);
			failed_dialog.setTitle(getString(R.string.tip_system_tip));
			failed_dialog.setMessage(getString(R.string.tip_comment_faild));
			// The empty listener leaves dismissal to the dialog's default button behavior; the
			// typed text is kept so the user can retry.
			failed_dialog.setPositiveButton(R.string.common_button_confirm,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = failed_dialog.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private class CommentTask extends AsyncTask<Integer, Integer, List<Comment>> {
		private ProgressDialog pbarLoading;
		int index; 
		@Override
		protected List<Comment> doInBackground(Integer... params) {
			// Runs off the UI thread, yet writes commentHelper and commentTotal, which the UI
			// thread also reads.
			index = params[0];
			commentHelper = new CommentsContentHelper(id, index);
			List<Comment> result = commentHelper.getComments();
			 commentTotal = commentHelper.getCommentTotal();  
			return result;
		}

		@Override
		protected void onPostExecute(List<Comment> result) {
			// Example: with commentTotal 3 and commentNow 1 the footer is shown; once commentNow
			// reaches 3 this does not set it, and onClick has already cleared it before that
			// fetch.
			if ((commentTotal > 1) & (commentTotal != commentNow)) {
				showFootView = true;
			}
			try {
				if ((context != null) && (pbarLoading != null)) {
					pbarLoading.dismiss();
				}
				TextView tvCommentError = (TextView) findViewById(R.id.tvCommentError);
				if (result == null || result.size() <= 0) {
					tvCommentError.setText(getString(R.string.tip_no_comment));
				} else {
					// Page 1 means a fresh load or a refresh, so old entries are dropped instead
					// of being duplicated; later pages are appended.
					if (index == 1) {
						commentList.clear();
					}
					tvCommentError.setText("");
					commentList.addAll(result);
					// A new adapter is attached on every non-empty page; getCount and getView read
					// commentList directly, so the adapter holds no copy.
					commentAdapter =  new CommentAdapter();
                    // 加入Adapter
                    setListAdapter(commentAdapter);
				}
				commentAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			pbarLoading = new ProgressDialog(context);
			pbarLoading.setMessage(getString(R.string.tip_get_comment));
			pbarLoading.setCancelable(true);
			pbarLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the loading dialog stops the fetch and closes the whole screen.
					CommentTask.this.cancel(true);
					finish();
				}
			});
			pbarLoading.show();
		}
	}

	
	private class CommentPostTask extends AsyncTask<String, String, String> {
		ProgressDialog pbarLoading;
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread: sends the text for this item id, then parses the XML reply
			// into a CommentsBackHandler and returns its result field.
			String con = String.valueOf(params[0]);
			// 提交评论内容
			String xml = XmlNetTool.postCommentContent(id,con);
			CommentsBackHandler commentsBackHandler;
			try {
				commentsBackHandler = (CommentsBackHandler) CommonUtils
						.parseXml(xml, CommentsBackHandler.class);
				return commentsBackHandler.get_result();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			// Any parse or I/O failure gives null, which onPostExecute treats as a failed post.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pbarLoading.dismiss();
			// The constant is on the left so a null result falls through to the failure dialog.
			if ("ok".equals(result)) {
				showDialog(DIALOG_SUCCESS_ID);
			} else {
				showDialog(DIALOG_FAILED_ID);
			}

		}

		@Override
		protected void onPreExecute() {
			pbarLoading = new ProgressDialog(context);
			pbarLoading.setMessage(getString(R.string.tip_comment_submiting));
			pbarLoading.setCancelable(true);
			pbarLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the submit dialog stops the post and closes the screen.
					CommentPostTask.this.cancel(true);
					finish();
				}
			});
			pbarLoading.show();
		}
	}

	// 记录最后一个可见项的位置
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with row 5 at the top and 10 rows visible, lastItem is 15.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer appears only when the list has stopped scrolling, the last adapter row is
		// visible and lastItem is still below commentTotal.
		if ((lastItem >= commentAdapter.getCount()) && (lastItem < commentTotal)) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				showFootView = true;
				commentAdapter.notifyDataSetChanged();
			}
		}
	}

	// 点击“更多”按钮时触发
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.more) {
			// Hiding the footer first keeps it from being tapped again while the next page is
			// loading; that page has an index above 1, so its comments are appended.
			showFootView = false;
			commentNow++;
			getCommentPage(commentNow);
		}
	}

	// 此处实现一个Adapter，供ListView使用
	class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (commentList != null) {
				// One extra position is reported for the "more" row while showFootView is set.
				return showFootView ? commentList.size() + 1 : commentList.size();
			} else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are unused; getView reads commentList by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View commentView;
			// 添加评论项
			if (showFootView && (position >= commentList.size())) {
				// convertView is never reused, so every row is inflated anew.
				commentView = inflater.inflate(R.layout.footview_more, null);
				commentView.setOnClickListener(CommentListActivity.this);
			} else {
				commentView = inflater.inflate(R.layout.comment_list_item, null);
				Comment comment = commentList.get(position);
				// Null entries still get an inflated row, left with the layout's default text.
				if (comment != null) {
					TextView tvComment_content = (TextView) commentView.findViewById(R.id.tvComment_content);
					TextView tvComment_time = (TextView) commentView.findViewById(R.id.tvComment_time);
					tvComment_content.setText(comment.getContent());
					tvComment_time.setText(comment.getDate());
				}
			}
			return commentView;
		}
	}

}
