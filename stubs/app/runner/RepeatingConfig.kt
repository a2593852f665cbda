// Stand-in for a CameraX repeating capture config (renamed library internal, app.runner.RepeatingConfig).
package app.runner

class RepeatingConfig
