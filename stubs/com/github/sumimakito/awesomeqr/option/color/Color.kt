// Stand-in for AwesomeQR (not served): the colours of a rendered code, ARGB.
package com.github.sumimakito.awesomeqr.option.color

class Color {
    var light = 0xFFFFFFFF.toInt()
    var dark = 0xFF000000.toInt()
    var background = 0xFFFFFFFF.toInt()
    var auto = false
}
