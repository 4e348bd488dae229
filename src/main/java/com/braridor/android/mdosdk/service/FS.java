/*
 * Shows a centered dialog that asks the user to confirm a charge for a billing code, built
 * entirely in code from nine-patch assets and resource strings. The constructor stores the code,
 * handler and callback in the base class and loads the drawables; onCreate then builds the views,
 * and the OK button hands the stored values to the handler's doBilling while a spinner runs. The
 * close control works in two steps, first swapping to a confirmation text with back and cancel
 * buttons, then dismissing. Every close path ends in dismiss, which also broadcasts a cancel
 * intent.
 */
package com.braridor.android.mdosdk.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridor.android.mdosdk.utils.NinePatchUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FS extends FeeBaseView {
	private static final long serialVersionUID = 506443744205916693L;
	private LinearLayout viewLinearLayout;
	private ImageButton btnClose;

	private ProgressDialog mSpinner;

	/**
	 * Each drawable stays null if its asset cannot be decoded, so the matching view is simply
	 * drawn without that background.
	 */
	private Drawable bg = null;
	private Drawable bg2 = null;
	private Drawable btn_ok = null;
	private Drawable btn_back = null;
	private Drawable btn_close = null;
	private Drawable btn_no = null;

	private TextView billingInfo = null;
	private LinearLayout buttonLayout = null;

	/**
	 * True while the confirmation text and the back and cancel buttons are shown; a second close
	 * tap in that state dismisses the dialog.
	 */
	private boolean isBack = false;

	private SpannableString billingInfoString = null;

	private SpannableString billingInfoString2 = null;

	/**
	 * The three buttons are created once in onCreate and swapped in and out of buttonLayout
	 * instead of being rebuilt.
	 */
	private Button buttonOk = null;

	private Button buttonBack = null;

	private Button buttonCancel = null;

	public FS(final Context context, final BillingManager.BillingCode code,
			final BillingManager.BillingHandler handler, BillingCallBack callBack) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		// The subclass state must be stored before onCreate runs, since onCreate reads the billing
		// code for its text and the OK handler reads all three.
		setBillingCallBack(callBack);
		setBillingCode(code);
		setBillingHandler(handler);
		final Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		WindowManager man = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int ww = man.getDefaultDisplay().getWidth();
		// The window width is capped at 500 pixels; narrower screens get 90 percent, so a
		// 480-pixel display gives 480 - 48 = 432.
		if (ww > 500) {
			window.setLayout(500, LayoutParams.WRAP_CONTENT);
		} else {
			window.setLayout(((int) (ww - ww * 0.1)),
					LayoutParams.WRAP_CONTENT);
		}

		// Each asset is loaded in its own try block, so one missing image leaves only that
		// drawable null and the rest still load.
		try {
			bg = NinePatchUtils.decodeDrawableFromAsset(this.getContext(),
					"ddo/images/bg.9.png");
		} catch (Exception e) {
			Log.e("FS", "BG2.PNG NOT FOUND");
		}
		try {
			bg2 = NinePatchUtils.decodeDrawableFromAsset(this.getContext(),
					"ddo/images/bg2.9.png");
		} catch (Exception e) {
			Log.e("FS", "BG.PNG NOT FOUND");
		}
		try {
			btn_ok = NinePatchUtils.decodeDrawableFromAsset(this.getContext(),
					"ddo/images/btn_ok.9.png");
		} catch (Exception e) {
			Log.e("FS", "BTN_OK.PNG NOT FOUND");
		}
		try {
			btn_back = NinePatchUtils.decodeDrawableFromAsset(this.getContext(),
					"ddo/images/btn_back.9.png");
		} catch (Exception e) {
			Log.e("FS", "BTN_OK.PNG NOT FOUND");
		}

		try {
			btn_no = NinePatchUtils.decodeDrawableFromAsset(this.getContext(),
					"ddo/images/btn_no.9.png");
		} catch (Exception e) {
			Log.e("FS", "BTN_OK.PNG NOT FOUND");
		}

		try {
			btn_close = NinePatchUtils.decodeDrawableFromAsset(
					this.getContext(), "ddo/images/btn_close.9.png");
		} catch (Exception e) {
			Log.e("FS", "BTN_OK.PNG NOT FOUND");
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 连接提示框;
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("请稍候......");
		// Any key event on the spinner, including back, closes the whole billing dialog through
		// onBack; returning false leaves the event unconsumed.
		mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				onBack();
				return false;
			}
		});

		viewLinearLayout = new LinearLayout(getContext());
		viewLinearLayout.setGravity(Gravity.CENTER);
		viewLinearLayout.setBackgroundDrawable(bg);
		viewLinearLayout.setOrientation(LinearLayout.VERTICAL);
		viewLinearLayout.setPadding(10, 5, 10, 10);

		// 标题
		LinearLayout layoutTitle = new LinearLayout(getContext());
		btnClose = new ImageButton(getContext());
		btnClose.setBackgroundDrawable(btn_close);
		// First tap swaps to the confirmation text and the back and cancel buttons; a tap while
		// isBack is set dismisses the dialog.
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isBack) {
					onBack();
				} else {
					isBack = true;
					billingInfo.setText(billingInfoString2);
					buttonLayout.removeAllViewsInLayout();
					buttonLayout.addView(buttonBack);
					buttonLayout.addView(buttonCancel);
				}
			}
		});
		layoutTitle.setGravity(Gravity.RIGHT);
		final TextView textTitle = new TextView(getContext());
		// The blank title text carries the same handler as the close button, so tapping the empty
		// title area behaves like tapping close.
		textTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isBack) {
					onBack();
				} else {
					isBack = true;
					billingInfo.setText(billingInfoString2);
					buttonLayout.removeAllViewsInLayout();
					buttonLayout.addView(buttonBack);
					buttonLayout.addView(buttonCancel);
				}
			}
		});
		textTitle.setText("          ");
		textTitle.setGravity(Gravity.CENTER);
		layoutTitle.addView(textTitle, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutTitle.setPadding(3, 3, 3, 3);
		layoutTitle.addView(btnClose, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		viewLinearLayout.addView(layoutTitle, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 正文
		LinearLayout layoutContent = new LinearLayout(getContext());
		String dmoInfo1 = BillingManager.getInstance().getResource(
				"dmo_billing_info_sms_1", "");
		String dmoInfo2 = BillingManager.getInstance().getResource(
				"dmo_billing_info_sms_2", getBillingCode().getProductName());
		String dmoInfo3 = BillingManager.getInstance().getResource(
				"dmo_billing_info_sms_3", getBillingCode().getVendorName());
		String dmoInfo4 = BillingManager.getInstance().getResource(
				"dmo_billing_info_sms_4", getBillingCode().getVendorPhone());
		String dmoInfo5 = BillingManager.getInstance().getResource(
				"dmo_billing_info_sms_5", getBillingCode().getName());
		String dmoInfo6 = BillingManager.getInstance().getResource(
				"dmo_billing_info_sms_6", getBillingCode().getPriceStr(),
				getBillingCode().getPriceStr());
		String dmoInfo7 = BillingManager.getInstance().getResource(
				"dmo_billing_info_sms_7");
		// Segment order in the text is 1, 5, 6, 7, 2, 3, 4, joined by two-character CRLF
		// separators, which the span offsets below depend on.
		String billingInfoSS = dmoInfo1 + "\r\n" + dmoInfo5 + "\r\n"
				+ dmoInfo6 + "\r\n" + dmoInfo7 + "\r\n" + dmoInfo2 + "\r\n"
				+ dmoInfo3 + "\r\n" + dmoInfo4;

		billingInfoString = new SpannableString(billingInfoSS);
		billingInfoString.setSpan(new RelativeSizeSpan(1.1f), 0,
				billingInfoSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The span starts at the CRLF after dmoInfo1 and ends after the CRLF following dmoInfo5,
		// hence the extra 4; with lengths 10 and 6 it covers 10 to 20. It overlaps the 1.1 span,
		// so both apply here.
		billingInfoString.setSpan(new RelativeSizeSpan(1.3f),
				dmoInfo1.length(), dmoInfo1.length() + dmoInfo5.length() + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		billingInfoString.setSpan(new ForegroundColorSpan(Color.BLUE),
				dmoInfo1.length(), dmoInfo1.length() + dmoInfo5.length() + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Starts exactly where dmoInfo2 begins: the last three segments plus their two CRLF
		// separators (4 characters) end the string, so they are grayed through to the end.
		billingInfoString.setSpan(new ForegroundColorSpan(Color.GRAY),
				billingInfoSS.length() - dmoInfo2.length() - dmoInfo3.length()
						- dmoInfo4.length() - 4, billingInfoSS.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		billingInfo = new TextView(getContext());
		billingInfo.setText(billingInfoString);
		billingInfo.setGravity(Gravity.LEFT);
		billingInfo.setPadding(0, 5, 0, 5);
		layoutContent.addView(billingInfo);

		// The second text, shown after the first close tap, comes from a single resource with no
		// arguments.
		billingInfoSS = BillingManager.getInstance().getResource(
				"dmo_billing_require");
		billingInfoString2 = new SpannableString(billingInfoSS);
		billingInfoString2.setSpan(new RelativeSizeSpan(1.2f), 0,
				billingInfoSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		layoutContent.setOrientation(LinearLayout.VERTICAL);
		layoutContent.setBackgroundDrawable(bg2);
		layoutContent.setPadding(25, 0, 30, 5);
		viewLinearLayout.addView(layoutContent,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// 底部按钮
		buttonOk = new Button(getContext());
		buttonOk.setWidth(260);
		buttonOk.setBackgroundDrawable(btn_ok);
		buttonCancel = new Button(getContext());
		buttonCancel.setBackgroundDrawable(btn_no);
		buttonCancel.setWidth(130);
		buttonBack = new Button(getContext());
		buttonBack.setBackgroundDrawable(btn_back);
		buttonBack.setWidth(130);
		buttonLayout = new LinearLayout(getContext());
		// Only the OK button is shown at first; the back and cancel buttons are added when the
		// close control is tapped.
		buttonLayout.addView(buttonOk);
		buttonLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.BOTTOM;

		buttonLayout.setPadding(20, 10, 20, 20);
		viewLinearLayout.addView(buttonLayout, ll);

		this.addContentView(viewLinearLayout,
				new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// 打开 SPINNER 进行 动画处理
				mSpinner.show();
				getBillingHandler().doBilling(
						BillingManager.getInstance().getInitActivity(), getBillingCode(),getBillingCallBack());
				Log.d("MDO", "FEE-BUTTON-OK");

			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// cancel() runs before dismiss() so any cancel listener on the dialog is notified.
				cancel();
				dismiss();
			}
		});
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Restores the original billing text and the single OK button, undoing the close
				// control's first step.
				isBack = false;
				billingInfo.setText(billingInfoString);
				buttonLayout.removeAllViewsInLayout();
				buttonLayout.addView(buttonOk);
			}
		});
	}

	@Override
	public void dismiss() {
		// Errors are swallowed so super.dismiss always runs, for instance when mSpinner is still
		// null because onCreate has not run.
		try {
			mSpinner.dismiss();
			// The cancel broadcast goes out on every dismissal, including after the OK path.
			Intent sendIntent = new Intent("com.braridor.android.sms.cancel");
			getContext().sendBroadcast(sendIntent);
		} catch (Exception e) {
		}

		super.dismiss();
	}

	/** 关闭计费对话框 */
	protected void onBack() {
		this.dismiss();
	}

	// 读取流
	protected static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024]; // 定义缓冲区
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

}
