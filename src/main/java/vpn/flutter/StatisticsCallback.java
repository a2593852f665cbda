/*
 * Holds the pending method-channel Result until VPNManager reports its counters, then answers that
 * call with the map unchanged; every onStatistics call sends another success to the same Result.
 */
package vpn.flutter;

import com.wellanex.xvpn.vpn.VPNManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** Answers "getStatistics" with VPNManager's counters map. */
public class StatisticsCallback implements VPNManager.StatsResult {
    private final MethodChannel.Result result;

    public StatisticsCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onStatistics(Map<String, Object> stats) {
        result.success(stats);
    }
}
