package com.belvetec.ang.stub

// Stand-in for the app's back end (the maker's sign-in and billing server), which cannot be had
// here. State lives in memory. It answers unpaid: a new account has no plan, redeem refuses every
// code and the payment page pays nothing. Only the test-side methods below (no route) make a
// member paid, add a redeem code, set the node list, offer an update or expire sign-ins.

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.util.Base64
import java.util.UUID
import kotlin.random.Random

class TianjiServer(baseUrl: String) {
    private class Account(var email: String, var password: String) {
        var planName = ""
        var expiredAt = 0L
        var total = 0L
        var used = 0L
        var lifetime = false
        val subToken: String = UUID.randomUUID().toString()
        fun active() = !(total > 0 && used >= total) && (lifetime || expiredAt > System.currentTimeMillis() / 1000)
    }

    private val base = baseUrl.trimEnd('/') + "/"
    private val port = URI(base).port
    private val gson = Gson()
    private val accounts = mutableListOf<Account>()
    private val tokens = HashMap<String, Account>()
    private val redeemCodes = HashMap<String, Long>()
    private var nodes = listOf<String>()
    private var update: Map<String, Any>? = null
    private var apk = ByteArray(0)
    private var server: HttpServer? = null

    fun start(): TianjiServer = apply {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { ex -> synchronized(this@TianjiServer) { handle(ex) } }
            start()
        }
    }

    fun stop() = server?.stop(0)

    // Test-side calls.
    @Synchronized
    fun setPlan(email: String, planName: String, expiredAt: Long, total: Long = 0, used: Long = 0, lifetime: Boolean = false) {
        val a = accounts.first { it.email == email }
        a.planName = planName; a.expiredAt = expiredAt; a.total = total; a.used = used; a.lifetime = lifetime
    }

    @Synchronized
    fun addAccount(email: String, password: String) { accounts += Account(email, password) }

    @Synchronized
    fun addRedeemCode(code: String, days: Long) { redeemCodes[code] = days }

    @Synchronized
    fun setNodes(links: List<String>) { nodes = links }

    @Synchronized
    fun offerUpdate(version: Int, notes: String, force: Boolean, apkBytes: ByteArray) {
        update = mapOf("version" to version, "url" to base + "download/app.apk", "notes" to notes, "force" to force)
        apk = apkBytes
    }

    @Synchronized
    fun expireTokens() = tokens.clear()

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/")
        val query = ex.requestURI.rawQuery.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val body = runCatching { gson.fromJson(String(ex.requestBody.readBytes()), JsonObject::class.java) }.getOrNull() ?: JsonObject()
        fun field(name: String) = body.get(name)?.asString.orEmpty()
        val account = tokens[ex.requestHeaders.getFirst("Authorization").orEmpty()]
        fun signIn(a: Account) = UUID.randomUUID().toString().also { tokens[it] = a }
        val needsAuth = path in setOf("api/member", "api/bind", "api/redeem", "api/subscription", "api/payment")
        when {
            needsAuth && account == null -> json(ex, 401, mapOf("message" to "登录已过期,请重新登录"))
            path == "api/guest" -> {
                var email: String
                do email = "${Random.nextInt(100000, 1000000)}@guest.local" while (accounts.any { it.email == email })
                val a = Account(email, UUID.randomUUID().toString().take(12)).also { accounts += it }
                json(ex, 200, mapOf("email" to a.email, "password" to a.password, "token" to signIn(a)))
            }
            path == "api/login" -> accounts.firstOrNull { it.email == field("email") && it.password == field("password") }
                ?.let { json(ex, 200, mapOf("token" to signIn(it))) }
                ?: json(ex, 401, mapOf("message" to "账号或密码错误"))
            path == "api/member" -> json(ex, 200, with(account!!) {
                mapOf("email" to email, "planName" to planName, "expiredAt" to expiredAt, "total" to total, "used" to used, "lifetime" to lifetime)
            })
            path == "api/bind" -> if (accounts.any { it.email == field("email") && it !== account }) {
                json(ex, 409, mapOf("message" to "该账号已被使用"))
            } else {
                account!!.email = field("email"); account.password = field("password")
                json(ex, 200, emptyMap<String, Any>())
            }
            path == "api/redeem" -> redeemCodes.remove(field("code"))?.let { days ->
                account!!.expiredAt = maxOf(account.expiredAt, System.currentTimeMillis() / 1000) + days * 86400
                account.planName = account.planName.ifEmpty { "兑换会员" }
                json(ex, 200, mapOf("message" to "兑换成功,会员增加 $days 天"))
            } ?: json(ex, 400, mapOf("message" to "兑换码无效或已使用"))
            path == "api/subscription" -> json(ex, 200, mapOf("url" to base + "sub/" + account!!.subToken))
            path.startsWith("sub/") -> {
                val owner = accounts.firstOrNull { it.subToken == path.removePrefix("sub/") }
                if (owner == null) json(ex, 404, mapOf("message" to "订阅不存在"))
                else send(ex, 200, if (owner.active()) Base64.getEncoder().encodeToString(nodes.joinToString("\n").toByteArray()).toByteArray() else ByteArray(0))
            }
            path == "api/update" -> json(ex, 200, update?.takeIf { (it["version"] as Int) > (query["version"]?.toIntOrNull() ?: 0) } ?: emptyMap())
            path == "download/app.apk" -> send(ex, 200, apk)
            path == "api/payment" -> json(ex, 200, mapOf("url" to base + "pay"))
            path == "pay" -> send(ex, 200, "<html><body>支付未完成</body></html>".toByteArray())
            path == "api/site" -> json(ex, 200, mapOf("url" to base + "site"))
            path == "site" -> send(ex, 200, "<html><body>推荐站点</body></html>".toByteArray())
            else -> json(ex, 404, mapOf("message" to "not found"))
        }
    }

    private fun json(ex: HttpExchange, code: Int, value: Map<String, Any>) = send(ex, code, gson.toJson(value).toByteArray())

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray) {
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
