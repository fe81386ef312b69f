// Replaces the pigeon proxy-API registrar.
package bridge

import messaging.MessageSink
import messaging.MessageCodec
import webview.FinalizationListener
import webview.PigeonApi
import webviewproxy.InstanceRegistry

class ProxyRegistrar(@JvmField val messenger: MessageSink) {
    @JvmField val instanceRegistry = InstanceRegistry(FinalizationListener(PigeonApi(messenger)))

    fun createCodec() = MessageCodec(instanceRegistry)
}
