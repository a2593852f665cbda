// Stand-in for a CameraX metadata image reader (renamed library internal, app.runner.MetadataSource).
package app.runner

class MetadataSource
