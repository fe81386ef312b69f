// Replaces the Auth logger, which carries its log tag.
package k8

class a_2(@JvmField val b: String)
