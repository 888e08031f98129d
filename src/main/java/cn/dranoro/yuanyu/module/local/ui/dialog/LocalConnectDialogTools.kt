/*
 * Builds two modal dialogs for a single switch of the connected device: one picks its double-click
 * delay state, the other renames it, and each sends the result as a packet through
 * BluetoothManager. Each dialog inflates its layout, fills a ListView or EditText, and turns the
 * confirm tap into a packet. The packet carries the switch address, the password looked up by that
 * address and the switch index. DblClickAdapter backs the delay dialog's two-row list and keeps
 * the selected option in its selectSwitch map, while BindAdapter keeps a chosen switch keyed by
 * address and index. Both adapters rebuild every row on each getView and let a row tap replace the
 * whole selection and redraw the list.
 */
package cn.dranoro.yuanyu.module.local.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.module.local.tool.PublicResource
import cn.dranoro.yuanyu.tcp.BluetoothManager
import cn.dranoro.yuanyu.tcp.packet.SetSwitchName
import cn.dranoro.yuanyu.tcp.packet.SwitchDblclickDelay
import cn.dranoro.yuanyu.tools.ByteTools
import cn.dranoro.yuanyu.tools.UserData

object LocalConnectDialogTools {

    var unbindDialog: Dialog? = null
        private set

    /**
     * Shows the options as single-choice rows. Until a row is tapped, the tick follows the
     * switch's delayState; after the first tap only the tapped option stays ticked. The list
     * passed in becomes the adapter's own list rather than a copy of it.
     */
    class DblClickAdapter(mContext: Context, list: java.util.ArrayList<String>, pLocalSwitchBean: LocalSwitchBean) : BaseAdapter() {
        /**
         * 双击延时选择
         */
        var dblClickSelectList: ArrayList<String> = ArrayList()

        /**
         * 是否按开关当前延时状态显示选中
         */
        private var state = true
        /**
         * 列表选中对象
         */
        val selectSwitch = HashMap<String, Int>()
        private val inflater: LayoutInflater
        /**
         * Read with !! while state is true, so it must stay non-null until a row has been tapped.
         */
        var tLocalSwitchBean: LocalSwitchBean? = null


        init {
            dblClickSelectList.clear()
            dblClickSelectList = list
            this.tLocalSwitchBean = pLocalSwitchBean
            inflater = LayoutInflater.from(mContext)
        }

        override fun getCount(): Int {
            return dblClickSelectList.size
        }

        override fun getItem(position: Int): String {
            return dblClickSelectList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        inner class HolderView {

            //功能
            var nameText: TextView? = null

            //多选框选择中
            var dblClickCheckBox: CheckBox? = null

            //bind布局
            var bind_layout: FrameLayout? = null
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            // Every row is inflated fresh and convertView is never reused, so no check state carries over
            // from a recycled view. Each call rebuilds the tick from state and selectSwitch.
            val v = inflater.inflate(R.layout.dblclick_item, null)
            val selectOpen: String = getItem(position)

            val holderView = HolderView()
            holderView.bind_layout = v.findViewById(R.id.flItem)
            holderView.nameText = v.findViewById(R.id.operation_select)

            holderView.nameText?.text = dblClickSelectList[position]
            holderView.dblClickCheckBox = v.findViewById(R.id.dblclick_checkbox)
            holderView.dblClickCheckBox?.isChecked = false

            // Example: with delayState true the row whose text equals R.string.open is ticked, and
            // with false the R.string.close row; once state is false this default is skipped on
            // every later redraw.
            if (state) {
                if (tLocalSwitchBean!!.delayState) {
                    if (selectOpen == v.context.getString(R.string.open)) {
                        holderView.dblClickCheckBox?.isChecked = true
                    }
                } else {
                    if (selectOpen == v.context.getString(R.string.close)) {
                        holderView.dblClickCheckBox?.isChecked = true
                    }
                }

            }

            // A stored key ticks the row whose text matches it; after a tap selectSwitch holds a
            // single key, so a single row is ticked.
            for (key in selectSwitch.keys) {
                if (key == selectOpen) {
                    holderView.dblClickCheckBox?.isChecked = true
                    break
                }
            }

            // Clearing first keeps at most one entry, mapped to 1, and setting state false stops
            // the delayState default from ticking a second row on the redraw.
            holderView.bind_layout?.setOnClickListener {
                selectSwitch.clear()
                selectSwitch[selectOpen] = 1
                state = false
                notifyDataSetChanged()
            }
            return v
        }

    }

    /**
     * Lists switches for a pairing choice; selectSwitch maps a MAC address to the chosen switch
     * index and holds at most one entry, because a row tap clears it before adding.
     */
    class BindAdapter(mContext: Context) : BaseAdapter() {
        /**
         * 配对选择
         */
        var bingSelectList: ArrayList<LocalSwitchBean> = ArrayList()
        /**
         * 列表选中对象
         */
        val selectSwitch = HashMap<String, Int>()
        private val inflater: LayoutInflater

        init {
            inflater = LayoutInflater.from(mContext)
        }

        /**
         * Copies the given items into the adapter's own list before redrawing, so the caller's
         * list is not kept; null or an empty list leaves the adapter empty.
         */
        fun notifyDataSetChanged(bingSelectList: java.util.ArrayList<LocalSwitchBean>?) {
            this.bingSelectList.clear()
            if (bingSelectList != null && bingSelectList.size > 0) {
                this.bingSelectList.addAll(bingSelectList)
            }
            super.notifyDataSetChanged()
        }


        override fun getCount(): Int {
            return bingSelectList.size
        }

        /**
         * Returns Any, so getView casts each item back to LocalSwitchBean.
         */
        override fun getItem(position: Int): Any {
            return bingSelectList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class HolderView {
            //是否已经绑定
            var bind_imageFail: ImageView? = null

            //名字
            var nameText: TextView? = null

            //列表选中
            var selectCheckBox: CheckBox? = null

            //bind布局
            var bind_layout: FrameLayout? = null
        }

        /**
         * Rows are inflated fresh and convertView is ignored, so the bond icon and tick are
         * rebuilt from the bean and selectSwitch on every call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            //得到这一行
            val mDeviceBean: LocalSwitchBean = getItem(position) as LocalSwitchBean
            val v = inflater.inflate(R.layout.ble_bind_item, null)

            val holderView = HolderView()
            holderView.bind_layout = v.findViewById(R.id.bind_layout)
            holderView.nameText = v.findViewById(R.id.etPassword)
            holderView.nameText?.text = mDeviceBean.name
            holderView.selectCheckBox = v.findViewById(R.id.select_checkbox)
            holderView.selectCheckBox?.isChecked = false

            holderView.bind_imageFail = v.findViewById(R.id.bond_imageFile)
            // The bond icon starts hidden and is shown only for bonded switches.
            holderView.bind_imageFail?.visibility = View.INVISIBLE

            //是否已经配对
            if (mDeviceBean.bondState) {
                holderView.bind_imageFail?.visibility = View.VISIBLE
            }

            var address: String? = null
            // A row is ticked only if the stored address and index both match the bean and the
            // switch is not bonded; two switches sharing one address are told apart by
            // switchIndex.
            for (key in selectSwitch.keys) {
                if (key == mDeviceBean.macAddress && selectSwitch[key] == mDeviceBean.switchIndex) {
                    //未配对的开关才显示选中
                    if (!mDeviceBean.bondState) {
                        address = key
                        break
                    }
                }
            }

            if (address != null) {
                holderView.selectCheckBox?.isChecked = true
            }


            // Tapping a bonded row still clears the selection and so leaves nothing ticked; an
            // unbonded row with a null macAddress does the same.
            holderView.bind_layout?.setOnClickListener {
                selectSwitch.clear()
                //无法配对的灯光不能点击操作
                if (!mDeviceBean.bondState) {
                    mDeviceBean.macAddress?.let { address ->
                        selectSwitch[address] = mDeviceBean.switchIndex
                    }
                }
                notifyDataSetChanged()
            }

            return v
        }

    }


    /**
     * 双击延时选择
     */
    fun showDblClickDialog(activity: Context, address: String, switchIndex: Int) {
        // The dialog is built before the switch lookup; when no switch matches, the method returns
        // without showing it.
        val mDialog = Dialog(activity, R.style.Custom_Dialog)
        val linearLayout = LayoutInflater.from(activity).inflate(R.layout.dblclick_dialog, null)

        val dblClickListview = linearLayout.findViewById<ListView>(R.id.dblclick_list)

        val tvTitle = linearLayout.findViewById<TextView>(R.id.tvTitle)
        val ivRight = linearLayout.findViewById<ImageView>(R.id.ivRight)
        ivRight.visibility = View.GONE

        // Matches on both address and index in the connected device's switch list; a missing
        // device or list gives null.
        val localSwitchBean: LocalSwitchBean? = PublicResource.connectedDeviceBean?.switchaList?.firstOrNull { item ->
            item.macAddress == address && item.switchIndex == switchIndex
        }
        val switch = localSwitchBean ?: return

        val name = switch.name.orEmpty()
        // A switch with no name falls back to its address and index, separated by four spaces, as
        // the title.
        tvTitle.text = name.ifEmpty { "$address    $switchIndex" }

        var optionList: ArrayList<String> = ArrayList()
        optionList.add(activity.getString(R.string.open))
        optionList.add(activity.getString(R.string.close))
        val dblClickAdapter = DblClickAdapter(activity, optionList, switch)
        dblClickListview.adapter = dblClickAdapter

        val dblclick_confirm = linearLayout.findViewById<TextView>(R.id.dblclick_confirm)
        dblclick_confirm.tag = "0"
        dblclick_confirm.setOnClickListener {

            // An option must be picked, otherwise a toast is shown and the dialog stays open. The
            // picked key is compared with the first option's text, so open sends state 1 and close
            // sends 0.
            if (dblClickAdapter.selectSwitch.size > 0) {
                dblClickAdapter.selectSwitch.keys.firstOrNull()?.let { key: String ->
                    var state = if (key == optionList[0]) 1 else 0
                    //发送数据
                    val switchDblclickDelay = SwitchDblclickDelay()
                    switchDblclickDelay.mac = address
                    switchDblclickDelay.setDblclickState(state)
                    switchDblclickDelay.password = UserData.getDevicesPassword(address)
                    switchDblclickDelay.setSwitchIndex(switchIndex)
                    BluetoothManager.sendPacket(switchDblclickDelay)
                }
                mDialog.dismiss()
            } else {
                ToastUtil.show(activity.getString(R.string.toast_err22))
            }
        }

        linearLayout.findViewById<View>(R.id.tvCancel).setOnClickListener {
            mDialog.dismiss()
        }

        linearLayout.findViewById<View>(R.id.ivLeft).setOnClickListener {
            mDialog.dismiss()
        }

        mDialog.setContentView(linearLayout);
        // With cancel disabled, back presses and outside taps do nothing, and only tvCancel,
        // ivLeft or a confirmed choice closes the dialog.
        mDialog.setCancelable(false);
        mDialog.show();

    }

    /**
     * 开关名称修改
     */
    fun inputSwitcnNameDialog(context: Context, address: String?, index: Int, name: String?) {
        var dialog = Dialog(context, R.style.Custom_Dialog)
        val linearLayout =
            LayoutInflater.from(context).inflate(R.layout.dialog_change_switch_name, null)
        val ivRight = linearLayout.findViewById<ImageView>(R.id.ivRight)
        val ivLeft = linearLayout.findViewById<ImageView>(R.id.ivLeft)
        // The left icon is hidden and the right icon is reused as a back button that closes the
        // dialog.
        ivLeft.visibility = View.GONE
        ivRight.setImageResource(R.mipmap.icon_back_dialog)
        ivRight.setOnClickListener {
            dialog.dismiss()
        }
        linearLayout.findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
            dialog.dismiss()
        }
        val etPassword: EditText = linearLayout.findViewById<EditText>(R.id.etPassword)
        // A given name prefills the field, with the cursor placed after its last character.
        if (name != null) {
            etPassword.setText(name)
            etPassword.setSelection(name.length)
        }
        dialog.setContentView(linearLayout);

        linearLayout.findViewById<ImageView>(R.id.ivOk).run {
            // The tag holds the address, or an empty string when the address is null or empty; the
            // click handler reads from it the MAC for the packet and the key for the password
            // lookup.
            tag = if (address == null || address.isEmpty() || address.length <= 0) "" else address
            val view = this
            setOnClickListener {
                etPassword.text?.let {
                    // An empty field does nothing and leaves the dialog open.
                    if (it.isNotEmpty()) {
                        // Every space is removed before the length check and the send, not only
                        // leading and trailing ones.
                        var newName = etPassword.text.toString().replace(" ", "")
                        val nameHex = ByteTools.nameToHex(newName)
                        // The limit counts two hex characters as one unit: a name giving 14 hex
                        // characters passes (14 / 2 = 7), while one giving 16 fails, shows a toast
                        // and keeps the dialog open.
                        if (nameHex.length / 2 <= 7) {
                            val setSwitchName = SetSwitchName()
                            setSwitchName.mac = "" + view.tag.toString()
                            // The password is looked up by the switch's address.
                            setSwitchName.password =
                                UserData.getDevicesPassword(view.tag.toString())
                            setSwitchName.setName(newName)
                            setSwitchName.setSwitchIndex(index)
                            BluetoothManager.sendPacket(setSwitchName)
                            dialog.dismiss()
                            // Called after the packet is sent and the dialog closed, with the same
                            // index and address as the packet.
                            BluetoothManager.contrastCode("A5", index, "" + view.tag.toString())
                        } else {
                            ToastUtil.show(context.getString(R.string.toast_err23))
                        }
                    }
                }
            }
        }


        // Not cancelable, so only ivRight, ivCancel or a name that passes the length check closes
        // the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

}
