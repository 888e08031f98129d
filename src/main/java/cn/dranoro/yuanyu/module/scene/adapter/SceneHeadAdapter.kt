/*
 * Shows drawable resource ids as scene icons and marks the one at selectPosition, which is the
 * first row at start.
 */
package cn.dranoro.yuanyu.module.scene.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.dranoro.yuanyu.R

import com.evnovio.kutil.widget.SimpleAdapter2

class SceneHeadAdapter : SimpleAdapter2<Int>(R.layout.recycler_scene_head) {
    var selectPosition = 0
    override fun bindData2(
        holder: RecyclerView.ViewHolder,
        context: Context,
        itemView: View,
        position: Int,
        data: Int
    ) {
        if (selectPosition == position) {
            itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.GONE
        }

        itemView.setOnClickListener{
            // Moving the selection redraws every row, so the old marker is hidden too.
            selectPosition = position
            notifyDataSetChanged()
        }

        itemView.findViewById<ImageView>(R.id.ivSceneHead).setImageResource(data)
    }
}
