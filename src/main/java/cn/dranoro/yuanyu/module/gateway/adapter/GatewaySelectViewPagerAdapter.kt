/*
 * Feeds a pager fragments from fragmentList, titled gateway, local and a blank third tab.
 */
package cn.dranoro.yuanyu.module.gateway.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cn.dranoro.yuanyu.R

class GatewaySelectViewPagerAdapter(fm: FragmentManager, var context: Context, var fragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {
    val pageTitles = arrayOf(context.getString(R.string.gateway), this.context.getString(R.string.local), "")

    override fun getItem(position: Int): Fragment = fragmentList[position]

    /**
     * The count comes from pageTitles, so fragmentList must hold at least three fragments for
     * getItem to serve every page.
     */
    override fun getCount(): Int = pageTitles.size

    override fun getPageTitle(position: Int): CharSequence? = pageTitles[position]
}
