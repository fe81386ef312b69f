// Replaces the Firestore MutationBatch under its long name.
package model

typealias MutationBatch = e5.i_2
