// Replaces the Firestore auth User.
package auth

data class User(val uid: String)
