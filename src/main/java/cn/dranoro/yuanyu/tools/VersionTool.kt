/*
 * Reads this app's version code and version name from PackageManager using the context's package
 * name. On failure, each method logs the exception message and returns its initial value.
 */
package cn.dranoro.yuanyu.tools

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.evnovio.kutil.log

/**
 * app版本信息
 */
object VersionTool {

    /**
     * 获取app版本号 appVersionCode
     */
    @Suppress("DEPRECATION")
    fun getAppVersionCode(context: Context): Int {
        var appVersionCode = 0
        try {
            val packageInfo =
                context.applicationContext.packageManager.getPackageInfo(context.packageName, 0)
            // From API 28 the long version code is used, and toInt keeps only its low 32 bits.
            appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
        } catch (e: Exception) {
            // Any exception, not just a missing package, yields 0.
            e.message?.let { this.log(it) }
        }
        return appVersionCode
    }

    /**
     * 获取app版本名
     */
    @Suppress("DEPRECATION")
    fun getAppVersionName(context: Context): String {
        var appVersionName = ""
        try {
            val packageInfo =
                context.applicationContext.packageManager.getPackageInfo(context.packageName, 0)
            // A lookup failure leaves the initial value unchanged.
            appVersionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.message?.let { this.log(it) }
        }
        return appVersionName
    }
}
