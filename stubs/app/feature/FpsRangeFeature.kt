// Stand-in for CameraX's FPS-range groupable feature (renamed library internal, app.feature.FpsRangeFeature).
package app.feature

class FpsRangeFeature
