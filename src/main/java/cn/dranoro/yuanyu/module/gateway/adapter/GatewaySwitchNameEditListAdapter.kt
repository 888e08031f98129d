/*
 * Runs a RecyclerView list of gateway switches, where each row has a name field, a save button and
 * an on/off checkbox. addList builds rows from a comma-separated record string, refreshSwitch
 * updates on/off states from a packed hex status string, and refreshEditState marks a row as
 * renamed after a "+RSP_NAME=" reply. Each of these ends with notifyDataSetChanged, which rebinds
 * every row through bindData2. editTextMap keeps typed, unsaved names by macAndPid across those
 * rebinds. Button presses and checkbox taps are only passed to the two constructor callbacks; the
 * adapter changes nothing itself until one of the refresh methods is called.
 */
package cn.dranoro.yuanyu.module.gateway.adapter

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ByteUtils
import cn.dranoro.yuanyu.entity.GatewayChangeSwitchBean
import cn.dranoro.yuanyu.entity.vo.GatewaySwitchBean

import com.evnovio.kutil.widget.SimpleAdapter2
import kotlinx.android.synthetic.main.recycler_device_name_list_gateway.view.*

class GatewaySwitchNameEditListAdapter(var deviceSwitchClickInvoker: (GatewaySwitchBean, Int, Boolean) -> Unit,
                                       /**
                                        * 改名按钮点击事件
                                        * 参数1，点击某项
                                        * 参数2，输入的名字
                                        */
                                   var deviceNmaeEditClickInvoker: (GatewaySwitchBean,String) -> Unit) : SimpleAdapter2<GatewayChangeSwitchBean>(R.layout.recycler_device_name_list_gateway) {


    // Draft name per macAndPid. The text watcher fills it, addList empties it, and
    // refreshEditState sets it to "" for a saved row, so that row shows its new name as the hint.
    private val editTextMap: HashMap<String, String> = HashMap()

    override fun bindData2(holder: RecyclerView.ViewHolder, context: Context, itemView: View, position: Int, data: GatewayChangeSwitchBean) {
        // Rows are marked not recyclable, so each holder's views and listeners stay with the data
        // they were bound to.
        holder.setIsRecyclable(false)
        setEditText(itemView, data, context)
        // setEditText has just emptied the field, so any draft stored for this switch is put back
        // here.
        editTextMap.forEach { (key, value) ->
            if (key == data.switchBean.macAndPid) {
                itemView.etDeviceName.setText(value)
            }
        }
        itemView.btEditName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With an empty field the hint is sent, and the hint holds the current switch
                // name, so the existing name is submitted again.
                if (itemView.etDeviceName.text.toString().isEmpty())
                    deviceNmaeEditClickInvoker(data.switchBean, itemView.etDeviceName.hint.toString())
                else {
                    deviceNmaeEditClickInvoker(data.switchBean, itemView.etDeviceName.text.toString())
                }
            }
        })
        // isChanged is set by refreshEditState after a confirmed rename and cleared by typing, so
        // the second icon marks a name that was just saved.
        if (data.isChanged) {
            itemView.btEditName.background = context.getDrawable(R.mipmap.icon_save_edit_name_2)
        } else {
            itemView.btEditName.background = context.getDrawable(R.mipmap.icon_save_edit_name)
        }
        itemView.etDeviceName.setOnClickListener {
            itemView.btEditName.background = context.getDrawable(R.mipmap.icon_save_edit_name)
        }

        //开关是否打开
        itemView.cbSwitch.isChecked = data.switchBean.isSwitchOff
        // Returning true stops the checkbox from toggling itself. On ACTION_UP the inverse of the
        // shown state goes to the callback, and the box only changes when refreshSwitch updates
        // the bean and the row is rebound.
        itemView.cbSwitch.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_UP) {
                    deviceSwitchClickInvoker(data.switchBean, position, itemView.cbSwitch.isChecked.not())
                }
                return true
            }
        })
    }

    fun addList(data: String) {
        // Records follow a 13-character prefix. Each record has an 8-character id, a 2-character
        // state ("00" means off) and an encoded name from index 10. For example, a record starting
        // "0A0B0C0100" gives id "0A0B0C01" and isSwitchOff true.
        val text = data.substring(13)
        val split = text.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        next@ for (i in split.indices) {
            val switchData = split[i]
            // Records shorter than 24 characters are skipped.
            if (switchData.length < 24) {
                continue
            }
            val name = switchData.substring(10)
            val switchName = ByteUtils.getSwitchName(name)

            val state = switchData.substring(8, 10)
            //00为关
            val isSwitchOff = state == "00"

            val macAndPid = switchData.substring(0, 8)

            val swB = GatewaySwitchBean(switchName, isSwitchOff, macAndPid)
            for (it in dataList) {
                if (it.switchBean.macAndPid == swB.macAndPid) {
                    // An id already in the list is skipped; later records are still added.
                    continue@next
                }
            }
            dataList.add(GatewayChangeSwitchBean(swB, false))
        }
        // Drafts are dropped whenever a new list arrives.
        editTextMap.clear()
        notifyDataSetChanged()
    }

    // Ids are matched ignoring case, and only the first matching row is updated.
    @Synchronized
    private fun refreshSwitch(macAndPid: String, isSwitchOff: Boolean) {
        for (i in 0..dataList.size - 1) {
            if (dataList[i].switchBean.macAndPid.equals(macAndPid, ignoreCase = true)) {
                dataList[i].switchBean.isSwitchOff = isSwitchOff
                break
            }
        }
    }

    //刷新开关
    @Synchronized
    fun refreshSwitch(data: String) {
        // After the 13-character prefix come a 6-character base, a 2-hex-digit count and then 2
        // characters per switch. For example, "0A0B0C02" followed by "0001" gives a count of 2:
        // "0A0B0C01" is set off and "0A0B0C02" on.
        val text = data.substring(13)
        if (text.length < 8) {
            return
        }
        val base = text.substring(0, 6)
        var num = text.substring(6, 8)
        val len = Integer.parseInt(num, 16)
        val statusText = text.substring(8, 8 + len * 2)
        val isSwitchOff = getSwitchStatus(statusText, len)
        var i = 0
        while (i < len) {
            // Keys are built as base plus the 1-based index in two hex digits, to match the
            // 8-character ids from addList.
            refreshSwitch(base + "%02X".format(i + 1), isSwitchOff!![i])
            i++
        }

        notifyDataSetChanged()
    }

    @Synchronized
    private fun getSwitchStatus(data: String, num: Int): BooleanArray? {
        val status = BooleanArray(num)
        // The regex adds a space after every two characters, and splitting then gives one code per
        // switch: "0001" becomes "00 01 ", which splits into "00" and "01".
        val switchStatus = data.replace("..".toRegex(), "$0 ").split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (switchStatus.size != num) {
            return null
        }
        for (i in 0..num - 1) {
            status[i] = switchStatus[i] == "00"
        }
        return status
    }

    fun refreshEditState(requestData: String) {
        if (!requestData.startsWith("+RSP_NAME=")) {
            return
        }
        // After the 10-character "+RSP_NAME=" prefix, the first 8 characters are the switch id and
        // the rest is the encoded new name.
        val text = requestData.substring(10)
        val mac = text.substring(0, 8)
        for (i in 0..dataList.size - 1) {
            if (dataList[i].switchBean.macAndPid == mac) {
                dataList[i].isChanged = true
                dataList[i].switchBean.switchName = ByteUtils.getSwitchName(text.substring(8))
                // Storing "" means that on rebind the field stays empty and shows the new name as
                // its hint.
                editTextMap.put(mac, "")
            }
        }
        notifyDataSetChanged()
    }

    private fun setEditText(itemView: View, data: GatewayChangeSwitchBean, context: Context) {
        itemView.etDeviceName.apply {
            setEnabled(false)
            setEnabled(true)
            // The hint shows the stored name and the text is cleared. bindData2 puts back any
            // draft after this call.
            hint = data.switchBean.switchName
            setText("")
        }
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                //获取当前界面可视部分
                itemView.etDeviceName.getWindowVisibleDisplayFrame(r)
                //获取屏幕的高度
                val screenHeight = itemView.etDeviceName.getRootView().getHeight()
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                val heightDifference = screenHeight - r.bottom
                // A gap of more than 200 pixels below the visible frame counts as the keyboard
                // being open. Otherwise focus is cleared, so the field gives up focus when the
                // keyboard closes.
                if (heightDifference > 200) {
                    itemView.etDeviceName.isFocusable = true
                } else {
                    itemView.etDeviceName.clearFocus()
                }
            }
        }
        itemView.etDeviceName.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Each refresh makes new row views, so the listener leaves the window with its row.
        itemView.etDeviceName.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        })
        itemView.etDeviceName.setOnClickListener {
            itemView.etDeviceName.isFocusable = true
            itemView.etDeviceName.isFocusableInTouchMode = true
            itemView.etDeviceName.requestFocus()
            itemView.etDeviceName.findFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(itemView.etDeviceName, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        itemView.etDeviceName.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            // The flag belongs to this listener instance, so each field view gets at most one text
            // watcher however often it gains focus.
            var watching = false
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // The text watcher is added on the first focus only.
                if (hasFocus && !watching) {
                    watching = true
                    itemView.etDeviceName.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        // Any edit clears the saved mark and resets the icon. The draft is also
                        // stored under the switch id, so it survives the next rebind.
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            if (data.isChanged) {
                                data.isChanged = false
                            }
                            itemView.btEditName.background = context.getDrawable(R.mipmap.icon_save_edit_name)
                            editTextMap.put(data.switchBean.macAndPid, s.toString())
                        }
                    })
                }
            }
        })
    }
}
