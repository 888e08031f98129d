// Stand-in for AwesomeQR (not served): draws the QR code of the content, encoded by zxing core,
// square or as dots, in the option's colours inside a border.
package com.github.sumimakito.awesomeqr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.github.sumimakito.awesomeqr.option.RenderOption
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object AwesomeQrRenderer {

    @JvmStatic
    fun render(option: RenderOption): RenderResult {
        val matrix = QRCodeWriter().encode(option.content, BarcodeFormat.QR_CODE, 0, 0,
                mapOf(EncodeHintType.MARGIN to 0, EncodeHintType.CHARACTER_SET to "UTF-8"))
        val n = matrix.width
        val bitmap = Bitmap.createBitmap(option.size, option.size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(if (option.isClearBorder) option.color.light else option.color.background)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // whole pixels per module, so that neighbouring squares meet without seams
        val cell = ((option.size - 2 * option.borderWidth) / n).toFloat()
        val border = (option.size - n * cell) / 2
        paint.color = option.color.light
        canvas.drawRect(border, border, border + n * cell, border + n * cell, paint)
        paint.color = option.color.dark
        val inset = cell * (1 - option.patternScale) / 2
        for (y in 0 until n) for (x in 0 until n) {
            if (!matrix.get(x, y)) continue
            val left = border + x * cell
            val top = border + y * cell
            // the three finder squares stay square so that readers find the code
            val finder = (x < 7 || x >= n - 7) && y < 7 || x < 7 && y >= n - 7
            when {
                finder -> canvas.drawRect(left, top, left + cell, top + cell, paint)
                option.roundedPatterns -> canvas.drawCircle(left + cell / 2, top + cell / 2, cell / 2 - inset, paint)
                else -> canvas.drawRect(left + inset, top + inset, left + cell - inset, top + cell - inset, paint)
            }
        }
        return RenderResult(bitmap, RenderResult.OutputType.Still)
    }
}
