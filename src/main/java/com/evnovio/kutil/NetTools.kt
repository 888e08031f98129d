package com.evnovio.kutil

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class NetTools {
    /**
     * One client is reused for every call and shares its connection pool.
     */
    private val client = OkHttpClient()

    /**
     * A synchronous GET: call it off the main thread.
     */
    fun getRun(url: String): Response = client.newCall(Request.Builder().url(url).build()).execute()
}
