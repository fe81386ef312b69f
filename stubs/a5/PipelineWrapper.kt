// Replaces the Firestore pipeline query target.
package a5

class PipelineWrapper(@JvmField val a: x4.RealtimePipeline) : app.dispatch.QueryOrPipeline
