// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带文字和左右两个按钮的对话框；按钮点击交给OnButtonListener，由它决定是否cancel
 */
public class HemaButtonDialog extends Dialog {
	private TextView textView;
	private Button leftButton;
	private Button rightButton;
	private OnButtonListener buttonListener;

	public HemaButtonDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (20 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setMinimumWidth((int) (280 * density));
		textView = new TextView(context);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(pad, pad, pad, pad);
		root.addView(textView);
		LinearLayout buttons = new LinearLayout(context);
		root.addView(buttons);
		leftButton = button(buttons, "取消");
		rightButton = button(buttons, "确定");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onLeftButtonClick(HemaButtonDialog.this);
				else
					cancel();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onRightButtonClick(HemaButtonDialog.this);
				else
					cancel();
			}
		});
		setContentView(root);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private Button button(LinearLayout parent, String text) {
		Button button = new Button(getContext());
		button.setText(text);
		parent.addView(button, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setRightButtonTextColor(int color) {
		rightButton.setTextColor(color);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public interface OnButtonListener {
		void onLeftButtonClick(HemaButtonDialog dialog);

		void onRightButtonClick(HemaButtonDialog dialog);
	}
}
