// Replaces the Firestore RemoteStore, Datastore and GrpcCallProvider: the network switch and the way to the channel.
package remote

import async.TaskHolder
import async.AsyncQueue
import com.google.android.gms.internal.firebase_auth_api.di

class RemoteStore(@JvmField val datastore: RemoteDatastore, @JvmField var networkEnabled: Boolean)

class RemoteDatastore(@JvmField val serializer: di, @JvmField val channelProvider: ChannelProvider, @JvmField val workerQueue: AsyncQueue)

class ChannelProvider(@JvmField val channelTask: TaskHolder, @JvmField val asyncQueue: AsyncQueue)
