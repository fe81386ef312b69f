// Replaces the Firebase Timestamp under its short name.
package d4

typealias q = core.TimePoint
