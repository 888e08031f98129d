/*
 * Shows each switch as a row with a head image and name, and gives an unbind callback the row's
 * switch. The image is a stored head file for the switch's MAC when one exists. Otherwise it is a
 * light-on or light-off icon that follows the switch's current state.
 */
package cn.dranoro.yuanyu.module.local.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.tools.FileTools
import cn.dranoro.yuanyu.tools.UserData

import com.evnovio.kutil.widget.SimpleAdapter2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class SwitchUnBindRecyclerAdapter(var unBindInvoker: (LocalSwitchBean) -> Unit) :
        SimpleAdapter2<LocalSwitchBean>(R.layout.recycler_switch_unbind)
{

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: LocalSwitchBean)
    {
        // The head is looked up by the switch's MAC, so switches that share a MAC show the same
        // image.
        val switchHead = UserData.getSwitchHead(data.getSwitchMacAddress())
        if(FileTools.isHeadFile(switchHead))
        {
            Glide.with(context).load(switchHead).apply(RequestOptions()).into(itemView.findViewById<ImageView>(R.id.ivUnbindDeviceHead))
        }
        else
        {
            // With no usable head file, the icon reflects isSwitchCurrentState: off shows
            // icon_head_light_off, on shows icon_head_light_on, both loaded without
            // transformation.
            if(!data.isSwitchCurrentState)
            {
                Glide.with(context).load(R.mipmap.icon_head_light_off).apply(RequestOptions().dontTransform()).into(itemView.findViewById<ImageView>(R.id.ivUnbindDeviceHead))
            }else
            {
                Glide.with(context).load(R.mipmap.icon_head_light_on).apply(RequestOptions().dontTransform()).into(itemView.findViewById<ImageView>(R.id.ivUnbindDeviceHead))
            }
        }
        itemView.findViewById<TextView>(R.id.tvDeviceName).text=data.name
        // Only the llUnbind area triggers unBindInvoker, not the whole row.
        itemView.findViewById<LinearLayout>(R.id.llUnbind).setOnClickListener { unBindInvoker(data) }
    }
}
