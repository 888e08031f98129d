/*
 * Small helpers: info-level logging tagged with the caller's simple class name, inflating into a
 * ViewGroup without attaching, and dp to pixels by system density.
 */
package com.evnovio.kutil

import android.content.res.Resources
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

@JvmName("logSelf")
fun Any.log(msg: String) {
    log(this, msg)
}

fun log(owner: Any, msg: String) {
    Log.i(owner.javaClass.simpleName, msg)
}

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
        LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

val Int.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density
