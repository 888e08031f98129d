/*
 * Shows a gateway as a QR code: the GatewayBean passed under the "gateWay" extra is serialized to
 * JSON, the same format that the scan and gallery screens parse, and is rendered as an 800-pixel
 * image into ivQRCode. Rendering happens in init, synchronously on the calling thread.
 */
package cn.dranoro.yuanyu.module.gateway.ui.fragment

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewayBean
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

import com.github.sumimakito.awesomeqr.AwesomeQrRenderer
import com.github.sumimakito.awesomeqr.RenderResult
import com.github.sumimakito.awesomeqr.option.RenderOption
import com.github.sumimakito.awesomeqr.option.color.Color
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_share_qrcode.*

class QRCodeShareActivity : BaseActivity<BasePresenter<*>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_share_qrcode
    }

    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun init() {
        super.init()
        // The cast requires the caller to put a GatewayBean under this exact key; a missing extra
        // makes the cast throw.
        val extra = intent.getSerializableExtra("gateWay") as GatewayBean
        createQRCode(extra)
    }

    private fun createQRCode(gateway:GatewayBean) {
        val gatewayInfoJson = Gson().toJson(gateway)
        // Colors are ARGB ints; the Long literals are narrowed with toInt and keep the full alpha
        // byte, so the code is drawn in opaque red on opaque white.
        val color = Color()
        color.light = 0xffffffff.toInt()
        color.dark = 0xffff0000.toInt()
        color.background = 0xffffffff.toInt()
        color.auto = false// 自动取色


        val renderOption = RenderOption()
        renderOption.content = gatewayInfoJson// 二维码内容
        renderOption.size = 800// 二维码图片大小
        renderOption.borderWidth = 20// 二维码白边大小
        renderOption.roundedPatterns = true// 圆点样式
        renderOption.patternScale = 1f// 码点缩放比例(0~1.0)
        renderOption.isClearBorder = true// 是否清除白边
        renderOption.color = color // 二维码颜色

        try {
            val result = AwesomeQrRenderer.render(renderOption)
            // Only a bitmap result is displayed; a GIF result without a bitmap leaves the image
            // view unchanged.
            if (result.bitmap != null) {
                ivQRCode.setImageBitmap(result.bitmap)
            } else if (result.type == RenderResult.OutputType.GIF) {
            }
        } catch (e: Exception) {
            // A render failure is only logged, which leaves the screen without a code.
            e.printStackTrace()
        }
    }
}
