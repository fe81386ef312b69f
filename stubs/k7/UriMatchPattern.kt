// Stands in for the URI match pattern of the kind 23 holder (a marker).
package k7

open class UriMatchPattern
