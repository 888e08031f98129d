/*
 * Shows a dialog that cannot be cancelled and lists the given head image ids in rvHeadList.
 * Tapping ivLeft just closes it, while tapping ivRight closes it and then passes the adapter's
 * selected position to saveInvoker.
 */
package cn.dranoro.yuanyu.module.scene.ui.dialog

import android.app.Dialog
import android.content.Context

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.module.scene.adapter.SceneHeadAdapter
import kotlinx.android.synthetic.main.dialog_scene_head.*

class SceneHeadSelectDialog : Dialog {
    constructor(context: Context, themeResId: Int,headList:ArrayList<Int>, saveInvoker: (Int) -> Unit) : super(context, themeResId){
        setContentView(R.layout.dialog_scene_head)
        ivLeft.setOnClickListener {
            dismiss()
        }
        tvTitle.setText("选择头像")
        ivRight.setImageResource(R.mipmap.icon_save)
        ivRight.setOnClickListener {
            dismiss()
            saveInvoker.invoke(adapter.selectPosition)
        }

        adapter.getDataList().addAll(headList)
        rvHeadList.adapter=adapter
        setCancelable(false)
    }


    // Property initializers run right after the super call and before the constructor body, so the
    // adapter already exists when the body fills and attaches it.
    val adapter=SceneHeadAdapter()

}
