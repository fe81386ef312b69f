// Replaces the Firestore pipeline query target.
package a5

class m0_2(@JvmField val a: x4.c1_2) : app.dispatch.QueryOrPipeline
