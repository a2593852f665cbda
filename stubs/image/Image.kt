// Stand-in for the renamed ML Kit InputImage (image.VisionImage); compile level only.
package image

class VisionImage(@JvmField val format: Int)
