/*
 * Function object that, when invoked, opens the rename dialog for one switch, passing its device
 * mac address, switch index and current name.
 */
package cn.dranoro.yuanyu.module.local.ui.fragment

import android.content.Context

import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.module.local.ui.dialog.LocalConnectDialogTools

internal class ItemSettingRenameAction internal constructor(private val context: Context, private val data: LocalSwitchBean) : () -> Unit {

    override fun invoke() {
        LocalConnectDialogTools.inputSwitcnNameDialog(context, data.macAddress, data.switchIndex, data.name)
    }
}
