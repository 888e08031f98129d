/*
 * Holds one crash report: device, OS and app version details plus the trace.
 */
package com.evnovio.updater

data class Bug(
    val model: String,
    val osVersion: String,
    val packageName: String,
    val appVersionName: String,
    val appVersionCode: Int,
    val trace: String,
)
