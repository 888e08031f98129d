/*
 * List adapter callback. Each method receives the row's LocalSwitchBean and position, plus a state
 * flag where one applies.
 */
package cn.dranoro.yuanyu.module.local.listener;

import cn.dranoro.yuanyu.entity.LocalSwitchBean;

public interface AdapterItemClickListener {

    void onItemClickListener(LocalSwitchBean localSwitchBean, int position,boolean onlineState);

    void onSwitchClickListener(LocalSwitchBean localSwitchBean, int position,boolean isOpen);

    void onHeadLongClickListener(LocalSwitchBean localSwitchBean, int position);
}
