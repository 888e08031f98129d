package cn.dranoro.yuanyu.weight

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.remote.base.mvp.BaseFragment
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter

/**
 * appbar工具栏
 */
class AppbarFragment : BaseFragment<BasePresenter<*>>() {

    var mActivity: Activity? = null

    override fun getLayoutId(): Int {
        return R.layout.toolbar
    }

    /**
     * The activity is kept so initView can read its title and the back icon can finish it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    /**
     * Runs after the view exists, so view is set; a null activity leaves the title empty
     * and the back icon inert.
     */
    override fun initView(view: View) {
        super.initView(view)
        //工具栏本身没有标题，获取当前所在activity的标题并显示
        view.findViewById<TextView>(R.id.tvTitle).text = mActivity?.title
        //右侧图标默认隐藏
        view.findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
        //左侧图标作为返回功能默认添加点击事件
        view.findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            mActivity?.finish()
        }
    }

    /**
     * 通知activity最后实现Fragment
     * */
    interface LastFragmentListener {
        fun setLastFragment()
    }
}
