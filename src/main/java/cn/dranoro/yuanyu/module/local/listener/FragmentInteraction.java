/*
 * Lets a fragment set its host's refresh state and title, tagging each title with
 * GATEWAY_TITLE_TYPE or LOCAL_TITLE_TYPE.
 */
package cn.dranoro.yuanyu.module.local.listener;

import android.support.annotation.Nullable;

public interface FragmentInteraction {

    int GATEWAY_TITLE_TYPE = 0;
    int LOCAL_TITLE_TYPE = 1;

    void setRefreshing(@Nullable Boolean isRefreshing);

    void setMainActivityTitleText(String mainActivityTitleText, int type);
}
