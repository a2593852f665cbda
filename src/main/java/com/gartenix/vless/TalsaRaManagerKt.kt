/*
 * Fills a VpnService.Builder for the tunnel: session name, MTU and the first DNS server from the
 * config, two fixed DNS servers, one fixed address and a default IPv4 route, with packageName
 * excluded from the VPN.
 */
package com.gartenix.vless

import android.app.Application
import android.net.VpnService

/**
 * Extension function to configure VpnService for VLESS
 */
fun VpnService.Builder.configureForVless(config: VlessConfig, packageName: String): VpnService.Builder {
    return this
        .setSession("GarteNix VLESS")
        .setMtu(config.tunMtu)
        .addAddress("198.18.0.1", 24)
        .addDnsServer(config.dns)
        .addDnsServer("8.8.8.8")
        .addDnsServer("1.1.1.1")
        .addRoute("0.0.0.0", 0)
        .apply {
            // If the exclusion fails, for example for an unknown package, the exception is
            // swallowed and the builder is still returned.
            try {
                addDisallowedApplication(packageName)
            } catch (e: Exception) {
                // Ignored
            }
        }
}
