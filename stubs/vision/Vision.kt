// Stand-in for ML Kit's detector registration type (vision.DetectorRegistration, same package as vision/*.java); type only.
package vision

class DetectorRegistration
