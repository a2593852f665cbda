// Stand-in for a CameraX image-reader availability source (renamed library internal, app.runner.AvailabilitySource).
package app.runner

class AvailabilitySource
