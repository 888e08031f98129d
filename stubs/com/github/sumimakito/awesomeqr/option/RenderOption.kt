// Stand-in for AwesomeQR (not served): what AwesomeQrRenderer draws.
package com.github.sumimakito.awesomeqr.option

import com.github.sumimakito.awesomeqr.option.color.Color

class RenderOption {
    var content = ""
    var size = 800
    var borderWidth = 20
    var roundedPatterns = false
    var patternScale = 1f
    var isClearBorder = true
    var color = Color()
}
