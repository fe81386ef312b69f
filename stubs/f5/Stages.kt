// Replaces the Firestore pipeline source stages.
package f5

interface Stage

class CollectionGroupSource(@JvmField val c: String) : Stage

class CollectionSource(@JvmField val a: d5.ResourcePath, @JvmField val b: Any?, @JvmField val c: SourceOptions) : Stage

class DocumentsSource(@JvmField val a: Array<String>) : Stage

class SourceOptions {
    companion object {
        @JvmField val b = SourceOptions()
    }
}
