/*
 * Serializable gateway record whose toString prints only name and MAC, leaving pid and password
 * out.
 */
package cn.dranoro.yuanyu.entity.vo

import java.io.Serializable

class GatewayBean : Serializable{
    var gname: String? = null
    var gmac: String? = null
    var pid: String? = null
    var dcbpassword: String? = null

    override fun toString(): String {
        return "gname=" + gname + ",gmac=" + gmac
    }
}
