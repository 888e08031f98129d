/*
 * Opens a bottom sheet for changing or removing a switch item's head image. Invoking it builds a
 * DialogPlus on the fragment's activity with a header and content layout, and one click listener
 * routes by view id. Choosing a new image starts a gallery pick whose result comes back to the
 * fragment under its album request code. Deleting clears the saved head for this switch. Cancel
 * just closes the sheet, and every branch dismisses it.
 */
package cn.dranoro.yuanyu.module.local.ui.fragment

import android.content.Intent
import android.provider.MediaStore
import android.view.Gravity
import android.view.View

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.tools.UserData

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder

internal class ItemSettingHeadDialogAction internal constructor(private val fragment: SwitchLocalFragment, private val data: LocalSwitchBean, private val position: Int) : () -> Unit {

    override fun invoke() {
        DialogPlus.newDialog(fragment.thisActivity)
                .setOnClickListener(object : OnClickListener{
                    override fun onClick(dialogPlus: DialogPlus, view: View) {
                        when (view.id) {
                            R.id.llChangedHead -> {
                                var intent = Intent(Intent.ACTION_PICK, null)
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*")
                                // The activity is started from the fragment, not the activity, so
                                // the fragment's own onActivityResult receives the picked image.
                                fragment.startActivityForResult(intent, SwitchLocalFragment.REQUEST_ABULM)
                                dialogPlus.dismiss()
                            }
                            R.id.llDeleteHead -> {
                                // Saving null under the device's mac address and switch index
                                // clears the stored head. Then only the row at the position given
                                // at construction is redrawn, so that position must still match
                                // this item.
                                UserData.saveSwitchHead(data.macAddress, data.switchIndex, null)
                                fragment.localDeviceSwitchRecyclerAdapter.notifyItemChanged(position)
                                dialogPlus.dismiss()
                            }
                            R.id.btCancel -> dialogPlus.dismiss()
                        }
                    }

                })
                .setHeader(R.layout.dialogplus_switchhead_header)
                .setContentHolder(ViewHolder(R.layout.dialogplus_switchhead_content))
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .create()
                .show()
    }
}
