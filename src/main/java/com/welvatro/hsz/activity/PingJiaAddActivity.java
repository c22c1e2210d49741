/*
 * Review-writing screen: the user taps a star score from 1 to 5, picks one of three reply types,
 * types up to 140 characters and attaches pictures, each compressed by a background task before it
 * joins imageLists. Submitting sends replyAdd, and its success returns an id kept in pubid.
 * Pictures are then uploaded one per request, and each FILE_UPLOAD success starts the next upload
 * until imageLists is empty. Then a success dialog shows and the screen closes a second later. All
 * compressed files, uploaded or not, are deleted in onDestroy.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.AddImageAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.CityGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 评价添加页
 */
public class PingJiaAddActivity extends BaseActivity{
	private ImageButton left;
	private Button right;
	private TextView title;
	private ImageView star_0,star_1,star_2,star_3,star_4;
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private RelativeLayout layout_0,layout_1,layout_2;
	private ImageView image_0,image_1,image_2;
	private TextView text_0,text_1,text_2,text_count;
	private EditText editText;
	/**
	 * Stays empty until a star is tapped; the submit button refuses to send while it is empty.
	 */
	private String score = "";// 分数
	/**
	 * Starts at "1", the same value a tap on layout_0 sets.
	 */
	private String replytype = "1";
	private String content = "";// 内容
	private View rootView;
	private CityGridView gridView;
	private HemaImageWay imageWay;
	/**
	 * Compressed paths still waiting for upload; the adapter holds this same list, so every change
	 * must be followed by notifyDataSetChanged to show.
	 */
	private ArrayList<String> imageLists = new ArrayList<String>();
	/**
	 * Paths already sent; kept only so onDestroy can delete their files.
	 */
	private ArrayList<String> uploadedLists = new ArrayList<String>();
	/**
	 * Number of compression tasks still running; it is changed only in onPreExecute and
	 * onPostExecute, which run on the main thread.
	 */
	private int compressCount = 0;
	private AddImageAdapter imageAdapter;
	
	/**
	 * pubid is filled from the REPLY_ADD response and sent as the target of each picture upload.
	 */
	private String keytype,keyid,pubid;
	private User user;
	/**
	 * Sequence number sent with each upload: 0 for the first picture, 1 for the next, and so on.
	 */
	private int orderby = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; rootView and gridView, used below, are assigned
		// only in findView from this layout.
		setContentView(R.layout.activity_addpingjia);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		imageWay = new HemaImageWay(mContext, 1, 2) {
			@Override
			public void album() {
				// The album picker returns its choice to onActivityResult, with at most 4 pictures
				// per pick.
				Intent it = new Intent(mContext, AlbumActivity.class);
				it.putExtra("limitCount", 4);
				startActivityForResult(it, albumRequestCode);
			}
		};
		// The adapter gets the live imageLists instance rather than a copy of its contents.
		imageAdapter = new AddImageAdapter(mContext, rootView, imageLists, "1");
		gridView.setAdapter(imageAdapter);
	}
	
	public void showImageWay() {
		imageWay.show();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the temporary compressed files, both those still pending and those already
		// uploaded.
		deleteCompressPics();
		super.onDestroy();
	}
	
	/** 删除压缩过的所有图片 */
	private void deleteCompressPics() {
		for (String imagePath : imageLists) {
			File file = new File(imagePath);
			file.delete();
		}
		for (String imagePath : uploadedLists) {
			File file = new File(imagePath);
			file.delete();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored, and super is called only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 相册
				album(data);
				break;
			case 2:// 拍照图片的回传
				camera();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void camera(){
		// The camera photo path comes from imageWay and goes through the same compression as album
		// pictures.
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}
	
	private void album(Intent data) {
		if (data != null) {
			// The picker puts the chosen paths under "images"; a missing intent or list adds
			// nothing.
			ArrayList<String> imgList = data
					.getStringArrayListExtra("images");
			if (imgList != null) {
				for (String img : imgList) {
					log_i(img);
					// Each picked path gets its own compression task. The progress dialog stays
					// shown until the last running task finishes.
					new CompressPicTask().execute(img);
				}
			}
		}
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Each upload in the chain shows its own dialog, and callAfterDataBack closes it.
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片...");
			break;
		case REPLY_ADD:
			showProgressDialog("正在提交...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case REPLY_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// Upload chain: with 3 pictures, the replyAdd success sends picture 1 (orderby 0).
			// Each upload success then sends the next, pictures 2 and 3 with orderby 1 and 2. The
			// success after picture 3 finds the list empty and finishes.
			if(imageLists.size()>0){
				fileUpload();
			}else{
				showTextDialog("提交成功");
				// The one-second delay leaves the success dialog visible; only keytype "2" also
				// returns RESULT_OK with the starting intent.
				title.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if("2".equals(keytype)){
							setResult(RESULT_OK, mIntent);
							finish();
						}else{
							finish();
						}
					}
				}, 1000);
			}
			break;
		case REPLY_ADD:
			HemaArrayResult<String> sResult = (HemaArrayResult<String>)baseResult;
			// The first object of the reply result is taken as the new review's id, which the
			// uploads need.
			pubid = sResult.getObjects().get(0);
			// Without pictures the review is complete at once; otherwise the upload chain starts
			// here.
			if(imageLists.size()>0){
				fileUpload();
			}else{
				showTextDialog("提交成功");
				title.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if("2".equals(keytype)){
							setResult(RESULT_OK, mIntent);
							finish();
						}else{
							finish();
						}
					}
				}, 1000);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs a non-empty imageLists and a pubid set. It sends the head of the list, then moves that
	 * path into uploadedLists, so the next call takes the following picture.
	 */
	private void fileUpload() {
		String token = user.getToken();
		String imagePath = imageLists.get(0);
		getNetWorker().fileUpload(token, "2", pubid, "0",String.valueOf(orderby), "无", imagePath);
		orderby++;
		imageLists.remove(imagePath);
		uploadedLists.add(imagePath);
	}
	

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// A failed upload only shows a message; no further upload is started, and the remaining
		// paths stay in imageLists.
		case FILE_UPLOAD:
			showTextDialog("上传图片失败");
			break;
		case REPLY_ADD:
			showTextDialog("添加评论失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		rootView = findViewById(R.id.father);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		star_0 = (ImageView) findViewById(R.id.imageview_0);
		star_1 = (ImageView) findViewById(R.id.imageview_1);
		star_2 = (ImageView) findViewById(R.id.imageview_2);
		star_3 = (ImageView) findViewById(R.id.imageview_3);
		star_4 = (ImageView) findViewById(R.id.imageview_4);
		images.add(0, star_0);
		images.add(1, star_1);
		images.add(2, star_2);
		images.add(3, star_3);
		images.add(4, star_4);
		layout_0 = (RelativeLayout) findViewById(R.id.layout_0);
		layout_1 = (RelativeLayout) findViewById(R.id.layout_1);
		layout_2 = (RelativeLayout) findViewById(R.id.layout_2);
		image_0 = (ImageView) findViewById(R.id.imageview_5);
		image_1 = (ImageView) findViewById(R.id.imageview_6);
		image_2 = (ImageView) findViewById(R.id.imageview_7);
		text_0 = (TextView) findViewById(R.id.textview_0);
		text_1 = (TextView) findViewById(R.id.textview_1);
		text_2 = (TextView) findViewById(R.id.textview_2);
		editText = (EditText) findViewById(R.id.edittext);
		text_count = (TextView) findViewById(R.id.textview);
		gridView = (CityGridView) findViewById(R.id.gridview);
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
		keyid = mIntent.getStringExtra("keyid");
	}

	@Override
	protected void setListener() {
		title.setText("评价");
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("评价");
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content = editText.getText().toString();
				// Score is checked before content, so a form missing both reports the score first.
				if(isNull(score)){
					showTextDialog("请进行评分");
				}else if(isNull(content)){
					showTextDialog("请填写评价内容");
				}else {
					// Pictures are not sent here; they go only after this request succeeds and
					// gives a pubid.
					getNetWorker().replyAdd(user.getToken(), keytype, keyid, replytype, score, content);
				}
			}
		});
		
		setScoreListener(star_0);
		setScoreListener(star_1);
		setScoreListener(star_2);
		setScoreListener(star_3);
		setScoreListener(star_4);
		
		setReplyLisenter(layout_0);
		setReplyLisenter(layout_1);
		setReplyLisenter(layout_2);
    	
		// The filter caps input at 140 characters, and the watcher shows the current length, for
		// example "25/140".
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
    	editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				text_count.setText(new StringBuilder(String.valueOf(s.toString().length())).append("/140").toString());
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	
	/**
	 * Each of the three layouts sets replytype to "1", "2" or "3" and highlights only its own
	 * label and marker, resetting the other two.
	 */
	private void setReplyLisenter(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout_0:
					replytype = "1";
					text_0.setBackgroundResource(R.drawable.bg_reply_selected);
					text_0.setTextColor(mContext.getResources().getColor(R.color.hong));
					image_0.setVisibility(View.VISIBLE);
					
					text_1.setBackgroundResource(R.drawable.bg_reply_select);
					text_1.setTextColor(mContext.getResources().getColor(R.color.word_black));
					image_1.setVisibility(View.INVISIBLE);
					
					text_2.setBackgroundResource(R.drawable.bg_reply_select);
					text_2.setTextColor(mContext.getResources().getColor(R.color.word_black));
					image_2.setVisibility(View.INVISIBLE);
					break;
				case R.id.layout_1:
					replytype = "2";
					text_0.setBackgroundResource(R.drawable.bg_reply_select);
					text_0.setTextColor(mContext.getResources().getColor(R.color.word_black));
					image_0.setVisibility(View.INVISIBLE);
					
					text_1.setBackgroundResource(R.drawable.bg_reply_selected);
					text_1.setTextColor(mContext.getResources().getColor(R.color.hong));
					image_1.setVisibility(View.VISIBLE);
					
					text_2.setBackgroundResource(R.drawable.bg_reply_select);
					text_2.setTextColor(mContext.getResources().getColor(R.color.word_black));
					image_2.setVisibility(View.INVISIBLE);
					break;
				case R.id.layout_2:
					replytype = "3";
					text_0.setBackgroundResource(R.drawable.bg_reply_select);
					text_0.setTextColor(mContext.getResources().getColor(R.color.word_black));
					image_0.setVisibility(View.INVISIBLE);
					
					text_1.setBackgroundResource(R.drawable.bg_reply_select);
					text_1.setTextColor(mContext.getResources().getColor(R.color.word_black));
					image_1.setVisibility(View.INVISIBLE);
					
					text_2.setBackgroundResource(R.drawable.bg_reply_selected);
					text_2.setTextColor(mContext.getResources().getColor(R.color.hong));
					image_2.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
	}
	

	/**
	 * The star ids map to the scores "1" to "5" and to positions 0 to 4 in images.
	 */
	private void setScoreListener(ImageView imageView) {
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imageview_0:
					score = "1";
					setBackGround(0);
					break;
				case R.id.imageview_1:
					score = "2";
					setBackGround(1);
					break;
				case R.id.imageview_2:
					score = "3";
					setBackGround(2);
					break;
				case R.id.imageview_3:
					score = "4";
					setBackGround(3);
					break;
				case R.id.imageview_4:
					score = "5";
					setBackGround(4);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Fills every star up to position and clears the rest. For position 2, stars 0 and 1 are first
	 * cleared, then at i == 2 stars 0 to 2 are filled, and stars 3 and 4 are cleared.
	 */
	private void setBackGround(int position) {
		for (int i = 0; i < images.size(); i++) {
			if(i==position){
				for (int j = 0; j <= i; j++) {
					images.get(j).setImageResource(R.drawable.img_addreply_s);
				}
			}else {
				images.get(i).setImageResource(R.drawable.img_addreply_n);
			}
		}
	}
	
	/** 压缩图片task */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Written in doInBackground and read in onPostExecute, which runs only after the
		 * background work has finished.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				// Writes the compressed copy into the app's temp directory and returns its new
				// path.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path, 640, 640, 100, savedir, mContext);
			} catch (IOException e) {
				// Only IOException is turned into the failure code 1.
				return 1;
			}
			return 0;
		}

		protected void onPreExecute() {
			// Several tasks can run at once, one for each picked picture, and all of them share
			// the single progress dialog.
			compressCount++;
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer integer) {
			compressCount--;
			// With two tasks running, the first to finish brings the count from 2 to 1 and leaves
			// the dialog up; the second brings it to 0 and closes it.
			if (compressCount <= 0) {
				compressCount = 0;
				cancelProgressDialog();
			}
			switch (integer) {
			case 0:
				// Only a successful compression adds a path to the list and refreshes the grid; a
				// failure just shows a message.
				imageLists.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}

	}
}
