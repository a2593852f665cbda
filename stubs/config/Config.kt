// Stand-in for CameraX's option bundle (renamed package config).
package config

interface OptionBundle {
    val entries: Collection<Any?>
}
