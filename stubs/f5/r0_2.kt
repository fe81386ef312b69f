// Replaces the Firestore pipeline source stages.
package f5

interface r0_2

class j_2(@JvmField val c: String) : r0_2

class k_2(@JvmField val a: d5.ResourcePath, @JvmField val b: Any?, @JvmField val c: z_2) : r0_2

class DocumentsSource(@JvmField val a: Array<String>) : r0_2

class z_2 {
    companion object {
        @JvmField val b = z_2()
    }
}
