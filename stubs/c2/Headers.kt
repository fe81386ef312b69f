// Replaces the Auth request headers.
package c2

class Headers(@JvmField val a: Map<String, String>)
