/*
 * Holds the scene tables shared across screens. Four parallel 17-entry tables list each scene head
 * in the same order: edit icon, home icon, label and selected icon. Two lists hold zero-padded
 * hour and minute texts for the time picker, built as "0$it" below 10, so 7 gives "07" and 15
 * gives "15". The rest are Bluetooth AT command prefixes and the reply texts matched against the
 * device's answers.
 */
package cn.dranoro.yuanyu.remote

import cn.dranoro.yuanyu.R

/**
 * The properties are created once, on first access to SceneConstant. The ArrayLists and
 * MutableLists are shared and mutable, so a caller that changes one changes it for every other
 * user.
 */
object SceneConstant {

    //编辑场景界面的图标Resource数组
    val sceneHeadEditTypeSrc = arrayListOf(
        R.mipmap.icon_scene_head_edit_home,
        R.mipmap.icon_scene_head_edit_outhome,
        R.mipmap.icon_scene_head_edit_sleep,
        R.mipmap.icon_scene_head_edit_morning,
        R.mipmap.icon_scene_head_edit_one,
        R.mipmap.icon_scene_head_edit_two,
        R.mipmap.icon_scene_head_edit_three,
        R.mipmap.icon_scene_head_edit_four,
        R.mipmap.icon_scene_head_edit_five,
        R.mipmap.icon_scene_head_edit_six,
        R.mipmap.icon_scene_head_edit_seven,
        R.mipmap.icon_scene_head_edit_eight,
        R.mipmap.icon_scene_head_edit_ten,
        R.mipmap.icon_scene_head_edit_eleven,
        R.mipmap.icon_scene_head_edit_twleve,
        R.mipmap.icon_scene_head_edit_thirteen,
        R.mipmap.icon_scene_head_edit_other
    )


    //场景在首页的图标
    val sceneHeadTypeSrc = arrayListOf(
        R.mipmap.icon_scene_head_home,
        R.mipmap.icon_scene_head_outhome,
        R.mipmap.icon_scene_head_sleep,
        R.mipmap.icon_scene_haed_morning,
        R.mipmap.icon_scene_head_one,
        R.mipmap.icon_scene_head_two,
        R.mipmap.icon_scene_head_three,
        R.mipmap.icon_scene_head_four,
        R.mipmap.icon_scene_head_five,
        R.mipmap.icon_scene_head_six,
        R.mipmap.icon_scene_head_seven,
        R.mipmap.icon_scene_head_eight,
        R.mipmap.icon_scene_head_ten,
        R.mipmap.icon_scene_head_eleven,
        R.mipmap.icon_scene_head_twleve,
        R.mipmap.icon_scene_head_thirteen,
        R.mipmap.icon_scene_head_other
    )


    /**
     * Labels in the same order as the icon lists. For example, index 4 is 餐厅, shown with
     * icon_scene_head_one and icon_scene_head_edit_one.
     */
    val sceneHeadString = arrayOf(
        "回家",
        "离家",
        "睡觉",
        "起床",
        "餐厅",
        "厨房",
        "次卧",
        "儿童房",
        "父母房",
        "健身房",
        "客房",
        "客厅",
        "书房",
        "卫生间",
        "衣帽间",
        "主卧",
        "其它"
    )


    /**
     * Selected-state icons, again in the same order. A position picked from the edit list maps
     * here directly, so index 2 gives the sleep icon and 睡觉.
     */
    val sceneHeadSelectedSrc = arrayListOf(
        R.mipmap.icon_scene_head_home_selected,
        R.mipmap.icon_scene_head_outhome_selected,
        R.mipmap.icon_scene_head_sleep_selected,
        R.mipmap.icon_scene_head_morning_select,
        R.mipmap.icon_scene_head_one_selected,
        R.mipmap.icon_scene_head_two_selected,
        R.mipmap.icon_scene_head_three_selected,
        R.mipmap.icon_scene_head_four_selected,
        R.mipmap.icon_scene_head_five_selected,
        R.mipmap.icon_scene_head_six_selected,
        R.mipmap.icon_scene_head_seven_selected,
        R.mipmap.icon_scene_head_eight_selected,
        R.mipmap.icon_scene_head_ten_selected,
        R.mipmap.icon_scene_head_eleven_selected,
        R.mipmap.icon_scene_head_twelve_selected,
        R.mipmap.icon_scene_head_thirteen_selected,
        R.mipmap.icon_scene_head_other_selected
    )


    /**
     * 时间选择器，小时数
     */
    val hourList:MutableList<String> = (0 until 24).map{if (it<10) "0$it" else "" +it }.toMutableList()

    /**
     * 时间选择器，分钟数
     */
    val minList:MutableList<String> = (0 until 60).map{if (it<10) "0$it" else "" +it }.toMutableList()

    //获取场景列表
    val AT_SCENE_INFO_LIST = "AT+SCENE_LIST="
    //保存场景
    val AT_SAVE_SCENE = "AT+SCENE_SAVE="
    //删除场景
    val AT_DELETE_SCENE = "AT+DELETE_SCENE="
    //执行场景
    val AT_SCENE_OFF = "AT+SCENE_RUN="
    val AT_SCENE_ON = "AT+SCENE_RUN="


    /**
     * 以下为蓝牙指令应答
     */
    val GET_SCENE_INFO_LIST = "+SCENE_LIST="
    /**
     * GET_SCENE_INFO_LIST starts with + and ends with =, so it marks the start of a reply that
     * carries data. The ERR and OK texts have no leading + and end after the status word.
     */
    val GET_SCENE_INFO_ERR = "SCENE_LIST=ERR"

    /**
     * Each reply is the command's name after AT+, followed by =OK or =ERR. For example,
     * AT_SAVE_SCENE answers with SCENE_SAVE=OK.
     */
    val SAVE_SCENE_OK = "SCENE_SAVE=OK"
    val SAVE_SCENE_ERR = "SCENE_SAVE=ERR"

    /**
     * Replies to AT_DELETE_SCENE, built the same way.
     */
    val DELET_SCENE_OK = "DELETE_SCENE=OK"
    val DELET_SCENE_ERROR = "DELETE_SCENE=ERR"


}
