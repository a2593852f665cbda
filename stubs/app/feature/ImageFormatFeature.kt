// Stand-in for CameraX's image-format groupable feature (renamed library internal, app.feature.ImageFormatFeature).
package app.feature

class ImageFormatFeature
