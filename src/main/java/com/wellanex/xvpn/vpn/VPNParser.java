/*
 * Turns proxy share links and subscriptions into per-server configuration maps with log, routing,
 * inbounds, outbounds, policy, stats and dns sections. parseSubscription fetches or base64-decodes
 * its input and sends each link, by scheme, to one of the protocol parsers. Each parser pulls out
 * address, port and remark and calls parse(...) here to build the full map. Routing comes from
 * GetRouting, which reads shared static state: the router JSON text, six rule lists cached from
 * it, and the two geo flags set by setGlobalEnable. setLogLevel must run before parsing, because
 * each protocol parser keeps its own copy of the level.
 */
package com.wellanex.xvpn.vpn;

import app.runner.StringFormatter;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VPNParser {
   /**
    * Local listening ports for the SOCKS and HTTP inbounds. They are read through
    * socks_proxy_port() and http_proxy_port() when a config is built.
    */
   static int __socks_proxy_port__ = 10880;
   static int __http_proxy_port__ = 10809;
   /**
    * JSON array text whose objects each carry "type", "method" and "content". GetRouting parses it
    * on every call while it is non-null.
    */
   static String __router__;
   /**
    * The six lists below are replaced together only when __router__ parses fully. A null or
    * malformed router therefore leaves the lists from the last good parse in effect.
    */
   static List<String> __proxyDomainList__;
   static List<String> __proxyIPList__;
   static List<String> __directDomainList__;
   static List<String> __directIPList__;
   static List<String> __blockDomainList__;
   static List<String> __blockIPList__;
   /**
    * When true, these flags add region-based geo rules and switch the domain strategy to
    * IPIfNonMatch.
    */
   static boolean __global_geoip_enable__;
   static boolean __global_geosite_enable__;

   private static final String TAG = "vApp";

   /**
    * The flags are the inverse of the argument. Passing true clears both, which routes everything
    * to the proxy via the catch-all port-range rule built in GetRouting.
    */
   public static void setGlobalEnable(boolean enable) {
      __global_geosite_enable__ = !enable;
      __global_geoip_enable__ = !enable;
   }

   /**
    * Only the log level is forwarded. The HTTP and SOCKS switches in each protocol parser keep
    * their own defaults.
    */
   public static void setLogLevel(String level) {
      VPNParserVmess.setLogLevel(level);
      VPNParserVless.setLogLevel(level);
      VPNParserTrojan.setLogLevel(level);
      VPNParserShadowsocks.setLogLevel(level);
   }

   /**
    * Returns a map with "domainStrategy" and an ordered "rules" list. The order is fixed: the
    * port-53 DNS rule, then user domain rules (proxy, direct, block), then user IP rules (block,
    * direct, proxy), then the geo rules, then the catch-all.
    */
   public static HashMap<String, Object> GetRouting() {
      final HashMap<String, Object> routing = new HashMap<>();
      final List<Object> rules = new ArrayList<>();

      if (__router__ != null) {
         try {
            // All six lists are built locally and assigned only after the loop. A JSONException on
            // any entry, such as a missing "content" key, therefore leaves none of the cached
            // lists half-updated.
            JSONArray r = new JSONArray(__router__);
            List<String> proxyDomainList = new ArrayList<>();
            List<String> directDomainList = new ArrayList<>();
            List<String> blockDomainList = new ArrayList<>();
            List<String> proxyIPList = new ArrayList<>();
            List<String> directIPList = new ArrayList<>();
            List<String> blockIPList = new ArrayList<>();
            for (int i = 0; i < r.length(); i++) {
               JSONObject rule = r.getJSONObject(i);
               String type = rule.getString("type");
               String method = rule.getString("method");
               String content = rule.getString("content");
               if (type.equals("domain")) {
                  if (method.equals("proxy")) {
                     proxyDomainList.add(content);
                  } else if (method.equals("block")) {
                     blockDomainList.add(content);
                  } else {
                     directDomainList.add(content);
                  }
               } else {
                  if (method.equals("proxy")) {
                     proxyIPList.add(content);
                  } else if (method.equals("block")) {
                     blockIPList.add(content);
                  } else {
                     directIPList.add(content);
                  }
               }
            }
            __proxyDomainList__ = proxyDomainList;
            __directDomainList__ = directDomainList;
            __blockDomainList__ = blockDomainList;
            __proxyIPList__ = proxyIPList;
            __directIPList__ = directIPList;
            __blockIPList__ = blockIPList;
         } catch (JSONException ignored) {
            Log.i(TAG, "Router is invalid:" + __router__);
         }
      }

      /* DNS */
      {
         // Traffic on port 53 to these four public resolvers goes out direct, so DNS lookups do
         // not pass through the proxy.
         final List<String> ipList = new ArrayList<>();
         ipList.add("1.1.1.1");
         ipList.add("1.0.0.1");
         ipList.add("8.8.8.8");
         ipList.add("8.8.4.4");

         final HashMap<String, Object> rule = new HashMap<>();
         rule.put("ip", ipList);
         rule.put("outboundTag", "direct");
         rule.put("type", "field");
         rule.put("port", 53);
         rules.add(rule);
      }

      /* Proxy Domain List */
      if (__proxyDomainList__ != null && __proxyDomainList__.size() > 0) {
         final HashMap<String, Object> rule = StringFormatter.newMap("type", "field");
         rule.put("domain", __proxyDomainList__);
         rule.put("outboundTag", "proxy");
         rules.add(rule);
      }

      /* Direct Domain List */
      if (__directDomainList__ != null && __directDomainList__.size() > 0) {
         final HashMap<String, Object> rule = StringFormatter.newMap("type", "field");
         rule.put("domain", __directDomainList__);
         rule.put("outboundTag", "direct");
         rules.add(rule);
      }

      /* Block Domain List */
      if (__blockDomainList__ != null && __blockDomainList__.size() > 0) {
         final HashMap<String, Object> rule = StringFormatter.newMap("type", "field");
         rule.put("domain", __blockDomainList__);
         rule.put("outboundTag", "block");
         rules.add(rule);
      }

      /* Block IP List */
      if (__blockIPList__ != null && __blockIPList__.size() > 0) {
         final HashMap<String, Object> rule = StringFormatter.newMap("type", "field");
         rule.put("ip", __blockIPList__);
         rule.put("outboundTag", "block");
         rules.add(rule);
      }

      /* Direct IP List */
      if (__directIPList__ != null && __directIPList__.size() > 0) {
         final HashMap<String, Object> rule = StringFormatter.newMap("type", "field");
         rule.put("ip", __directIPList__);
         rule.put("outboundTag", "direct");
         rules.add(rule);
      }

      /* Proxy IP List */
      if (__proxyIPList__ != null && __proxyIPList__.size() > 0) {
         final HashMap<String, Object> rule = StringFormatter.newMap("type", "field");
         rule.put("ip", __proxyIPList__);
         rule.put("outboundTag", "proxy");
         rules.add(rule);
      }

      // geosite:cn domains go direct only when the geosite flag is set. setGlobalEnable always
      // sets both flags to the same value.
      if (__global_geosite_enable__) {
         /* geosite:cn */
         {
            final HashMap<String, Object> rule = StringFormatter.newMap("type", "field");
            rule.put("domain", new String[]{"geosite:cn"});
            rule.put("outboundTag", "direct");
            rules.add(rule);
         }
      }

      if (__global_geoip_enable__) {
         /* 绕过局域网 */
         {
            final HashMap<String, Object> rule = StringFormatter.newMap("type", "field");
            rule.put("ip", new String[]{"geoip:private"});
            rule.put("outboundTag", "direct");
            rules.add(rule);
         }

         /* 绕过 CN 的 IP */
         {
            final HashMap<String, Object> rule = new HashMap<>();
            rule.put("type", "field");
            rule.put("ip", new String[]{"geoip:cn"});
            rule.put("outboundTag", "direct");
            rules.add(rule);
         }
      }

      /* 任一启用 Global */
      {
         // Exactly one of this block and the next adds a rule, because their conditions are
         // complements. With geo rules on, non-cn geolocation domains are sent to the proxy.
         if (__global_geoip_enable__ || __global_geosite_enable__) {
            final HashMap<String, Object> rule = StringFormatter.newMap("type", "field");
            rule.put("domain", new String[]{"geosite:geolocation-!cn"});
            rule.put("outboundTag", "proxy");
            rules.add(rule);
         }
      }

      /* 都没有启用 */
      {
         // With both flags off, a 0-65535 port rule sends all remaining traffic to the proxy.
         if (!__global_geoip_enable__ && !__global_geosite_enable__) {
            final HashMap<String, Object> rule = new HashMap<>();
            rule.put("type", "field");
            rule.put("port", "0-65535");
            rule.put("outboundTag", "proxy");
            rules.add(rule);
         }
      }

      // This mirrors the catch-all condition. AsIs goes with the catch-all rule, and IPIfNonMatch
      // goes with the geoip rules.
      if (!__global_geoip_enable__ && !__global_geosite_enable__) {
         routing.put("domainStrategy", "AsIs");
      } else {
         routing.put("domainStrategy", "IPIfNonMatch");
      }

      routing.put("rules", rules);

      return routing;
   }

   public static int socks_proxy_port() {
      return __socks_proxy_port__;
   }

   public static int http_proxy_port() {
      return __http_proxy_port__;
   }

   /**
    * Builds one server's complete config map. GetRouting is called every time, so a change to
    * __router__ takes effect on the next parse. With both switches false, the inbounds list stays
    * empty.
    */
   public static Map<String, Object> parse(String log_level, boolean httpEnable, boolean socks5Enable, String remark, String address, int port, String xx) {
      final Map<String, Object> vpnConfig = new HashMap<>();

      /* Log */
      {
         final HashMap<String, Object> log = new HashMap<>();
         log.put("loglevel", log_level);
         vpnConfig.put("log", log);
      }

      /* Routing */
      {
         vpnConfig.put("routing", VPNParser.GetRouting());
      }

      /* Inbounds */
      {
         final List<Object> inbounds = new ArrayList<>();
         // The list is stored in the map before it is filled. Later adds still appear, because the
         // map holds the same list reference.
         vpnConfig.put("inbounds", inbounds);

         /* Stats */
         {
            // Stats and policy are written at the top level of vpnConfig, even though they sit
            // inside the inbounds block here.
            vpnConfig.put("stats", new HashMap<String, Object>());
         }

         /* Policy */
         {
            final HashMap<String, Object> policy = new HashMap<>();
            vpnConfig.put("policy", policy);

            /* System */
            {
               final HashMap<String, Object> system = new HashMap<>();
               policy.put("system", system);
               system.put("statsOutboundUplink", true);
               system.put("statsOutboundDownlink", true);
            }
         }

         /* HTTP */
         if (httpEnable) {
            final HashMap<String, Object> http = new HashMap<>();
            http.put("listen", "127.0.0.1");
            http.put("protocol", "http");

            final HashMap<String, Object> settings = new HashMap<>();
            settings.put("userLevel", 8);
            http.put("settings", settings);

            http.put("tag", "http");
            // This defaults to 10809, taken from __http_proxy_port__.
            http.put("port", http_proxy_port());
            inbounds.add(http);
         }

         /* Socks 5 */
         if (socks5Enable) {
            final HashMap<String, Object> socks = new HashMap<>();
            socks.put("listen", "127.0.0.1");
            socks.put("protocol", "socks");

            final HashMap<String, Object> settings = new HashMap<>();
            settings.put("auth", "noauth");
            settings.put("udp", true);
            socks.put("settings", settings);

            socks.put("tag", "socks");
            // This defaults to 10880, taken from __socks_proxy_port__.
            socks.put("port", socks_proxy_port());

            final HashMap<String, Object> sniffing = new HashMap<>();
            socks.put("sniffing", sniffing);
            sniffing.put("enabled", true);

            // Sniffing with destOverride http and tls lets the domain found in HTTP or TLS traffic
            // replace the destination address.
            final List<String> destOverride = new ArrayList<>();
            destOverride.add("http");
            destOverride.add("tls");

            sniffing.put("destOverride", destOverride);
            inbounds.add(socks);
         }
      }

      /* Outbounds */
      {
         final List<Object> outbounds = new ArrayList<>();
         vpnConfig.put("outbounds", outbounds);

         /* Outbound: Default */
         {
            // Index 0 is an empty map. The "direct" (freedom) and "block" (blackhole) outbounds
            // follow at indices 1 and 2.
            final HashMap<String, Object> outbound = new HashMap<>();
            outbounds.add(outbound);
         }

         /* Outbound: Direct */
         {
            final HashMap<String, Object> outbound = new HashMap<>();
            outbound.put("tag", "direct");
            outbound.put("protocol", "freedom");
            outbounds.add(outbound);
         }

         /* Outbound: Block */
         {
            final HashMap<String, Object> outbound = new HashMap<>();
            outbound.put("tag", "block");
            outbound.put("protocol", "blackhole");

            final HashMap<String, Object> settings = new HashMap<>();
            outbound.put("settings", settings);

            // The blackhole outbound answers blocked requests with an HTTP-type response.
            final HashMap<String, Object> response = new HashMap<>();
            response.put("type", "http");
            settings.put("response", response);

            outbounds.add(outbound);
         }
      }

      /* DNS */
      {
         final HashMap<String, Object> dns = new HashMap<>();
         vpnConfig.put("dns", dns);

         final List<String> servers = new ArrayList<>();
         Collections.addAll(servers,
                 "1.1.1.1",
                 "1.0.0.1",
                 "8.8.4.4",
                 "8.8.8.8"
         );

         dns.put("servers", servers);

         final HashMap<String, Object> hosts = new HashMap<>();
         dns.put("hosts", hosts);
         // Queries for googleapis.cn resolve as googleapis.com.
         hosts.put("domain:googleapis.cn", "googleapis.com");
      }

      // The server's identity is stored beside the config sections, so callers read remark,
      // address, port and xx from the same map. The protocol parsers pass their scheme name as xx.
      vpnConfig.put("remark", remark);
      vpnConfig.put("address", address);
      vpnConfig.put("port", port);
      vpnConfig.put("xx", xx);

      return vpnConfig;
   }

   /**
    * Accepts a subscription URL, a single share link, or base64 of newline-separated links.
    * Returns null when the body is empty or the first line has no known scheme. Lines that fail to
    * parse are skipped, so a single link that fails gives an empty list.
    */
   public static List<Map<String, Object>> parseSubscription(String subscription) {
      // Any input starting with "http", including "https", is fetched, and the body is then
      // decoded as base64 below. Non-http input with no known scheme also falls through to the
      // base64 path.
      if (subscription.startsWith("http")) {
         subscription = NetworkManager.GET(subscription);
      } else {
         try {
            if (subscription.startsWith("vmess://")) {
               return oneOrNone(VPNParserVmess.parseVMESS(subscription));
            } else if (subscription.startsWith("vless://")) {
               return oneOrNone(VPNParserVless.parseVLESS(subscription));
            } else if (subscription.startsWith("ss://") || subscription.startsWith("shadowsocks://")) {
               return oneOrNone(VPNParserShadowsocks.parseSS(subscription));
            } else if (subscription.startsWith("trojan://")) {
               return oneOrNone(VPNParserTrojan.parseTrojan(subscription));
            }
         } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
         }
      }
      if (Utils.isEmpty(subscription)) {
         return null;
      }
      // With Base64.DEFAULT, Android's decoder throws IllegalArgumentException on malformed input.
      // Nothing in this method catches it.
      byte[] data = Base64.decode(subscription, Base64.DEFAULT);
      if (data == null) {
         return null;
      }
      final String content = new String(data);
      // split drops trailing empty strings. So "" gives one element, while content made only of
      // newlines, such as "\n\n", gives zero and returns null.
      final String[] parts = content.split("\n");
      if (parts.length == 0) {
         return null;
      }
      if (!(parts[0].startsWith("vmess") || parts[0].startsWith("vless") || parts[0].startsWith("ss") || parts[0].startsWith("trojan"))) {
         return null;
      }
      final List<Map<String, Object>> r = new ArrayList<>();
      for (String part : parts) {
         final Map<String, Object> item = VPNParser.parse(part);
         if (item != null) {
            r.add(item);
         }
      }
      return r;
   }

   /**
    * This wraps a single-link result so that a null parse becomes an empty list rather than null.
    */
   private static List<Map<String, Object>> oneOrNone(Map<String, Object> item) {
      return item == null ? Collections.<Map<String, Object>>emptyList() : Collections.singletonList(item);
   }

   /**
    * Dispatches a single link by scheme. It returns null for an unknown scheme or for any
    * exception from a parser, such as NumberFormatException on a non-numeric port.
    */
   public static Map<String, Object> parse(String url) {
      try {
         if (url.startsWith("vmess://")) {
            return VPNParserVmess.parseVMESS(url);
         } else if (url.startsWith("vless://")) {
            return VPNParserVless.parseVLESS(url);
         } else if (url.startsWith("ss://") || url.startsWith("shadowsocks://")) {
            return VPNParserShadowsocks.parseSS(url);
         } else if (url.startsWith("trojan://")) {
            return VPNParserTrojan.parseTrojan(url);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }
}
