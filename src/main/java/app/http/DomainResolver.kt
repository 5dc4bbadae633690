/*
 * Picks a reachable server base URL by pinging two fixed domains in parallel and caching the first
 * that answers. getServerHost starts verifyDomainAsync for each domain on the IO dispatcher. Each
 * one calls pingDomain and, on success, sends its domain into a shared unbuffered channel. The
 * first domain received wins, and later calls return the cached URL without any network request.
 */
package app.http

import android.text.TextUtils
import com.androidnetworking.AndroidNetworking
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull

object DomainResolver {
    val mutex = Mutex()
    private var cachedServerHost: String? = null

    private fun pingDomain(domain: String): Boolean {
        return try {
            // 请求 "<domain>ping"，仅当返回 "pong" 时视为可达
            val response = AndroidNetworking.get("${domain}ping").apply {
                setOkHttpClient(ensureClient())
            }.build().executeForString()

            // Both a successful response and the exact body are required; any thrown error also
            // counts as unreachable.
            response.isSuccess && response.result == "pong"


        } catch (e: Exception) {
            false
        }
    }

    suspend fun getServerHost(): String {
        cachedServerHost?.let {
            return it
        }
        val channel = Channel<String>()
        verifyDomainAsync("nimbus-primary.example", channel)
        verifyDomainAsync("nimbus-mirror.example", channel)

        // If neither domain answers within the timeout, host stays empty and the check below
        // throws.
        val host = kotlin.run {
            var host = ""
            // 最多等待 10 秒，取最先响应的域名
            withTimeoutOrNull(10000L) {
                host = channel.receive()
            }
            // Closing the channel makes a slower coroutine's pending send throw, which its own
            // catch block swallows.
            channel.close()
            host
        }

        if (TextUtils.isEmpty(host)) {
            throw Exception("Failed to ping nimbus")
        }

        ToastUtils.logInfo("saved server host $host")
        return ("https://$host/").also { cachedServerHost = it }
    }

    private fun verifyDomainAsync(
        domain: String,
        channel: SendChannel<String>
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            try {
                if (pingDomain("https://$domain/")) {
                    channel.send(domain)
                }
            } catch (e: Exception) {

            }
        }
    }


}
