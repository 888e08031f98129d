/*
 * Shows scenes as a list plus one extra row that asks to add a scene. Each scene row shows its
 * name and an icon picked by sceneType from one of two SceneConstant tables, using the selected
 * table when the row's position equals selectPosition. Taps, long presses and the add row are
 * passed to the three callbacks. The adapter never changes selectPosition itself, so the caller
 * sets it and rebinds.
 */
package cn.dranoro.yuanyu.module.scene.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.SceneBean
import cn.dranoro.yuanyu.remote.SceneConstant

import com.evnovio.kutil.widget.SimpleAdapter2

class SceneAdapter(var selectInvoker: (SceneBean, Int) -> Unit,
                   var addSceneInvoker: () -> Unit,
                   var longClickInvoker: (SceneBean, Int) -> Unit) : SimpleAdapter2<SceneBean>(R.layout.recycler_scene) {
    /**
     * -1 matches no position, so at first every row uses the unselected icon table.
     */
    var selectPosition = -1

    /**
     * The add row reuses the scene row layout and overwrites its name and icon.
     */
    override fun bindFoot(context: Context, itemView: View, position: Int) {
        itemView.findViewById<TextView>(R.id.tvSceneName).text = "添加场景"

        itemView.findViewById<ImageView>(R.id.ivSceneHead).setImageResource(R.mipmap.icon_scene_add)

        itemView.setOnClickListener {
            addSceneInvoker.invoke()
        }
    }

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: SceneBean) {
        if (selectPosition == position) {
            // A sceneType past the end of the icon table shows no image; the name and click
            // handlers are still bound.
            if (data.sceneType > SceneConstant.sceneHeadSelectedSrc.size - 1) {
                itemView.findViewById<ImageView>(R.id.ivSceneHead).setImageDrawable(null)
            } else {
                itemView.findViewById<ImageView>(R.id.ivSceneHead).setImageResource(SceneConstant.sceneHeadSelectedSrc[data.sceneType])
            }
        } else {
            if (data.sceneType > SceneConstant.sceneHeadTypeSrc.size - 1) {
                itemView.findViewById<ImageView>(R.id.ivSceneHead).setImageDrawable(null)
            } else {
                itemView.findViewById<ImageView>(R.id.ivSceneHead).setImageResource(SceneConstant.sceneHeadTypeSrc[data.sceneType])
            }
        }

        itemView.findViewById<TextView>(R.id.tvSceneName).text = data.sceneName
        itemView.findViewById<TextView>(R.id.tvSceneName).isSelected = true

        itemView.setOnClickListener {
            selectInvoker.invoke(data, position)
        }
        // Returning true consumes the long press, so the plain click listener does not also fire.
        itemView.setOnLongClickListener {
            longClickInvoker.invoke(data, position)
            true
        }
    }
}
