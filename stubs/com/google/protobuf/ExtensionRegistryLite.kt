// Replaces the protobuf extension registry; no extensions are used.
package com.google.protobuf

class ExtensionRegistryLite
