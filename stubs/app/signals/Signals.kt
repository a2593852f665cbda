// Stand-in for androidx.browser's EngagementSignalsCallback (renamed package app.signals).
package app.signals

import android.os.Bundle

interface EngagementCallback {
    fun onGreatestScrollPercentageIncreased(scrollPercentage: Int, extras: Bundle)
}
