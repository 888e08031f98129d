// Stand-in for UpdateAppUtils (not served): the members the app calls. init(context), called by
// MyApplication, follows the resumed activity; update() shows the title and content there in a dialog
// whose button starts the download of the APK address (an ACTION_VIEW of it).
package update

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

class UpdateAppUtils private constructor() {
    private var apkUrl = ""
    private var title = ""
    private var content = ""

    fun apkUrl(url: String) = apply { apkUrl = url }
    fun updateTitle(text: String) = apply { title = text }
    fun updateContent(text: String) = apply { content = text }

    fun update() {
        val activity = resumed ?: return
        val url = apkUrl
        // The button opens the APK address with ACTION_VIEW in this stub, unlike UpdateAppUtils,
        // which downloads the APK itself.
        AlertDialog.Builder(activity).setTitle(title).setMessage(content)
            .setPositiveButton("立即下载") { _, _ -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            .show()
    }

    companion object {
        private val instance = UpdateAppUtils()
        private var resumed: Activity? = null

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun init(context: Context) {
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) { resumed = activity }
                override fun onActivityPaused(activity: Activity) { if (resumed === activity) resumed = null }
                override fun onActivityCreated(activity: Activity, state: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }
    }
}
