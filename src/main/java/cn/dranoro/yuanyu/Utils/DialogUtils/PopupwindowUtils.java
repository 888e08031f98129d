/*
 * Builds and shows three popups for an activity: a Wi-Fi password prompt, a gateway rename form
 * and a connection menu that drops down below a given view. Each popup is built on its first show
 * and then reused, so its views and click handlers are bound only once. Values that change per
 * call (the listener, the gateway's gmac and its list position) are copied into fields that the
 * handlers read when clicked. The two form popups are centred on the activity's main_rl view. The
 * menu's Bluetooth and server rows are refreshed from shared connection state each time it is
 * reused.
 */
package cn.dranoro.yuanyu.Utils.DialogUtils;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.Utils.ToastUtil;
import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.module.local.tool.PublicResource;
import cn.dranoro.yuanyu.tcp.ServerClientFactory;

public class PopupwindowUtils {
	private InputMethodManager imm;
	private PopupWindow popupWindowInputWifiPsw;
	private EditText etGname;
	private EditText etInputPsw;
	private Activity mContext;
	private View contentView_user;
	private PopupWindow popupWindowGateway;
	private PopupWindow popupWindowSet;
	private TextView tv_ser_connect;
	private TextView tv_ble_connect;
	private ImageView iv_serconnect;
	private ImageView iv_bleconnect;
	private int loc;
	private String gmac;
	private TextView tvWifiName;
	private ImageView ivEye;
	private OnSetGetInputWifiPswlistener wifiPswListener;
	private EditGatewayListener editGatewayListener;
	private OnSetSelectListener setSelectListener;
	/**
	 * Keeps the activity for inflating layouts, reading resources and finding the anchor view; the
	 * input method service is fetched once here.
	 */
	public PopupwindowUtils(Activity context) {
		this.mContext = context;
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Shows the Wi-Fi password popup. The click handlers are only wired once, so they read the
	 * listener of the latest call from a field.
	 */
	public void showInputWiFiPsw(String wifiName, final OnSetGetInputWifiPswlistener setGetInputWifiPswlistener) {
		wifiPswListener = setGetInputWifiPswlistener;
		if (popupWindowInputWifiPsw == null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int screenWidth = displayMetrics.widthPixels;
			int screenHeight = displayMetrics.heightPixels;
			LinearLayout layout = new LinearLayout(mContext);
			layout.setBackground(mContext.getResources().getDrawable(R.drawable.rectangle_list_stroke));
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_input_wifi_psw, null);
			layout.addView(contentView);
			layout.setAlpha(1f);
			// Uses the longer screen side, so a 1080x1920 screen gives 1920 in either orientation
			// and the popup is 1920/2 = 960 px wide.
			int popupWidth = screenWidth < screenHeight ? screenHeight : screenWidth;
			popupWindowInputWifiPsw = new PopupWindow(layout, popupWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindowInputWifiPsw.setTouchable(true);
			popupWindowInputWifiPsw.setFocusable(true);
			popupWindowInputWifiPsw.setOutsideTouchable(true);
			// Measures with a zero spec, which means UNSPECIFIED, so the layout takes its natural
			// content size.
			layout.measure(0, 0);
			tvWifiName = contentView.findViewById(R.id.tv_wifi_name);
			etInputPsw = contentView.findViewById(R.id.et_wifi_psw);
			ivEye = contentView.findViewById(R.id.iv_eye);
			// Reads the listener from wifiPswListener, so a later call with a new listener is
			// honoured even though this handler was created earlier.
			contentView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String password = etInputPsw.getText().toString();
					// Empty input shows a toast and returns, leaving the popup open; the listener
					// is called only with a non-empty password.
					if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password)) {
						ToastUtil.show(mContext.getString(R.string.toast_err19));
						return;
					}
					wifiPswListener.getInputWifiPsw(password);
					popupWindowInputWifiPsw.dismiss();
				}
			});
			contentView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindowInputWifiPsw.dismiss();
				}
			});
			contentView.findViewById(R.id.iv_eye).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etInputPsw == null) {
						return;
					}
					// Only the exact plain-text type counts as visible; any other type, including
					// the masked one set on each show, switches to plain text.
					if (etInputPsw.getInputType() == InputType.TYPE_CLASS_TEXT) {
						etInputPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						ivEye.setImageResource(R.mipmap.eye1);
					} else {
						etInputPsw.setInputType(InputType.TYPE_CLASS_TEXT);
						ivEye.setImageResource(R.mipmap.eye);
					}
				}
			});
		}
		// Runs on every show, including the first, so a reused popup starts with the new network
		// name, an empty field, masked input and the eye1 icon that matches the masked state.
		tvWifiName.setText(wifiName);
		etInputPsw.setText("");
		etInputPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		ivEye.setImageResource(R.mipmap.eye1);
		// Any exception from showing is printed and swallowed, so the method returns without the
		// popup appearing.
		try {
			popupWindowInputWifiPsw.showAtLocation((View) mContext.findViewById(R.id.main_rl), Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the gateway rename popup. The listener, gmac and loc are stored in fields because the
	 * confirm handler is created only once and must read the values of the latest call.
	 */
	public void showEditGatewayPopuWindow(final EditGatewayListener listener, GatewayBean gateway,int loc) {
		Log.e("DDDD","更新新00:"+gateway.toString()+"======"+loc);
		// Stored before the popup may be built, because the confirm handler created on the first
		// call reads these fields when clicked.
		editGatewayListener=listener;
		gmac=gateway.getGmac();
		this.loc=loc;
		Log.e("DDDD","gmac--->"+gmac);
		if (popupWindowGateway == null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int screenWidth = displayMetrics.widthPixels;
			int screenHeight = displayMetrics.heightPixels;
			LinearLayout layout = new LinearLayout(mContext);
			layout.setBackground(mContext.getResources().getDrawable(R.drawable.rectangle_list_stroke));
			contentView_user = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_edit_gateway, null);
			layout.addView(contentView_user);
			layout.setAlpha(1f);
			int popupWidth = screenWidth < screenHeight ? screenHeight : screenWidth;
			popupWindowGateway = new PopupWindow(layout, popupWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindowGateway.setTouchable(true);
			popupWindowGateway.setFocusable(true);
			popupWindowGateway.setOutsideTouchable(true);
			layout.measure(0, 0);
			etGname = contentView_user.findViewById(R.id.et_gname);
			// The handler is bound once, so it reads gmac, loc and editGatewayListener from fields
			// instead of capturing this call's arguments.
			contentView_user.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = etGname.getText().toString();
					if (TextUtils.isEmpty(name)) {
						ToastUtil.show(mContext.getString(R.string.toast_err20));
						return;
					}
					// Sends a new bean holding only the typed name and the stored gmac, not the
					// bean passed to the show call.
					GatewayBean gatewayBean=new GatewayBean();
					gatewayBean.setGname(name);
					gatewayBean.setGmac(gmac);
					// The qualified this.loc is the outer field that was set on the latest show
					// call, not a captured parameter.
					editGatewayListener.updateGateway(gatewayBean,PopupwindowUtils.this.loc);
					popupWindowGateway.dismiss();
				}
			});
			contentView_user.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindowGateway.dismiss();
				}
			});
		}
		// Pre-fills the field with the gateway's current name each time the popup is shown.
		etGname.setText(gateway.getGname());
		try {
			popupWindowGateway.showAtLocation((View) mContext.findViewById(R.id.main_rl), Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the connection menu under the given view. The listener gets 0 for Bluetooth, 1 for
	 * server and 2 for reset. The latest call's listener is used.
	 */
	public void showSetPopupWindow(View view, final OnSetSelectListener selectlistener) {
		setSelectListener = selectlistener;
		if (popupWindowSet == null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_connect_item, null);
			layout.addView(contentView);
			layout.setAlpha(1f);
			float ox=view.getX();
			// Sizes to its content, unlike the two form popups, which use half of the longer
			// screen side.
			popupWindowSet = new PopupWindow(layout, LinearLayout
					.LayoutParams.WRAP_CONTENT, LinearLayout
					.LayoutParams.WRAP_CONTENT, true);
			popupWindowSet.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_server));
			popupWindowSet.setTouchable(true);
			popupWindowSet.setFocusable(true);
			popupWindowSet.setOutsideTouchable(true);
			layout.measure(0, 0);
			int width=layout.getMeasuredWidth();
			int height=layout.getMeasuredHeight();
			int screenWidth =mContext.getResources().getDisplayMetrics().widthPixels;
			// Each row reports a fixed code and then closes the menu: 0 for the Bluetooth row, 1
			// for the server row and 2 for reset.
			contentView.findViewById(R.id.ll_ble_connect).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectListener.select(0);
					popupWindowSet.dismiss();
				}
			});
			contentView.findViewById(R.id.ll_ser_connect).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectListener.select(1);
					popupWindowSet.dismiss();
				}
			});

			contentView.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectListener.select(2);
					popupWindowSet.dismiss();
				}
			});
			iv_bleconnect = contentView.findViewById(R.id.iv_bleconnect);
			iv_serconnect = contentView.findViewById(R.id.iv_serconnect);
			tv_ble_connect = contentView.findViewById(R.id.tv_ble_connect);
			tv_ser_connect = contentView.findViewById(R.id.tv_server_connect);
			// On first creation only the server row is changed, and only when the server is
			// connected; the Bluetooth row keeps the layout's initial icon and text.
			if(ServerClientFactory.getInstance().isConnect()){
				setBleSRC(iv_serconnect,tv_ser_connect,R.mipmap.server_green,"已连接");
			}
			// Anchors the menu's top-left corner at the bottom-left of the given view, with no
			// offset.
			popupWindowSet.showAsDropDown(view, 0, 0);
		} else {
			// A non-null connected device from the shared PublicResource is taken as a live
			// Bluetooth connection.
			if(PublicResource.Companion.getConnectedDeviceBean() != null){
				setBleSRC(iv_bleconnect,tv_ble_connect,R.mipmap.ble_green,"蓝牙已连接");
			}else{
				setBleSRC(iv_bleconnect,tv_ble_connect,R.mipmap.ble_green,mContext.getString(R.string.popup_ble_connect));
			}
			// The server row reflects the singleton client's connection flag at the moment the
			// menu is shown.
			if(ServerClientFactory.getInstance().isConnect()){
				setBleSRC(iv_serconnect,tv_ser_connect,R.mipmap.server_green,"服务已连接");
			}else{
				setBleSRC(iv_serconnect,tv_ser_connect,R.mipmap.server_gray,"请连接服务");
			}
			popupWindowSet.showAsDropDown(view, 0, 0);
		}
	}
	/**
	 * Sets the icon and label of any row; the server row uses it too, despite the parameter name.
	 */
	private void setBleSRC(ImageView iv_bleconnect, TextView tv, int res, String text) {
		iv_bleconnect.setImageResource(res);
		tv.setText(text);
	}
	public interface OnSetSelectListener {
		void select(int select);
	}

	/**
	 * 添加wifi对话框，输入wifi密码
	 */
	public interface OnSetGetInputWifiPswlistener {
		void getInputWifiPsw(String password);
	}
	/**
	 * updateGateway receives a new bean carrying only the entered name and the gmac, together with
	 * the position passed to showEditGatewayPopuWindow.
	 */
	public interface EditGatewayListener {
		void updateGateway(GatewayBean bean,int loc);
		void deleteGateway(GatewayBean bean,int loc);
	}
}
