package cn.dranoro.yuanyu.module.gateway.listener;

/**
 * A row of the Wi-Fi list was chosen.
 */
public interface OnAddWifiSpinnerItemSelectListener {
    /**
     * Called with the position of the chosen row in that list.
     */
    void onItemSelectListener(int position);
}
