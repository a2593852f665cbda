// Stand-in for the renamed ML Kit MlKitException (errors.VisionException).
package errors

class VisionException : Exception()
