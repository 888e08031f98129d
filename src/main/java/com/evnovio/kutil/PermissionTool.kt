/*
 * Lets an Activity move on to a target Activity only when location services and runtime
 * permissions are in place. permissionBLE is the gate that every path goes through. On API 23 or
 * later it checks that GPS is on, opening location settings if it is off. It then checks each
 * permission and requests the whole list when one is missing, counting misses in the shared
 * notPermission counter. The inline helpers call it and, when it passes, start Activity T with the
 * given extras and finish the current one.
 */
package com.evnovio.kutil

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.widget.Toast
import org.jetbrains.anko.locationManager
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class PermissionTool {

    //定義一個架構類別 : 只是為了提供這個class單例
    companion object {
        /**
         * Sent with requestPermissions; permissionRequest acts only on results carrying this code.
         */
        const val REQUEST_CODE_ACCESS_COARSE_LOCATION = 333
        private fun showGPSContacts(context: Activity): Boolean {
            val applicationContext = context.applicationContext
            applicationContext.apply {
                // When GPS is off the method returns false, so permissionBLE stops before checking
                // any permission.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // 請打開 GPS
                    context.toast(context.getString(com.evnovio.kutil.R.string.permission_GPS)).show()
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    // Uses request code 1, which permissionRequest does not match.
                    ActivityCompat.startActivityForResult(context, intent, 1, null)
                    return false
                } else{
                    return true
                }
            }
        }
        //抓取是否沒權限的次數
        var notPermission = 0

        // 取得必要的權限系統並且驗証,要判斷是否有取得必要的權限
        fun permissionBLE(activity: Activity, permissionList: Array<String>): Boolean {
            // Below API 23 no GPS or permission check runs and the result is always true.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!showGPSContacts(activity)) {

                    return false
                }
                for (permission in permissionList) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        // Requests the entire list, not only the missing permission, then returns
                        // false at the first missing one.
                        ActivityCompat.requestPermissions(activity, permissionList, REQUEST_CODE_ACCESS_COARSE_LOCATION)
                        notPermission++
                        if (notPermission > 9){
                            notPermission = 0
                            Toast.makeText(activity, activity.getString(com.evnovio.kutil.R.string.permissionHint), Toast.LENGTH_SHORT).show()
                            activity.finish()
                        }
                        return false
                    }
                }
                // Every permission is granted, so the miss count starts over.
                notPermission = 0
            }
            return true
        }


        inline fun <reified T : Activity> permissionRequest(context: Activity, permissions: Array<String>, requestCode: Int,
                                                            grantResults: IntArray, successInvoker: () -> Unit,
                                                            failureInvoker: () -> Unit, vararg params: Pair<String, Any?>) {
            when (requestCode) {
                REQUEST_CODE_ACCESS_COARSE_LOCATION -> {
                    // 如果用户取消，可能被取消或则授权结果可能为空，因此grantResults将为空
                    if (grantResults.isNotEmpty()
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        // Only the first grant result is checked, and a grant clears earlier
                        // misses.
                        notPermission = 0
                        if (permissionBLE(context, permissions)) {
                            context.startActivity<T>(*params)
                            context.finish()
                        }
                        successInvoker.invoke()
                    } else {
                        // After a denial the gate runs again, which re-requests and counts another
                        // miss, so repeated denials end in finish.
                        if (permissionBLE(context, permissions)) {
                            context.startActivity<T>(*params)
                            context.finish()
                        }
                        failureInvoker.invoke()
                    }
                }
            }
        }

        //判斷是否已經得到合適的權限
        // params 就是傳入參數列表
        inline fun <reified T : Activity> getPermissionOrGotoMainActivity(context: Activity,
                                                                          permissionArray: Array<String>, vararg params: Pair<String, Any?>) {

            // When the gate fails, the request it raised is answered through permissionRequest.
            if (permissionBLE(context, permissionArray)) {

                context.startActivity<T>(*params)
                context.finish()

            }
        }

    }
}
