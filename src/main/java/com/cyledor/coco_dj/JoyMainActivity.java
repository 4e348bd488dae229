/*
 * Shows a phone-number form in a custom dialog, fills its texts from a server reply or from values
 * cached through ShardPerfer, and submits the number on a worker thread. Builder.create stores the
 * app id, channel and context in static fields and calls showExitGameAlert, which builds the form
 * and, on a valid number, opens the loading dialog through showLoding. Worker threads never touch
 * widgets; they send message codes to the static handler, which updates the views kept in the
 * shared static fields. Because of that shared state, the form must be built before messages 3 or
 * 4 arrive, and the loading dialog before messages 2 or 11.
 */
package com.cyledor.coco_dj;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyledor.coco_dj.http.Joyhttp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JoyMainActivity extends Dialog {

	/**
	 * Both constructors set this to the last context passed in; being static, it is shared by
	 * every instance.
	 */
	private static Context savedContext = null;
	static Joyhttp joy = new Joyhttp();
	static List list;
	static JoyMainActivity dtc_dialog;
	static EditText ph_edt;

	static Button submit;
	static SharedPreferences sharedPreferences;

	static TextView ph_tv, title_tv, show_tv;
	static Dialog dlg;
	/**
	 * Decoded server texts and the entered number, shared by the worker threads, the click
	 * listeners and the handler; ph is read again when the retry button reopens the loading flow.
	 */
	static String username, appid, channel, ph, notice_title,
			notice_content, show_input, input_name, submit_button_name,
			data_status, code, ckid;

	static ImageView imb;

	static ProgressBar progressbar, progressbar2, progressbar3;

	static Button coco_but1, coco_but2;

	static TextView coco_tv, coco_tv1;

	static LinearLayout lly, laly;
	static Context ctx;

	public JoyMainActivity(Context context, int theme) {
		super(context, theme);
		savedContext = context;
	}

	public JoyMainActivity(Context context) {
		super(context);
		savedContext = context;
	}

	public static class Builder {
		private Context context;
		private String app_id;
		private String channel_id;
		private View contentView;

		public Builder(Context context, String app_id, String channel_id) {
			this.context = context;
			this.app_id = app_id;
			this.channel_id = channel_id;
		}

		/**
		 * Set the Dialog main content view
		 * */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * The arguments go into the static fields before the form is shown, because the handler
		 * later reads ctx, appid and channel from there rather than from this builder.
		 */
		public JoyMainActivity create() {
			appid = app_id;
			channel = channel_id;
			ctx = context;
			showExitGameAlert(context, appid, channel);
			return null;
		}
	}

	/**
	 * Each call builds a new form dialog and rebinds the static widget fields to it, so later
	 * handler messages update the most recently built form.
	 */
	static void showExitGameAlert(final Context ctx, final String appId,
			final String channelId) {

		LayoutInflater inflater = LayoutInflater.from(ctx);
		@SuppressWarnings("static-access")
		final View window = inflater
				.inflate(
						MResource.getIdByName(ctx, "layout", "initactivity"),
						null);

		final Dialog dialog = new Dialog(ctx, MResource.getIdByName(ctx,
				"style", "custom_dialog"));

		dialog.setContentView(window);
		dialog.show();
		ph_tv = (TextView) window.findViewById(MResource.getIdByName(ctx, "id",
				"ph_tv"));
		lly = (LinearLayout) window.findViewById(MResource.getIdByName(ctx,
				"id", "nihao"));

		title_tv = (TextView) window.findViewById(MResource.getIdByName(ctx,
				"id", "title_tv"));

		ImageButton title_img = (ImageButton) window.findViewById(MResource
				.getIdByName(ctx, "id", "title_img"));
		// The title button cancels only this form dialog; a loading dialog already open in dlg is
		// not touched.
		title_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}

		});
		show_tv = (TextView) window.findViewById(MResource.getIdByName(ctx,
				"id", "show_tv"));

		ph_edt = (EditText) window.findViewById(MResource.getIdByName(ctx, "id",
				"ph_edt"));
		submit = (Button) window.findViewById(MResource.getIdByName(ctx, "id",
				"submit"));

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ph = ph_edt.getText().toString();
				// Only an 11-character entry whose first character is '1' passes: "12345678901"
				// opens the loading dialog, while "2345678901" or a 10-character entry shows a
				// toast and keeps the form open.
				if (ph.length() == 11 && ph.charAt(0) == '1') {
					showLoding(ctx, appId, channelId, ph);
					// The form is cancelled after the loading dialog is shown, but its views stay
					// referenced by the static fields and are still changed by messages 3 and 11.
					dialog.cancel();
				} else {
					Toast.makeText(ctx, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// When note_Intent returns true, the texts are fetched from the server on a worker thread;
		// otherwise only cached values are used.
		if (joy.note_Intent(ctx)) {
			List list_shf = ShardPerfer.getShardPerferences(ctx);

			System.out.println(list_shf.get(0) + "=1");
			if (list_shf.get(0) == "") {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String strs = joy.setEntity(appId, channelId);
						// A null reply only prints, so the form keeps the texts from its layout.
						if (strs == null) {
							System.out.println(strs + "strs");
						} else {
							JSONObject json;
							String strjson;
							try {
								json = new JSONObject(strs);
								strjson = json.getString("code");
								System.out.println(strjson);
								// Code "2" skips the data object entirely and sends message 5
								// instead of caching anything.
								if ("2".equals(strjson)) {
									Message msg = handler.obtainMessage();
									msg.what = 5;
									handler.sendMessage(msg);
								} else {
									JSONObject jsondata = new JSONObject(
											json.getString("data"));

									// Each text is URL-decoded as UTF-8, so a value such as
									// "Submit+now" becomes "Submit now" before it is cached.
									notice_title = URLDecoder.decode(
											jsondata.getString("notice_title"),
											"UTF-8");
									notice_content = URLDecoder.decode(
											jsondata.getString("notice_content"),
											"UTF-8");
									show_input = URLDecoder.decode(
											jsondata.getString("show_input"),
											"UTF-8");
									input_name = URLDecoder.decode(
											jsondata.getString("input_name"),
											"UTF-8");
									submit_button_name = URLDecoder.decode(
											jsondata.getString("submit_button_name"),
											"UTF-8");
									data_status = jsondata
											.getString("data_status");
									System.out
											.println(notice_title
													+ " "
													+ notice_content
													+ " "
													+ show_input
													+ " "
													+ input_name
													+ " "
													+ submit_button_name);
									// The texts are cached before setview runs, because setview
									// and the handler read them back through ShardPerfer rather
									// than from these fields.
									ShardPerfer.setShardPerferences(ctx,
											notice_title, notice_content,
											show_input, input_name,
											submit_button_name);
									setview(ctx);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			} else {
				// With a cache already present the same request still runs, so each opening
				// refreshes the cached texts.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String ss = joy.setEntity(appId, channelId);
						if (ss == null) {
							System.out.println("网络异常");

						} else {
							try {
								JSONObject json = new JSONObject(ss);
								if ("2".equals(json.getString("code"))) {
									Message msg = handler.obtainMessage();
									msg.what = 5;
									handler.sendMessage(msg);
								} else {
									JSONObject jsondata = new JSONObject(
											json.getString("data"));
									notice_title = URLDecoder.decode(
											jsondata.getString("notice_title"),
											"UTF-8");
									notice_content = URLDecoder.decode(
											jsondata.getString("notice_content"),
											"UTF-8");
									show_input = URLDecoder.decode(
											jsondata.getString("show_input"),
											"UTF-8");
									input_name = URLDecoder.decode(
											jsondata.getString("input_name"),
											"UTF-8");
									submit_button_name = URLDecoder.decode(
											jsondata.getString("submit_button_name"),
											"UTF-8");
									data_status = jsondata
											.getString("data_status");
									System.out
											.println(notice_title
													+ " "
													+ notice_content
													+ " "
													+ show_input
													+ " "
													+ input_name
													+ " "
													+ submit_button_name);
									// data_status is read a second time, URL-decoded, replacing
									// the raw value stored a few lines above.
									data_status = URLDecoder.decode(
											jsondata.getString("data_status"),
											"UTF-8");

									ShardPerfer.setShardPerferences(ctx,
											notice_title, notice_content,
											show_input, input_name,
											submit_button_name);
									setview(ctx);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
			// An Enter key event is consumed by returning true; any other action returns false and
			// falls through to the default handling.
			ph_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						return true;
					}
					return false;
				}

			});
		} else {

			List lts = ShardPerfer.getShardPerferences(ctx);

			// Without the server check, the cached texts are applied only when element 0 of the
			// cached list is not empty.
			if (lts.get(0) != "") {
				setview(ctx);
			}

		}
	};

	/**
	 * Element 2 of the cached list decides what happens next. "0" sends message 3, which hides the
	 * form body and cancels `dlg` where one is open. Any other value sends message 4, which puts
	 * the cached texts into the form.
	 */
	public static void setview(final Context ctx) {

		System.out.println(ctx + "=ctx");
		List lst = ShardPerfer.getShardPerferences(ctx);
		System.out.println();
		String s = lst.get(2).toString();
		if ("0".equals(s)) {
			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);
		} else {
			Message msg = handler.obtainMessage();
			msg.what = 4;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Shows the loading dialog and submits the phone number with the device id on a background
	 * thread. The reply code is mapped to handler messages: "0" goes to 11, "1", "2" and a null
	 * reply go to 2, any other code or an unreadable reply to 3.
	 */
	static void showLoding(final Context ctx, final String appId,
			final String channelId, final String ph) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		@SuppressWarnings("static-access")
		final View window = inflater.inflate(
				MResource.getIdByName(ctx, "layout", "loding"), null);
		// The loading dialog is kept in the static dlg so handler messages and MyCount can cancel
		// it later.
		dlg = new Dialog(ctx, MResource.getIdByName(ctx, "style",
				"custom_dialog"));
		dlg.setContentView(window);
		dlg.show();
		progressbar = (ProgressBar) window.findViewById(MResource.getIdByName(
				ctx, "id", "progressBar1"));

		progressbar2 = (ProgressBar) window.findViewById(MResource
				.getIdByName(ctx, "id", "progressBar2"));

		progressbar3 = (ProgressBar) window.findViewById(MResource
				.getIdByName(ctx, "id", "progressBar3"));

		coco_tv = (TextView) window.findViewById(MResource.getIdByName(ctx,
				"id", "coco_tv"));
		coco_tv1 = (TextView) window.findViewById(MResource.getIdByName(ctx,
				"id", "coco_tv1"));

		coco_but1 = (Button) window.findViewById(MResource.getIdByName(ctx,
				"id", "coco_but1"));

		coco_but2 = (Button) window.findViewById(MResource.getIdByName(ctx,
				"id", "coco_but2"));

		laly = (LinearLayout) window.findViewById(MResource.getIdByName(ctx,
				"id", "yicang"));

		// The network call runs off the calling thread; results reach the views only through
		// handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ckid = JoyDevice.Ckid(ctx);
				String sbt = joy.setEntityButton(appId, channelId, ckid, ph);

				// A null reply waits 3000 ms before switching the dialog to the retry prompt.
				if (sbt == null) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					JSONObject json;

					try {
						json = new JSONObject(sbt);
						code = json.getString("code");
						System.out.println(code + "=code");
						if ("0".equals(code)) {
							// Code "0" waits 2000 ms before message 11, while codes "1" and "2"
							// wait 3000 ms before message 2; any other code sends 3 at once.
							Thread.sleep(2000);
							handler.sendEmptyMessage(11);

						} else if ("1".equals(code)) {
							Thread.sleep(3000);
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);

						} else if ("2".equals(code)) {
							Thread.sleep(3000);
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);

						} else {
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);

						}

					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();

	}

	/**
	 * Receives the message codes posted by the worker threads and setview, and applies them to the
	 * shared static views; codes without a case are ignored.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The cached list is reloaded for every message, though only case 4 reads it.
			list = ShardPerfer.getShardPerferences(ctx);

			switch (msg.what) {

			case 11:

				// The check on laly means the slide runs only while the hidden panel is still
				// gone, so a second message 11 does nothing.
				if (laly.getVisibility() == View.GONE) {

					// Moves lly vertically from 800 pixels below its position to 10 pixels above
					// it over 1500 ms, with no horizontal movement.
					TranslateAnimation animation_show = new TranslateAnimation(
							0, 0, 800, -10);

					animation_show.setDuration(1500);
					animation_show.setAnimationListener(new AnimationListener() {
						public void onAnimationEnd(Animation animation) {
							laly.setVisibility(View.VISIBLE);
							lly.setVisibility(View.GONE);

							// After the swap, a 10000 ms timer with 100 ms ticks runs and then
							// cancels the loading dialog.
							final MyCount mc = new MyCount(10000, 100);
							mc.start();
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}

					});
					lly.startAnimation(animation_show);

				}

				break;
			case 2:

				// Turns the loading dialog into a retry prompt. The first button closes it, and
				// the second closes it and reopens the loading flow with the same phone number.
				coco_tv.setText("孩子你确定输入正确吗？");
				coco_but1.setText("晚点再来");
				coco_but1.setTextColor(Color.parseColor("#FFF2ACBD"));
				coco_but2.setText("返回修改");
				coco_but2.setTextColor(Color.parseColor("#FFF2ACBD"));
				progressbar2.setVisibility(View.GONE);
				progressbar3.setVisibility(View.VISIBLE);

				coco_but1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				coco_but2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
						showLoding(ctx, appid, channel, ph);
					}
				});
				break;
			case 3:
				// Hides the form body and closes the loading dialog when one has been created.
				lly.setVisibility(View.GONE);
				if (dlg != null) {
					dlg.cancel();
				}
				break;
			case 4:
				// Cached elements 0 to 4 map to the title, notice text, label above the input,
				// input hint and submit button text, in that order.
				title_tv.setText((CharSequence) list.get(0));
				show_tv.setText((CharSequence) list.get(1));
				ph_tv.setText((CharSequence) list.get(2));
				ph_edt.setHint((CharSequence) list.get(3));
				submit.setText((CharSequence) list.get(4));
				break;

			}

		}

	};

	/**
	 * Closes the loading dialog once the countdown ends; each tick only writes a log line.
	 */
	static class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			dlg.cancel();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the seconds, so 9950 ms left is logged as 9.
			Log.e("TAG", "prepare exec JoyInterface.login "
					+ millisUntilFinished / 1000 + " s after ");
		}
	}
}
