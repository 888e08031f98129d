/*
 * Lists scene switches by name, with two check boxes that write the timed-on and timed-off flags
 * straight into each SceneSwitchBean. A tap on the name goes to checkClickInvoker, along with this
 * adapter.
 */
package cn.dranoro.yuanyu.module.scene.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.SceneSwitchBean

import com.evnovio.kutil.widget.SimpleAdapter2

import kotlinx.android.synthetic.main.recycler_scene_add_switch_body.view.*

class SceneSelectSwitchRecyclerAdapter(var checkClickInvoker: (model: SceneSwitchBean, adapter: SceneSelectSwitchRecyclerAdapter) -> Unit) : SimpleAdapter2<SceneSwitchBean>(R.layout.recycler_scene_add_switch_body) {

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: SceneSwitchBean) {
        // Listeners are cleared before the states are set; otherwise setting isChecked on a
        // recycled row would fire the earlier row's listener and overwrite that bean's flags.
        itemView.cbTimeON.setOnCheckedChangeListener(null)
        itemView.cbTimeOFF.setOnCheckedChangeListener(null)
        itemView.cbTimeON.isChecked = data.isTimeTurnOnOpen
        itemView.cbTimeOFF.isChecked = data.isTimeTurnOffOpen

        itemView.cbTimeON.setOnCheckedChangeListener { _, isChecked -> data.isTimeTurnOnOpen = isChecked }
        itemView.cbTimeOFF.setOnCheckedChangeListener { _, isChecked -> data.isTimeTurnOffOpen = isChecked }

        itemView.tvDeviceName.text = data.name
        itemView.tvDeviceName.setOnClickListener {
            checkClickInvoker(data, this)
        }
    }
}
