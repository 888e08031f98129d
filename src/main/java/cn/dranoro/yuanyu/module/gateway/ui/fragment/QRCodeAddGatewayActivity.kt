/*
 * Lets the user add a gateway either by scanning live with QRCodeScanActivity or by picking a
 * gallery image whose QR content is decoded as GatewayBean JSON. Scanner results come back through
 * onActivityResult, which closes this screen with RESULT_OK when the scan succeeded, and the same
 * method hands every result to EasyImage for the gallery path. Decoding, parsing and the gmac
 * lookup for a picked image run on a plain background thread, and a gateway is stored only when no
 * gateway with the same gmac exists. The resultCode field keeps the last gallery outcome so that
 * onBackPressed can report it to the caller.
 */
package cn.dranoro.yuanyu.module.gateway.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.entity.vo.GatewayBean
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_gateway_qrcode.*
import kotlinx.android.synthetic.main.toolbar.*

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import java.io.File

/**
 *添加网关-二维码页
 */
class QRCodeAddGatewayActivity : BaseActivity<BasePresenter<*>>(), View.OnClickListener {

    companion object {
        /**
         * Request code for the scanner launch; onActivityResult compares against it to tell a scan
         * result apart from a gallery result.
         */
        private var SCAN_ACTIVITY_REQUEST_CODE = 50
    }

    /**
     * Outcome kept for onBackPressed: set to RESULT_OK after a gallery image adds a new gateway,
     * and reset to 0 when its gmac is already stored.
     */
    var resultCode=0
        internal set

    override fun getLayoutId(): Int {
        return R.layout.activity_gateway_qrcode
    }

    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            cn.dranoro.yuanyu.test.R.id.flAddScan -> {
                startActivityForResult(Intent(this, QRCodeScanActivity::class.java),SCAN_ACTIVITY_REQUEST_CODE)
            }
            cn.dranoro.yuanyu.test.R.id.flAddAlbum -> {
                // The second argument is EasyImage's type value, which comes back as the type
                // parameter of the callbacks below.
                EasyImage.openGallery(this, 2924)
            }
            else -> {
            }
        }
    }

    override fun initView() {
        super.initView()
        ivRight.visibility = View.GONE
        ivLeft.setImageResource(R.mipmap.icon_back_dialog)
        flAddScan.setOnClickListener(this)
        flAddAlbum.setOnClickListener(this)
    }

    override fun onBackPressed() {
        setResult(resultCode)
        super.onBackPressed()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful scan closes this screen here; the scanner itself has already stored
        // the gateway before returning RESULT_OK.
        if(requestCode== SCAN_ACTIVITY_REQUEST_CODE&&resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }
        // Every result is also offered to EasyImage, whether or not the scan check above matched.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                ToastUtil.show(getString(R.string.pic_selectErr))
            }

            override fun onImagesPicked(imagesFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                Thread(Runnable {
                    // Only the first picked file is decoded, and the decoding runs on this worker
                    // thread rather than the main thread.
                    val result = QRCodeDecoder.syncDecodeQRCode(imagesFiles[0].path)
                    // 非网关二维码内容按无效处理
                    val gatewayBean: GatewayBean? = try {
                        Gson().fromJson(result, GatewayBean::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    // Reached both when parsing threw and when Gson returned null without
                    // throwing.
                    if (gatewayBean == null) {
                        runOnUiThread { ToastUtil.show(getString(R.string.qrCode_Err_hint)) }
                        return@Runnable
                    }
                    val iGatewayService = GatewayServiceFactory.getGatewayServiceIntance(this@QRCodeAddGatewayActivity)
                    // The gmac is the duplicate key: a stored match means this gateway was already
                    // added, so nothing is saved.
                    val storedGateway = iGatewayService.findByGmac(gatewayBean.gmac)
                    if (storedGateway != null) {
                        this@QRCodeAddGatewayActivity.resultCode=0
                        runOnUiThread { Toast.makeText(this@QRCodeAddGatewayActivity, getString(R.string.configurationErr), Toast.LENGTH_SHORT).show() }
                    } else {
                        this@QRCodeAddGatewayActivity.resultCode= Activity.RESULT_OK
                        // The result is set before the insert and finish follows it, all on the
                        // worker thread, so the caller sees RESULT_OK once this activity closes.
                        setResult(Activity.RESULT_OK)
                        iGatewayService.add(gatewayBean)
                        finish()
                    }
                }).start()
            }
        })
    }
}
