/*
 * Holds a physical key's voice code, MAC and index; toDeleteString joins the hex code, the MAC and
 * SceneTool.addZero of the index.
 */
package cn.dranoro.yuanyu.entity.vo

import cn.dranoro.yuanyu.Utils.ByteUtils
import cn.dranoro.yuanyu.module.scene.tool.SceneTool

//存储物理按键语音
data class GatewayVoiceBean(var code: Byte,
                            var mac: String,
                            var index: Int,
                            var switchName: String? = "") {
    fun toDeleteString(): String {
        return ByteUtils.formatHexString(code) + mac + SceneTool.addZero(index)
    }
}
