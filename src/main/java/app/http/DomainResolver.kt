package app.http

import android.text.TextUtils
import kotlinx.coroutines.sync.Mutex
import q6.g1_2
import q6.l2_2
import q6.n1_2
import s6.h_2
import s6.s_2

object DomainResolver {
    val mutex = Mutex()
    private var cachedServerHost: String? = null

    /**
     * Any exception counts as unreachable.
     */
    private fun pingDomain(domain: String): Boolean {
        return try {
            // 请求 "<domain>ping"，仅当返回 "pong" 时视为可达
            val response = l1.a_2.b("${domain}ping").apply {
                s(ensureClient())
            }.r().o()

            response.e() && response.d() == "pong"


        } catch (e: Exception) {
            false
        }
    }

    suspend fun getServerHost(): String {
        cachedServerHost?.let {
            return it
        }
        // Both checks race into this one channel, and the first domain sent wins.
        val channel = h_2.b<String>()
        verifyDomainAsync("nimbus-primary.example", channel)
        verifyDomainAsync("nimbus-mirror.example", channel)

        val host = kotlin.run {
            // This stays empty if the wait ends before any domain passes, which triggers the
            // exception below.
            var host = ""
            // 最多等待 10 秒，取最先响应的域名
            l2_2.c(10000L) {
                host = channel.b()
            }
            s_2.a_2.a(channel, null, 1, null)
            host
        }

        if (TextUtils.isEmpty(host)) {
            throw Exception("Failed to ping nimbus")
        }

        ToastUtils.t("saved server host $host")
        // Caching happens only after success, so a failed lookup is retried on the next call.
        return ("https://$host/").also { cachedServerHost = it }
    }

    private fun verifyDomainAsync(
        domain: String,
        channel: s_2<in String>
    ): n1_2 {
        return q6.e_2.d(g1_2.b) {
            try {
                // A failed ping sends nothing, so the other domain or the timeout decides.
                if (pingDomain("https://$domain/")) {
                    channel.c(domain)
                }
            } catch (e: Exception) {

            }
        }
    }


}
