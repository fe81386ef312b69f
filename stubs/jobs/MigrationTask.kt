// Replaces the Firestore schema-migration task that rebuilds overlays.
package jobs

class MigrationTask(val store: Any?)
