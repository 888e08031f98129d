/*
 * A RecyclerView adapter that shows gateway switches, each with a name, a checkbox and a head
 * image, and updates them from text reports. Each report method cuts a fixed-length header off its
 * input, decodes hex fields and changes the items in the shared dataList, which bindData2 then
 * draws. Per-switch status goes from refreshSwitch(String) on a new thread through refreshBt and
 * getSwitchStatus into the private refreshSwitch, then posts notifyDataSetChanged to the UI
 * thread. The @Synchronized methods share the adapter's lock.
 */
package cn.dranoro.yuanyu.module.gateway.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ByteUtils
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean
import cn.dranoro.yuanyu.tools.FileTools
import cn.dranoro.yuanyu.tools.UserData

import com.evnovio.kutil.widget.SimpleAdapter2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class GatewayDeviceSwitchRecyclerAdapter(private val mContext: Activity,
                                         var onCheckClick: (GatewaySwitchBean, Int, Boolean) -> Unit,
                                         var onHeadClick: (GatewaySwitchBean, Int) -> Unit,
                                         var onItemClick: (GatewaySwitchBean) -> Unit = {})
    : SimpleAdapter2<GatewaySwitchBean>(R.layout.recycler_scene_switch) {

    // The checkbox mirrors isSwitchOff. The touch listener returns true for every event it gets,
    // and on ACTION_UP it reports the opposite of the checkbox's current state, so the box changes
    // only when the data is updated and the row is bound again.
    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, view: View, position: Int, data: GatewaySwitchBean) {
        val tvName = view.findViewById<TextView>(R.id.etPassword)
        tvName.text = data.switchName
        val cbSwitch = view.findViewById<CheckBox>(R.id.cbSwitch)
        cbSwitch.isChecked = data.isSwitchOff
        view.findViewById<FrameLayout>(R.id.flSwitch).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                onCheckClick.invoke(data, position, !view.findViewById<CheckBox>(R.id.cbSwitch).isChecked)
            }
            true
        }
        // A stored head file for this macAndPid is loaded with rounded corners; without one, the
        // icon is the light-off or light-on icon, chosen from isSwitchOff.
        val switchHead = UserData.getSwitchHead(data.macAndPid)
        if (FileTools.isHeadFile(switchHead)) {
            Glide.with(mContext)
                    .load(switchHead)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(view.findViewById<ImageView>(R.id.ivHead))
        } else {
            if (data.isSwitchOff)
                Glide.with(mContext).load(R.mipmap.icon_head_light_off)
                        .apply(RequestOptions().dontTransform()).into(view.findViewById<ImageView>(R.id.ivHead))
            else
                Glide.with(mContext).load(R.mipmap.icon_head_light_on)
                        .apply(RequestOptions().dontTransform()).into(view.findViewById<ImageView>(R.id.ivHead))
        }
        view.findViewById<ImageView>(R.id.ivHead).setOnClickListener { onHeadClick.invoke(data, position) }
        view.findViewById<LinearLayout>(R.id.llSwitch).setOnClickListener { onItemClick.invoke(data) }
    }

    // The match ignores case and only the first matching item changes. This method does not
    // notify; refreshBt does that after its loop.
    @Synchronized
    private fun refreshSwitch(lastMac: String, state: Boolean) {
        for (i in dataList.indices) {
            if (dataList[i].macAndPid.equals(lastMac, true)) {
                dataList[i].isSwitchOff = state
                return
            }
        }
    }

    /**
     * Parses a switch status report on a background thread and refreshes the list.
     **/
    @Synchronized
    fun refreshSwitch(data: String) {
        // Parsing runs off the caller's thread. The first 13 characters are skipped as a header,
        // and shorter reports are ignored.
        Thread(Runnable {
            if (data.length < 13) return@Runnable
            refreshBt(data.substring(13))
        }).start()
    }

    @Synchronized
    private fun refreshBt(data: String) {
        if (data.length >= 8) {
            // The layout is a 6-character mac, a 2-hex-digit switch count, then two characters per
            // switch. For "A1B2C3" + "02" + "0001", nums is 2 and statusText is "0001".
            val lastMac = data.substring(0, 6)
            val switchNum = data.substring(6, 8)
            // A count that is not hex ends parsing. A count of "00" updates nothing but still
            // notifies.
            val nums = switchNum.toIntOrNull(16) ?: return
            // Each switch takes two hex characters after the 8-character header, so a count of 1
            // needs 10 characters; shorter input is dropped without touching the list.
            if (data.length < 8 + nums * 2) return
            val statusText = data.substring(8, 8 + nums * 2)

            val onOffArr = getSwitchStatus(statusText, nums) ?: return
            for (i in 0 until nums) {
                // Keys are built as the 6-character mac plus the 1-based index in two hex digits,
                // e.g. "A1B2C3" and switch 2 give "A1B2C302", matching the 8-character macAndPid
                // that addList stores.
                val lastMacAndPid = lastMac + "%02X".format(i + 1)

                refreshSwitch(lastMacAndPid, onOffArr[i])
            }
            // The notify is posted to the UI thread because this method can run on the worker
            // thread.
            mContext.runOnUiThread { notifyDataSetChanged() }
        }
    }

    @Synchronized
    private fun getSwitchStatus(status: String, num: Int): BooleanArray? {
        val switchStatus = BooleanArray(num)
        // Splits the status string into two-character pairs
        val resultString = status.replace("..".toRegex(), "$0 ")
        // For "0001" the replace gives "00 01 ", and the split gives "00", "01" once the trailing
        // empty piece is dropped. In the result, "00" maps to true (off), so the example yields
        // [true, false].
        val split = resultString.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.size != num) {
            Log.e("DDDD", "分割长度不一")
            return null
        }
        for (i in 0 until num) {
            switchStatus[i] = split[i] == "00"
        }
        return switchStatus
    }

    @Synchronized
    fun addList(data: String) {
        // Input must have at least 10 characters or substring throws. In each comma entry of 24 or
        // more characters, characters 0–8 are the macAndPid, characters 8–10 are the state ("00"
        // means off), and the rest is the name decoded by ByteUtils. Shorter entries are ignored.
        val s = data.substring(10)
        val split = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        next@ for (nameAndMacPid in split) {
            if (nameAndMacPid.length >= 24) {
                val switchName = ByteUtils.getSwitchName(nameAndMacPid.substring(10))
                val bean = GatewaySwitchBean(switchName,
                        nameAndMacPid.substring(8, 10) == "00",
                        nameAndMacPid.substring(0, 8))
                // A duplicate macAndPid is skipped; later entries in the same report are still
                // added.
                for (b in dataList)
                    if (b.macAndPid == bean.macAndPid)
                        continue@next
                dataList.add(bean)
            }
        }
        notifyDataSetChanged()
    }

    fun refreshBindSwitch(data: String) {
        // Each comma entry goes straight to refreshBt on the caller's thread, with no 13-character
        // skip, and each entry posts its own notify.
        val s = data.substring(12)
        val split = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (s1 in split) {
            refreshBt(s1)
        }
    }

    fun refreshAllSwitch(data: String) {
        val s = data.substring(11)
        if (s.length >= 2) {
            // Every switch takes the same state: a "00" prefix marks all of them off, and any
            // other prefix marks all of them on.
            val flag = s.startsWith("00")
            for (i in dataList.indices) {
                dataList[i].isSwitchOff = flag
            }
            notifyDataSetChanged()
        }
    }

    @Synchronized
    fun clear() {
        // No notify happens here, so the caller must refresh the view.
        dataList.clear()
    }

    fun refreshEditState(requestData: String) {
        if (!requestData.startsWith("+RSP_NAME=")) return
        val s = requestData.substring(10)
        if (s.length < 8) return
        // Matching here is case-sensitive, and every item with this macAndPid is renamed. The
        // notify runs even when nothing matched.
        val macAndPid = s.substring(0, 8)
        for (i in dataList.indices) {
            if (dataList[i].macAndPid == macAndPid) {
                dataList[i].switchName = ByteUtils.getSwitchName(s.substring(8))
            }
        }
        notifyDataSetChanged()
    }
}
