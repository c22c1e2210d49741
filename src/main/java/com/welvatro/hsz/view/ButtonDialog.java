/*
 * Shows a borderless dialog built from a layout with one text view and two buttons. Setters change
 * the texts, and each button click goes to the listener if one is set; otherwise the click just
 * cancels the dialog.
 */
package com.welvatro.hsz.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hsz.R;

/**
 * 带文字和左右两个按钮的对话框；按钮点击交给OnButtonListener，由它决定是否cancel
 */
public class ButtonDialog extends Dialog {
	private TextView textView;
	private Button leftButton;
	private Button rightButton;
	private OnButtonListener buttonListener;

	public ButtonDialog(Context context) {
		super(context);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_button);
		// A fully transparent background, so only the layout's own drawing shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		textView = (TextView) findViewById(R.id.textview);
		leftButton = (Button) findViewById(R.id.button_0);
		rightButton = (Button) findViewById(R.id.button_1);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setButtonListener works whether it is
				// called before or after show.
				if (buttonListener != null)
					buttonListener.onLeftButtonClick(ButtonDialog.this);
				else
					cancel();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onRightButtonClick(ButtonDialog.this);
				else
					cancel();
			}
		});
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

	/**
	 * Both callbacks receive this dialog, so one listener can serve several dialogs and close the
	 * right one.
	 */
	public interface OnButtonListener {
		void onLeftButtonClick(ButtonDialog dialog);

		void onRightButtonClick(ButtonDialog dialog);
	}
}
