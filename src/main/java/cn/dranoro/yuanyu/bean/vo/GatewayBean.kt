/*
 * Holds four nullable strings in a Serializable object; toString prints only gname and gmac.
 */
package cn.dranoro.yuanyu.bean.vo

import java.io.Serializable

class GatewayBean : Serializable {

    var gname: String? = null
    var pid: String? = null
    var gmac: String? = null
    var dcbpassword: String? = null

    override fun toString(): String {
        return "gname=$gname,gmac=$gmac"
    }
}
