// Replaces the Auth logger, which carries its log tag.
package k8

class Logger(@JvmField val b: String)
