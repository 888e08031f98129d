/*
 * Holds shared scene constants in one singleton: AT-style command prefixes with the reply texts
 * that mark success or error, four parallel 17-entry tables of scene head icons and labels, and
 * zero-padded hour and minute strings. The four tables are matched by index, so position 0 in each
 * refers to the same scene head and position 16 to the last. Adding, removing or reordering an
 * entry in one table needs the same change in the other three.
 */
package cn.dranoro.yuanyu.module.scene.utils

import cn.dranoro.yuanyu.R

object SceneConstant {

    /**
     * Texts starting with "AT+" are outgoing command prefixes; the ones without "AT" are matched
     * in replies, and "+SCENE_LIST=" also occurs inside this command text itself.
     */
    val AT_SCENE_INFO_LIST = "AT+SCENE_LIST="
    val GET_SCENE_INFO_LIST = "+SCENE_LIST="
    val GET_SCENE_INFO_ERR = "SCENE_LIST=ERR"
    val AT_DELETE_SCENE = "AT+DELETE_SCENE="
    val DELET_SCENE_OK = "DELETE_SCENE=OK"
    val DELET_SCENE_ERROR = "DELETE_SCENE=ERR"

    val AT_SAVE_SCENE = "AT+SCENE_SAVE="
    val SAVE_SCENE_OK = "SCENE_SAVE=OK"
    val SAVE_SCENE_ERR = "SCENE_SAVE=ERR"

    /**
     * The on and off constants hold the same prefix text.
     */
    val AT_SCENE_ON = "AT+SCENE_RUN="
    val AT_SCENE_OFF = "AT+SCENE_RUN="

    /**
     * Edit-state icon for each scene head, indexed like sceneHeadString.
     */
    val sceneHeadEditTypeSrc = arrayListOf<Int>(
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

    /**
     * Normal-state icon per scene head; index i matches sceneHeadString[i].
     */
    val sceneHeadTypeSrc = arrayListOf<Int>(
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
     * Display label per scene head, in the same 17-entry order as the icon tables.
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
     * Selected-state icon per scene head, in the same index order.
     */
    val sceneHeadSelectedSrc = arrayListOf<Int>(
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
     * Two-digit strings whose index equals the hour, so 7 gives "07" and 23 gives "23"; the list
     * is mutable and shared through the object, so any change is seen by every user.
     */
    val hourList = (0..23).map { if (it < 10) "0$it" else "$it" }.toMutableList()
    /**
     * Same padding for 0 through 59, giving 60 entries.
     */
    val minList = (0..59).map { if (it < 10) "0$it" else "$it" }.toMutableList()
}
