package cn.dranoro.yuanyu.module.local.ui.weight

import android.content.Context
import android.support.v7.widget.DividerItemDecoration as SupportDivider

/**
 * A line between the rows of a vertical list.
 */
class DividerItemDecoration(context: Context) : SupportDivider(context, SupportDivider.VERTICAL)
