// Stand-in for the renamed androidx.window layout-info consumer (windowing.LayoutInfoConsumer); type only.
package windowing

interface LayoutInfoConsumer
