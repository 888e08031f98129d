/*
 * Lets the user pair two switch channels of the connected device's switches over Bluetooth, and
 * undo such pairings. Switch data comes from PublicResource.allSwitchDeviceModel, keyed by the
 * connected device address. It is split into three lists: bonded switches, unbonded switches for
 * the first pick, and a second-pick list that fills only once a first pick exists. Binding sends
 * one BindPackage to each chosen switch, naming the other. Unbinding takes two steps: a tap sends
 * a query, and the onBindListener reply supplies the partner that both clearing packets need. Any
 * switch-state event resets every selection and reloads the lists.
 */
package cn.dranoro.yuanyu.module.local.ui

import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.entity.LocalSwitchBean
import cn.dranoro.yuanyu.module.local.adapter.SwitchBindRecyclerAdapter
import cn.dranoro.yuanyu.module.local.adapter.SwitchUnBindRecyclerAdapter
import cn.dranoro.yuanyu.module.local.listener.SwitchListener
import cn.dranoro.yuanyu.module.local.tool.PublicResource
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.tcp.BluetoothManager
import cn.dranoro.yuanyu.tcp.packet.BindPackage
import cn.dranoro.yuanyu.tools.CustomLog
import cn.dranoro.yuanyu.tools.UserData

class LocalBindActivity : BaseActivity<BasePresenter<*>>(), SwitchListener {

    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_switch_bind
    }

    /**
     * Set by a tap in the bonded list and read when onBindListener reports the partner. While it
     * is null, doUnbind sends nothing.
     */
    var currentuUnbindDevice: LocalSwitchBean? = null

    private val unbindAdapter: SwitchUnBindRecyclerAdapter by lazy {
        // Items without a MAC are ignored. The query goes out before the switch is remembered; the
        // reply arrives later through onBindListener.
        SwitchUnBindRecyclerAdapter {
            it.macAddress?.apply {
                BluetoothManager.contrastCode("A6", it.switchIndex, this)
                currentuUnbindDevice = it
            }
        }
    }

    var oneBindCheckDeviceBean: LocalSwitchBean? = null

    private val oneBindAdapter: SwitchBindRecyclerAdapter by lazy {
        SwitchBindRecyclerAdapter {
            // Tapping the item that is already selected (same MAC and same switch index) deselects
            // it. An empty checkMac with index 0 means nothing is selected. Either way list two is
            // rebuilt, so it empties on deselect and otherwise leaves out the chosen switch's MAC.
            if (oneBindAdapter.checkMac == it.macAddress && oneBindAdapter.index == it.switchIndex) {
                oneBindAdapter.checkMac = ""
                oneBindAdapter.index = 0
                oneBindCheckDeviceBean = null
                notifyOneBindRecycler()
                notifyTwoBindRecycler(oneBindCheckDeviceBean)
            } else {
                oneBindAdapter.index = it.switchIndex
                oneBindAdapter.checkMac = it.macAddress
                oneBindCheckDeviceBean = it
                notifyOneBindRecycler()
                notifyTwoBindRecycler(oneBindCheckDeviceBean)
            }
        }
    }

    var twoBindCheckDeviceBean: LocalSwitchBean? = null

    private val twoBindAdapter: SwitchBindRecyclerAdapter by lazy {
        SwitchBindRecyclerAdapter {
            // Same toggle as list one, but only this list's highlight changes, because no other
            // list is derived from the second pick.
            if (twoBindAdapter.checkMac == it.macAddress && twoBindAdapter.index == it.switchIndex) {
                twoBindAdapter.checkMac = ""
                twoBindAdapter.index = 0
                twoBindCheckDeviceBean = null
                twoBindAdapter.notifyDataSetChanged()

            } else {
                twoBindAdapter.index = it.switchIndex
                twoBindAdapter.checkMac = it.macAddress
                twoBindCheckDeviceBean = it
                twoBindAdapter.notifyDataSetChanged()

            }
        }
    }

    override fun init() {
        super.init()
        // Paired with the removal in onDestroyViewNext, so callbacks arrive only while this screen
        // is alive.
        PublicResource.addSwitchListener(this)
    }

    override fun initView() {
        super.initView()
        findViewById<LinearLayout>(R.id.llBindDevice).setOnClickListener {
            // Both picks are required; with either one missing, the tap does nothing.
            if (oneBindCheckDeviceBean != null && twoBindCheckDeviceBean != null) {
                doBind(oneBindCheckDeviceBean!!, twoBindCheckDeviceBean!!)
            }
        }
        findViewById<RecyclerView>(R.id.rvUnbind).apply {
            adapter = unbindAdapter
        }
        findViewById<RecyclerView>(R.id.rvBindListOne).apply {
            adapter = oneBindAdapter
        }
        findViewById<RecyclerView>(R.id.rvBindListTwo).apply {
            adapter = twoBindAdapter
        }
        // List two is not filled here. It stays empty until a first pick is made.
        notifyUnbindRecycler()
        notifyOneBindRecycler()
    }

    override fun onDestroyViewNext() {
        super.onDestroyViewNext()
        PublicResource.removeSwitchListener(this)
    }

    private fun notifyUnbindRecycler() {
        // If no device is connected, or the address has no model entry, the adapter keeps its
        // previous contents.
        PublicResource.connectedDeviceBean?.address?.apply {
            PublicResource.allSwitchDeviceModel[this]?.switchaList?.filter {
                it.bondState
            }?.apply {
                unbindAdapter.dataList.clear()
                unbindAdapter.dataList.addAll(this)
                unbindAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun notifyOneBindRecycler() {
        PublicResource.connectedDeviceBean?.address?.apply {
            PublicResource.allSwitchDeviceModel[this]?.switchaList?.filter {
                !it.bondState
            }?.apply {
                oneBindAdapter.dataList.clear()
                oneBindAdapter.dataList.addAll(this)
                oneBindAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The early return checks the field, while the MAC filter uses the parameter. Callers pass
     * either the field itself or null, and in the null case the field has already been cleared.
     */
    private fun notifyTwoBindRecycler(oneBindCheckDeviceBean: LocalSwitchBean?) {
        if (this.oneBindCheckDeviceBean == null) {
            twoBindAdapter.dataList.clear()
            twoBindAdapter.notifyDataSetChanged()
            return
        }
        PublicResource.connectedDeviceBean?.address?.apply {
            PublicResource.allSwitchDeviceModel[this]?.switchaList?.filter {
                //不是同组
                !it.bondState
            }?.filter {
                // Leaves out every switch on the same device as the first pick, not only the
                // chosen channel.
                oneBindCheckDeviceBean?.macAddress != it.macAddress
            }?.apply {
                twoBindAdapter.dataList.clear()
                twoBindAdapter.dataList.addAll(this)
                twoBindAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 解除绑定
     */
    private fun doUnbind(currentDeviceBean: LocalSwitchBean?, bindDeviceMac: String?, bindDeviceIndex: Int) {
        // Without a remembered tapped switch and a reported partner MAC, no packet is sent.
        if (currentDeviceBean == null || bindDeviceMac == null || currentDeviceBean.macAddress == null) return
        val bp = BindPackage().apply {
            this.mac = currentDeviceBean.macAddress
            this.password = UserData.getDevicesPassword(currentDeviceBean.macAddress!!)
            setSwitchIndex(currentDeviceBean.switchIndex)
            // The same bind MAC and a current index of 0 go into both packets, one aimed at each
            // side of the pair.
            this.bindMac = "00:00:00:00:00:00"
            setCurrentSwitchIndex(0)
        }
        BluetoothManager.sendPacket(bp)
        val bpt = BindPackage().apply {
            this.mac = bindDeviceMac
            this.password = UserData.getDevicesPassword(bindDeviceMac)
            setSwitchIndex(bindDeviceIndex)
            this.bindMac = "00:00:00:00:00:00"
            setCurrentSwitchIndex(0)
        }
        BluetoothManager.sendPacket(bpt)
    }

    /**
     * Each side is told about the other. For example, picking one = (MAC A, index 1) and two =
     * (MAC B, index 2) sends A/1 with bindMac B and current index 2, then B/2 with bindMac A and
     * current index 1. If either MAC is null, nothing is sent.
     */
    private fun doBind(oneDeviceBean: LocalSwitchBean, twoDeviceBean: LocalSwitchBean) {
        if (oneDeviceBean.macAddress != null && twoDeviceBean.macAddress != null) {
            val bp = BindPackage().apply {
                this.mac = oneDeviceBean.macAddress
                this.password = UserData.getDevicesPassword(oneDeviceBean.macAddress!!)
                setSwitchIndex(oneDeviceBean.switchIndex)
                this.bindMac = twoDeviceBean.macAddress
                setCurrentSwitchIndex(twoDeviceBean.switchIndex)
            }
            BluetoothManager.sendPacket(bp)
            val bpt = BindPackage().apply {
                this.mac = twoDeviceBean.macAddress
                this.password = UserData.getDevicesPassword(twoDeviceBean.macAddress!!)
                setSwitchIndex(twoDeviceBean.switchIndex)
                this.bindMac = oneDeviceBean.macAddress
                setCurrentSwitchIndex(oneDeviceBean.switchIndex)
            }
            BluetoothManager.sendPacket(bpt)
        }
    }

    /**
     * Reply to the query sent from the bonded list. The reported partner MAC and index are
     * combined with currentuUnbindDevice to clear both sides; address is only logged.
     */
    override fun onBindListener(address: String, bindIndex: Int, bindAddress: String) {
        CustomLog.i("绑定:$address    $bindAddress  $bindIndex")
        doUnbind(currentuUnbindDevice, bindAddress, bindIndex)
    }

    /**
     * All parameters are ignored. Any switch-state event drops all three selections and reloads
     * every list, so list two ends up empty.
     */
    override fun onSwitchStateListener(address: String, isNotify: Boolean, password: Boolean) {
        oneBindAdapter.checkMac = ""
        oneBindAdapter.index = 0
        oneBindCheckDeviceBean = null
        twoBindAdapter.checkMac = ""
        twoBindAdapter.index = 0
        twoBindCheckDeviceBean = null
        currentuUnbindDevice = null
        notifyUnbindRecycler()
        notifyOneBindRecycler()
        notifyTwoBindRecycler(null)
    }


}
