/*
 * Loads a list of categories through one of three requests, chosen by the "keytype" extra. It
 * shows their names in a list and returns the tapped entry's name and id. onCreate fires the
 * request once. The framework callbacks show the progress bar around any of the three list
 * requests and hide it afterwards. The success callback replaces types and builds the adapter from
 * it, so list positions line up with entries in types.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.TypeInfor;

/**
 * 选择分类：keytype为模块类型（4私人定制、5人人快递，其余按keyid取商品分类），返回"name"和"id"
 */
public class SelectTypeActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ListView listView;
	private ProgressBar progressBar;

	private String keytype;
	private String keyid;
	/**
	 * Replaced as a whole on a non-empty result. The click handler indexes it by list position, so
	 * it must stay in the same order as the adapter's names.
	 */
	private ArrayList<TypeInfor> types = new ArrayList<TypeInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectlist);
		super.onCreate(savedInstanceState);
		// Reads keytype and keyid, which only getExras assigns, so this call has to come after
		// that has run.
		getTypeList();
	}

	private void getTypeList() {
		// Only "4" and "5" select the other two requests. Any other value, including a missing
		// extra (null), requests goods categories for keyid.
		if ("4".equals(keytype))
			getNetWorker().personTypeList();
		else if ("5".equals(keytype))
			getNetWorker().deliveryTypeList();
		else
			getNetWorker().goodsTypeList(keyid);
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
		keyid = mIntent.getStringExtra("keyid");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		title.setText("选择分类");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TypeInfor type = types.get(position);
				Intent it = new Intent();
				it.putExtra("name", type.getName());
				it.putExtra("id", type.getId());
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The three list requests are treated alike in every callback; other request kinds are
		// ignored.
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case GOODS_TYPE_LIST:
		case PERSON_TYPE_LIST:
		case DELIVERY_TYPE_LIST:
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case GOODS_TYPE_LIST:
		case PERSON_TYPE_LIST:
		case DELIVERY_TYPE_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case GOODS_TYPE_LIST:
		case PERSON_TYPE_LIST:
		case DELIVERY_TYPE_LIST:
			ArrayList<TypeInfor> result = ((HemaArrayResult<TypeInfor>) baseResult).getObjects();
			// On a missing or empty list, only the dialog appears; the earlier types and adapter
			// stay as they were.
			if (result == null || result.size() == 0) {
				showTextDialog("抱歉，暂时没有分类");
				return;
			}
			types = result;
			ArrayList<String> names = new ArrayList<String>();
			for (TypeInfor type : types)
				names.add(type.getName());
			// Each row uses listitem_select, with the name written into its textview.
			listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.listitem_select,
					R.id.textview, names));
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case GOODS_TYPE_LIST:
		case PERSON_TYPE_LIST:
		case DELIVERY_TYPE_LIST:
			showTextDialog("获取分类失败");
			break;
		default:
			break;
		}
	}
}
