package com.belvetec.ang.stub

// Stand-in for the device-side proxy core and its VPN tunnel, which cannot run on this host.
// It opens no tunnel and relays nothing: it reports started for a line with a host and a port in
// range, fails otherwise, and remembers what it runs until stopped.
object ProxyCore {
    @Volatile
    var running: String? = null
        private set

    fun start(server: String, port: Int): Boolean {
        if (server.isBlank() || port !in 1..65535) return false
        running = "$server:$port"
        return true
    }

    fun stop() {
        running = null
    }
}
