/*
 * Drives a gateway's device-joining mode over the shared TCP client and shows found devices as an
 * icon on a ripple background. initData registers this activity as the receive listener and sends
 * AT+JOIN_DEVICE=81. receive handles gateway messages on the UI thread: +NEW_DEVICE= places a
 * type-specific icon at a random spot, and +DEVICE_INFO= opens a naming dialog. onDestroyViewNext
 * sends AT+JOIN_DEVICE=80, sets RESULT_OK and unregisters the listener, so the gateway leaves
 * joining mode however the screen closes.
 */
package cn.dranoro.yuanyu.module.gateway.ui

import android.app.Activity
import android.graphics.Point
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.BaseSendCommand
import cn.dranoro.yuanyu.module.gateway.ui.dialog.DeviceNameListDialog
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.tcp.ServerClientFactory
import cn.dranoro.yuanyu.tcp.SocketClientUtils

import com.evnovio.kutil.dp

import kotlinx.android.synthetic.main.activity_gateway_adddevice.*

import java.util.Random

/**
 * 网关添加设备页面
 */
class GatewayAddDeviceActivity : BaseActivity<BasePresenter<*>>(), SocketClientUtils.TCPReceiveDataListener {


    //图标图片
    val iconView: ImageView by lazy { ImageView(this@GatewayAddDeviceActivity) }

    override fun connected() {

    }

    override fun disconnect() {

    }

    override fun unconnect() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gateway_adddevice
    }

    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()

        // Both sides of the frame are set to the display width, giving a square area that matches
        // the screen width.
        val point = Point()
        windowManager.run {
            defaultDisplay.getSize(point)
        }

        val params = flBack.layoutParams
        params.width = point.x
        params.height = point.x
        flBack.layoutParams = params


        wvBack.settings.apply {
            javaScriptEnabled = true
        }
        wvBack.loadUrl("file:///android_asset/circular_ripple.html")
        iconView.setImageResource(R.mipmap.icon_add_device_show_01)
    }

    override fun initData() {
        super.initData()
        ServerClientFactory.getInstance().setReceiveDataListener(this)
        BaseSendCommand.sendCommand("AT+JOIN_DEVICE=81",null)
    }

    override fun onDestroyViewNext() {
        super.onDestroyViewNext()
        setResult(Activity.RESULT_OK)
        //关闭添加设备模式
        BaseSendCommand.sendCommand("AT+JOIN_DEVICE=80",null)
        ServerClientFactory.getInstance().removeReceiveDataListener(this)
    }



    override fun receive(data: String?) {
        if (null == data) {
            return
        }
        runOnUiThread {
            //新设备入网
            //网关搜索到设备
            if (data.startsWith("+NEW_DEVICE=")) {
                // The four characters right after the 12-character prefix hold the type code, so
                // "+NEW_DEVICE=0002…" gives "0002". The message must be at least 16 characters
                // long. Unknown codes keep the previous image.
                val type = data.substring(12, 16)
                when (type) {
                    "0001" -> iconView.setImageResource(R.mipmap.icon_add_device_show_01)
                    "0002" -> iconView.setImageResource(R.mipmap.icon_add_device_show_02)
                }
                //清空已经添加的视图
                flBack.removeView(iconView)
                // The icon is removed first because a view can have only one parent. It is then
                // re-added as a 46dp square at a new random spot.
                addViewAtRandomPosition(flBack.width, flBack.height, iconView, 46.dp.toInt(), 46.dp.toInt())
                //添加设备
                tvJoinState.text = getString(R.string.join_loading)
            }

            if (data.startsWith("+DEVICE_INFO=")) {//反馈设备信息
                //设备名称弹窗
                DeviceNameListDialog(this, R.style.Custom_Dialog, data, {
                    finish()
                }, {
                    //确认后再添加设备

                    BaseSendCommand.sendCommand("AT+JOIN_DEVICE=81",null)
                    tvJoinState.text = getString(R.string.join_scan)

                    flBack.removeView(iconView)
                }).show()
            }
        }
    }

    fun addViewAtRandomPosition(groupWidth: Int, groupHeight: Int, view: View, viewW: Int, viewH: Int) {
        // The bound is the frame size minus the view size, so the view stays fully inside the
        // frame. For example, a 1080 px frame and a 138 px view give x in 0 until 942. nextInt
        // needs a positive bound, so the frame must be larger than the view.
        val x = getRandomInt(groupWidth - viewW)//添加视图的X坐标
        val y = getRandomInt(groupHeight - viewH)//添加视图的Y坐标
        view.x = x.toFloat()//添加视图的X坐标
        view.y = y.toFloat()//添加视图的Y坐标
        val params = FrameLayout.LayoutParams(viewW, viewH)
        flBack.addView(view, params)
    }

    private fun getRandomInt(max: Int): Int {
        return Random().nextInt(max)
    }
}
