/*
 * Lists gateway switches for editing, with two separate states per row. A row tap toggles a
 * highlight kept in selectArray. A tap on the switch area flips the item's own isSwitchOff. Either
 * change rebinds only that row, which redraws the background, the checkbox and, when there is no
 * custom head image, the on or off default icon.
 */
package cn.dranoro.yuanyu.module.scene.adapter

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.tools.FileTools
import cn.dranoro.yuanyu.tools.UserData

import com.evnovio.kutil.widget.SimpleAdapter2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import org.jetbrains.anko.backgroundColor

class SceneDeviceEdithRecyclerAdapter(private val mContext: Activity) :
    SimpleAdapter2<GatewaySwitchBean>(R.layout.recycler_scene_switch) {
    /**
     * Keyed by adapter position rather than by item; a missing key counts as unselected.
     */
    val selectArray = HashMap<Int, Boolean>()

    override fun bindData2(
        holder: RecyclerView.ViewHolder,
        context: Context,
        itemView: View,
        position: Int,
        data: GatewaySwitchBean
    ) {
        itemView.findViewById<TextView>(R.id.etPassword).text = data.switchName

        // The background is set when selected and cleared otherwise, so a recycled view keeps no
        // highlight.
        if (selectArray[position] == true) {
            itemView.backgroundColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
        } else {
            itemView.background = null
        }

        itemView.findViewById<CheckBox>(R.id.cbSwitch).isChecked = data.isSwitchOff
        // The switch area takes its own click, so tapping it does not also toggle the row
        // highlight. The flip is stored on the bean, and rebinding shows it in the checkbox and
        // the default icon.
        itemView.findViewById<FrameLayout>(R.id.flSwitch).setOnClickListener {
            data.isSwitchOff = !data.isSwitchOff
            notifyItemChanged(position)
        }

        val head = UserData.getSwitchHead(data.macAndPid)
        if (FileTools.isHeadFile(head)) {
            // A custom head is drawn with 20-pixel rounded corners; the default icons are loaded
            // untransformed.
            Glide.with(mContext).load(head)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                .into(itemView.findViewById<ImageView>(R.id.ivHead))
        } else if (data.isSwitchOff) {
            Glide.with(mContext).load(R.mipmap.icon_head_light_off)
                .apply(RequestOptions().dontTransform())
                .into(itemView.findViewById<ImageView>(R.id.ivHead))
        } else {
            Glide.with(mContext).load(R.mipmap.icon_head_light_on)
                .apply(RequestOptions().dontTransform())
                .into(itemView.findViewById<ImageView>(R.id.ivHead))
        }

        itemView.setOnClickListener {
            // A missing or false entry becomes true, and true becomes false.
            selectArray[position] = selectArray[position] != true
            notifyItemChanged(position)
        }
    }
}
