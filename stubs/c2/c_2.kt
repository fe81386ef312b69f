// Replaces the Auth request headers.
package c2

class c_2(@JvmField val a: Map<String, String>)
