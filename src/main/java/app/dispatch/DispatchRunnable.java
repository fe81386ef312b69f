/*
 * Carries out one deferred action chosen by an integer kind, reading its inputs from four untyped
 * slots filled at construction. Kind 0 turns a query and its aggregate terms into a Firestore
 * RunAggregationQuery request and settles a TaskCompletionSource with the outcome. Kinds 1 to 4
 * forward WebViewClient callbacks to Dart over named message channels. Kind 5 initializes a
 * Firebase app, and kinds 6, 7 and the default run aggregate, pipeline and named queries and
 * report through a ReplyResult. Several kinds block on Tasks.await, which throws on the Android
 * main thread, so run must be called on a background thread.
 */
package app.dispatch;

import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.holder.TaggedHolder;

import protos.AggregationQueryMessage;
import protos.FieldRefMessage;
import protos.QueryTargetMessage;
import protos.StructuredQueryMessage;

import com.google.android.gms.internal.firebase_auth_api.di;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Runs one of several deferred actions; {@code kind} selects which one and how the
 * three payload objects are interpreted.
 */
public final class DispatchRunnable implements Runnable {
	/**
	 * Second input. Its type depends on kind: a query, a WebView, app options, a source option,
	 * pipeline stages or a query name.
	 */
	public final Object argument;
	/**
	 * Fourth input, usually where the outcome is delivered. In the default kind it holds the query
	 * options instead, and the result sink is in extra.
	 */
	public final Object callback;
	/**
	 * Third input. For kinds 0 to 7 it is data, but in the default kind it is the ReplyResult that
	 * receives the answer.
	 */
	public final Object extra;
	/**
	 * Selects the branch in run. Values 0 to 7 are handled explicitly, and any other value falls
	 * to the named-query branch.
	 */
	public final int kind;
	/**
	 * Object the action works on, such as the query client, the WebView client proxy, the core
	 * handler, the aggregate request or the app reference.
	 */
	public final Object receiver;

	/**
	 * Parameters arrive in the order receiver, argument, extra, callback, kind. Callers must match
	 * the casts in the chosen branch, or run fails with a ClassCastException.
	 */
	public DispatchRunnable(Object instance, Object argument, Object extra, Object callback, int kind) {
		this.kind = kind;
		receiver = instance;
		this.argument = argument;
		this.extra = extra;
		this.callback = callback;
	}

	/**
	 * Each branch casts the four slots to the types it needs and returns after finishing. The only
	 * state shared between branches is the local executionTimeMillis, which only kind 7 uses.
	 */
	@Override
	public final void run() {
		// Declared outside the switch but only assigned in kind 7. There it stays null until the
		// pipeline output supplies an execution time.
		Long executionTimeMillis = null;
		switch (kind) {
			// Aggregation over the network. Each distinct alias becomes one aggregation in the
			// request, under a server alias, and the reply is translated back through the alias
			// map.
			case 0: {
				QueryClient client = (QueryClient) receiver;
				CoreQuery query = (CoreQuery) argument;
				ArrayList fields = (ArrayList) extra;
				TaskCompletionSource completion = (TaskCompletionSource) callback;
				remote.RemoteStore remoteStore = (remote.RemoteStore) client.syncEngine.remoteStore;
				Task task;
				// When the network is disabled no request is built. The branch goes straight to an
				// already-failed task with code UNAVAILABLE.
				if (remoteStore.networkEnabled) {
					remote.RemoteDatastore datastore = remoteStore.datastore;
					di serializer = datastore.serializer;
					QueryTarget target;
					// Locking on the query means concurrent runs convert it to a target only once
					// and then reuse the stored result.
					synchronized (query) {
						if (query.memoizedTarget == null) {
							query.memoizedTarget = query.toTarget(query.a);
						}
						target = query.memoizedTarget;
					}
					QueryTargetMessage targetMessage = serializer.Y(target);
					HashMap aliases = new HashMap<>();
					com.google.protobuf.MessageBuilder aggregationQueryBuilder = AggregationQueryMessage.newBuilder();
					StructuredQueryMessage structuredQuery = targetMessage.getStructuredQuery();
					aggregationQueryBuilder.d();
					AggregationQueryMessage.setStructuredQuery((AggregationQueryMessage) aggregationQueryBuilder.b, structuredQuery);
					ArrayList aggregations = new ArrayList<>();
					// Records aliases already emitted, so only the first term with a given alias
					// is sent.
					HashSet seenAliases = new HashSet<>();
					int size = fields.size();
					int aliasIndex = 1;
					int i = 0;
					while (i < size) {
						Object item = fields.get(i);
						i++;
						store.AggregateTerm term = (store.AggregateTerm) item;
						String alias = term.alias;
						// Duplicate aliases are skipped before aliasIndex moves, so server aliases
						// stay consecutive. For aliases "count", "total", "count" the map gets
						// aggregate_1 to "count" and aggregate_2 to "total", and the third term is
						// dropped.
						if (seenAliases.contains(alias)) {
							continue;
						}
						seenAliases.add(alias);
						// the server sees numbered aliases; the map restores the caller's ones
						String serverAlias = "aggregate_" + aliasIndex;
						aliases.put(serverAlias, alias);
						com.google.protobuf.MessageBuilder aggregationBuilder = protos.AggregationMessage.newBuilder();
						// The field reference is built for every term, including count terms, but
						// only the sum and average messages attach it.
						com.google.protobuf.MessageBuilder fieldRefBuilder = FieldRefMessage.newBuilder();
						String fieldPath = term.getFieldPath();
						fieldRefBuilder.d();
						aliasIndex++;
						FieldRefMessage.setFieldPath((FieldRefMessage) fieldRefBuilder.b, fieldPath);
						FieldRefMessage fieldRef = (FieldRefMessage) fieldRefBuilder.b();
						if (term instanceof store.CountTerm) {
							protos.CountMessage countMessage = protos.CountMessage.getDefaultInstance();
							aggregationBuilder.d();
							protos.AggregationMessage.setCount((protos.AggregationMessage) aggregationBuilder.b, countMessage);
						} else if (term instanceof store.SumTerm) {
							com.google.protobuf.MessageBuilder sumBuilder = protos.SumMessage.newBuilder();
							sumBuilder.d();
							protos.SumMessage.setField((protos.SumMessage) sumBuilder.b, fieldRef);
							protos.SumMessage sumMessage = (protos.SumMessage) sumBuilder.b();
							aggregationBuilder.d();
							protos.AggregationMessage.setSum((protos.AggregationMessage) aggregationBuilder.b, sumMessage);
						} else {
							// A term that is not count, sum or average goes to
							// SwitchingCallback.fail, and run returns before any request is built
							// or sent.
							if (!(term instanceof store.AverageTerm)) {
								support.SwitchingCallback.fail("Unsupported aggregation");
								return;
							}
							com.google.protobuf.MessageBuilder averageBuilder = protos.AverageMessage.newBuilder();
							averageBuilder.d();
							protos.AverageMessage.setField((protos.AverageMessage) averageBuilder.b, fieldRef);
							protos.AverageMessage averageMessage = (protos.AverageMessage) averageBuilder.b();
							aggregationBuilder.d();
							protos.AggregationMessage.setAverage((protos.AggregationMessage) aggregationBuilder.b, averageMessage);
						}
						aggregationBuilder.d();
						protos.AggregationMessage.setAlias((protos.AggregationMessage) aggregationBuilder.b, serverAlias);
						aggregations.add((protos.AggregationMessage) aggregationBuilder.b());
					}
					aggregationQueryBuilder.d();
					AggregationQueryMessage.addAllAggregations((AggregationQueryMessage) aggregationQueryBuilder.b, aggregations);
					AggregationQueryMessage aggregationQuery = (AggregationQueryMessage) aggregationQueryBuilder.b();
					com.google.protobuf.MessageBuilder requestBuilder = protos.AggregationRequestMessage.newBuilder();
					String parent = targetMessage.getParent();
					requestBuilder.d();
					protos.AggregationRequestMessage.setParent((protos.AggregationRequestMessage) requestBuilder.b, parent);
					requestBuilder.d();
					protos.AggregationRequestMessage.setAggregationQuery((protos.AggregationRequestMessage) requestBuilder.b, aggregationQuery);
					remote.ChannelProvider channelProvider = datastore.channelProvider;
					com.google.android.gms.common.api.internal.MethodDescriptor method = protos.FirestoreServiceMethods.runAggregationQuery;
					// Double-checked lazy initialization. The descriptor is built once under the
					// class lock, and later calls reuse the static field without locking.
					if (method == null) {
						synchronized (protos.FirestoreServiceMethods.class) {
							method = protos.FirestoreServiceMethods.runAggregationQuery;
							if (method == null) {
								grpcsupport.MethodSpecBuilder builder = com.google.android.gms.common.api.internal.MethodDescriptor.c();
								// Declared as server streaming, with request and response codecs
								// built from the default instances of the aggregation request and
								// response messages.
								builder.type = rpc.CallKind.SERVER_STREAMING;
								builder.fullMethodName = com.google.android.gms.common.api.internal.MethodDescriptor.b("google.firestore.v1.Firestore",
										"RunAggregationQuery");
								builder.sampled = true;
								protos.AggregationRequestMessage defaultRequest = protos.AggregationRequestMessage.getDefaultInstance();
								builder.requestMarshaller = new protomarshal.ProtoCodec(defaultRequest);
								protos.AggregationResponseMessage defaultResponse = protos.AggregationResponseMessage.getDefaultInstance();
								builder.responseMarshaller = new protomarshal.ProtoCodec(defaultResponse);
								method = builder.build();
								protos.FirestoreServiceMethods.runAggregationQuery = method;
							}
						}
					}
					protos.AggregationRequestMessage request = (protos.AggregationRequestMessage) requestBuilder.b();
					// getClass on the provider acts only as a null check and throws
					// NullPointerException if it is missing.
					channelProvider.getClass();
					TaskCompletionSource source = new TaskCompletionSource<>();
					// Waits for the channel task on its queue's executor, then starts the call
					// with the request. UnaryCallListener completes source with the response.
					async.TaskHolder channelHolder = channelProvider.channelTask;
					((Task) channelHolder.task).continueWithTask(((async.AsyncQueue) channelHolder.queue).executor, new grpcsupport.IndexedContinuation(9, channelHolder, method))
							.addOnCompleteListener(channelProvider.asyncQueue.executor, new com.google.firebase.storage.UnaryCallListener(channelProvider, source, request));
					// The raw response is mapped on the datastore's worker executor. The alias map
					// is passed along so results can be keyed by the caller's aliases again.
					task = source.getTask().continueWith(datastore.workerQueue.executor, new grpcsupport.IndexedContinuation(8, datastore, aliases));
				} else {
					task = Tasks.forException(new store.StoreException("Failed to get result from server.", store.StoreErrorCode.UNAVAILABLE));
				}
				// Both the network path and the offline failure end here. Success and failure
				// listeners are built around completion, so the caller's task reflects either
				// outcome.
				task.addOnSuccessListener(new SuccessRelay(0, completion)).addOnFailureListener(new FailureRelay(completion, 0));
				return;
			}
			// Forwards onFormResubmission with the WebView and the two messages, one to use if the
			// form is not resent and one to use if it is.
			case 1: {
				webviewproxy.ClientProxy client = (webviewproxy.ClientProxy) receiver;
				WebView webView = (WebView) argument;
				Message dontResend = (Message) extra;
				Message resend = (Message) callback;
				webviewproxy.ClientProxyApi api = client.api;
				webviewproxy.ReplyHandler reply = new webviewproxy.ReplyHandler(2);
				// The getClass calls are null checks on each input. A null argument throws
				// NullPointerException before anything is sent.
				api.getClass();
				webView.getClass();
				dontResend.getClass();
				resend.getClass();
				bridge.ProxyRegistrar registrar = api.registrar;
				registrar.getClass();
				// A message is sent only while the client proxy is still in the instance registry.
				// Otherwise a missing-instance error is constructed and nothing goes over the
				// channel.
				if (!((webviewproxy.InstanceRegistry) registrar.instanceRegistry).contains(client)) {
					new webviewproxy.BridgeError("missing-instance-error",
							"Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.",
							"");
				} else {
					messaging.MessageSink messenger = (messaging.MessageSink) registrar.messenger;
					messaging.MessageCodec codec = registrar.createCodec();
					// The channel name identifies the Dart-side handler. The argument list order
					// is client, WebView, then the two messages, and the receiving side must read
					// it in that order.
					new TaggedHolder(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission",
							codec, null).send(kotlin.collections.CollectionsKt.listOf(client, webView, dontResend, resend), new webviewproxy.ReplyAdapter(reply, 9));
				}
				return;
			}
			// Forwards onReceivedSslError with the WebView, the SslErrorHandler and the SslError,
			// after the same null checks and registry check.
			case 2: {
				webviewproxy.ClientProxy client = (webviewproxy.ClientProxy) receiver;
				WebView webView = (WebView) argument;
				SslErrorHandler sslErrorHandler = (SslErrorHandler) extra;
				SslError sslError = (SslError) callback;
				webviewproxy.ClientProxyApi api = client.api;
				webviewproxy.ReplyHandler reply = new webviewproxy.ReplyHandler(2);
				api.getClass();
				webView.getClass();
				sslErrorHandler.getClass();
				sslError.getClass();
				bridge.ProxyRegistrar registrar = api.registrar;
				registrar.getClass();
				if (!((webviewproxy.InstanceRegistry) registrar.instanceRegistry).contains(client)) {
					new webviewproxy.BridgeError("missing-instance-error",
							"Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.",
							"");
				} else {
					messaging.MessageSink messenger = (messaging.MessageSink) registrar.messenger;
					messaging.MessageCodec codec = registrar.createCodec();
					new TaggedHolder(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError",
							codec, null).send(kotlin.collections.CollectionsKt.listOf(client, webView, sslErrorHandler, sslError), new webviewproxy.ReplyAdapter(reply, 10));
				}
				return;
			}
			// Forwards onReceivedRequestError with the WebView, the failed request and its
			// WebResourceError, guarded like the other WebView cases.
			case 3: {
				webviewproxy.ClientProxy client = (webviewproxy.ClientProxy) receiver;
				WebView webView = (WebView) argument;
				WebResourceRequest webResourceRequest = (WebResourceRequest) extra;
				WebResourceError webResourceError = (WebResourceError) callback;
				webviewproxy.ClientProxyApi api = client.api;
				webviewproxy.ReplyHandler reply = new webviewproxy.ReplyHandler(2);
				api.getClass();
				webView.getClass();
				webResourceRequest.getClass();
				webResourceError.getClass();
				bridge.ProxyRegistrar registrar = api.registrar;
				registrar.getClass();
				if (!((webviewproxy.InstanceRegistry) registrar.instanceRegistry).contains(client)) {
					new webviewproxy.BridgeError("missing-instance-error",
							"Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.",
							"");
				} else {
					messaging.MessageSink messenger = (messaging.MessageSink) registrar.messenger;
					messaging.MessageCodec codec = registrar.createCodec();
					new TaggedHolder(messenger,
							"dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", codec,
							null).send(kotlin.collections.CollectionsKt.listOf(client, webView, webResourceRequest, webResourceError), new webviewproxy.ReplyAdapter(reply, 6));
				}
				return;
			}
			// Forwards onReceivedHttpError with the WebView, the request and the error response.
			// Here the reply is wrapped in a SwitchingCallback rather than a ReplyAdapter.
			case 4: {
				webviewproxy.ClientProxy client = (webviewproxy.ClientProxy) receiver;
				WebView webView = (WebView) argument;
				WebResourceRequest webResourceRequest = (WebResourceRequest) extra;
				WebResourceResponse webResourceResponse = (WebResourceResponse) callback;
				webviewproxy.ClientProxyApi api = client.api;
				webviewproxy.ReplyHandler reply = new webviewproxy.ReplyHandler(2);
				api.getClass();
				webView.getClass();
				webResourceRequest.getClass();
				webResourceResponse.getClass();
				bridge.ProxyRegistrar registrar = api.registrar;
				registrar.getClass();
				if (!((webviewproxy.InstanceRegistry) registrar.instanceRegistry).contains(client)) {
					new webviewproxy.BridgeError("missing-instance-error",
							"Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.",
							"");
				} else {
					messaging.MessageSink messenger = (messaging.MessageSink) registrar.messenger;
					messaging.MessageCodec codec = registrar.createCodec();
					new TaggedHolder(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError",
							codec, null).send(kotlin.collections.CollectionsKt.listOf(client, webView, webResourceRequest, webResourceResponse), new support.SwitchingCallback(reply, 29));
				}
				return;
			}
			// Builds Firebase options from the plugin's AppOptions, initializes the named app and
			// completes the caller's task with details of that app.
			case 5: {
				firebasecore.CoreHandler handler = (firebasecore.CoreHandler) receiver;
				firebasecore.AppOptions options = (firebasecore.AppOptions) argument;
				String appName = (String) extra;
				TaskCompletionSource completion = (TaskCompletionSource) callback;
				HashMap authDomains = firebasecore.CoreHandler.authDomainByApp;
				handler.getClass();
				try {
					String apiKey = options.apiKey;
					// An empty or null API key or application id throws here. The catch below
					// turns that into an exception on completion.
					com.google.android.gms.common.internal.Preconditions.checkNotEmpty(apiKey, "ApiKey must be set.");
					String appId = options.appId;
					com.google.android.gms.common.internal.Preconditions.checkNotEmpty(appId, "ApplicationId must be set.");
					String databaseUrl = options.databaseUrl;
					String senderId = options.senderId;
					String projectId = options.projectId;
					String storageBucket = options.storageBucket;
					String trackingId = options.trackingId;
					String appGroupId = options.appGroupId;
					core.FirebaseAppOptions appOptions = new core.FirebaseAppOptions(appId, apiKey, databaseUrl, trackingId, senderId, storageBucket, appGroupId, projectId);
					// Looper.prepare throws if the thread already has a looper, so the exception
					// is swallowed. That lets the same thread initialize more than one app.
					try {
						Looper.prepare();
					} catch (Exception ignored) {
					}
					String authDomain = options.authDomain;
					// The auth domain is kept in the static map keyed by app name before the app
					// is created. A null domain leaves any earlier entry in place.
					if (authDomain != null) {
						firebasecore.CoreHandler.authDomainByApp.put(appName, authDomain);
					}
					core.AppInstance app = core.AppInstance.initializeApp(handler.context, appOptions, appName);
					TaskCompletionSource source = new TaskCompletionSource<>();
					// App details are gathered on the plugin's cached thread pool while this
					// thread blocks in Tasks.await for them.
					FlutterFirebasePlugin.cachedThreadPool.execute(new plugin.AppDetailsTask(handler, app, source));
					completion.setResult((firebasecore.AppInfo) Tasks.await(source.getTask()));
				} catch (Exception e) {
					// Any failure, from option checks through initialization and awaiting details,
					// settles completion exceptionally, so callers are always answered.
					completion.setException(e);
				}
				return;
			}
			// Runs an aggregate query and converts each requested spec into an AggregateResult, in
			// the order the specs were given.
			case 6: {
				store.AggregateRequest aggregateRequest = (store.AggregateRequest) receiver;
				messages.AggregateSourceOption sourceOption = (messages.AggregateSourceOption) argument;
				List specs = (List) extra;
				plugin.ReplyResult result = (plugin.ReplyResult) callback;
				HashMap instances = messages.FirestoreRegistry.instances;
				try {
					// Only the first AggregateSource constant is accepted. Any other value is
					// rejected before the query runs.
					if (sourceOption.ordinal() != 0) {
						throw new IllegalArgumentException("Unknown AggregateSource value: " + sourceOption);
					}
					// Blocks until the aggregate snapshot arrives, so this branch must not run on
					// the main thread.
					store.AggregateResultSet snapshot = (store.AggregateResultSet) Tasks.await(aggregateRequest.run());
					ArrayList results = new ArrayList<>();
					for (messages.AggregateSpec spec : (List<messages.AggregateSpec>) specs) {
						// Ordinal 0 is count, 1 is sum and 2 is average. Specs with any other
						// ordinal add nothing to the results.
						int ordinal = spec.type.ordinal();
						if (ordinal != 0) {
							if (ordinal != 1) {
								if (ordinal != 2) {
									continue;
								}
								messages.AggregateKind aggregateKind = messages.AggregateKind.AVERAGE;
								String fieldName = spec.field;
								// The average is looked up with a fresh term aliased "average" on
								// the spec's field. A null average stays null in the result
								// instead of failing.
								Number number = (Number) snapshot.getAverageValue(new store.AverageTerm(store.FieldLocator.parse(fieldName), "average"));
								Double value = number != null ? Double.valueOf(number.doubleValue()) : null;
								String resultField = spec.field;
								messages.AggregateResult aggregateResult = new messages.AggregateResult();
								aggregateResult.type = aggregateKind;
								aggregateResult.field = resultField;
								aggregateResult.value = value;
								results.add(aggregateResult);
								continue;
							}
							messages.AggregateKind aggregateKind = messages.AggregateKind.SUM;
							String fieldName = spec.field;
							Object sumValue = snapshot.getValue(new store.SumTerm(store.FieldLocator.parse(fieldName), "sum"));
							// Unlike the average, a missing sum throws NullPointerException, and
							// the whole request is reported as an error.
							Objects.requireNonNull(sumValue);
							Double value = ((Number) sumValue).doubleValue();
							String resultField = spec.field;
							messages.AggregateResult aggregateResult = new messages.AggregateResult();
							aggregateResult.type = aggregateKind;
							aggregateResult.field = resultField;
							aggregateResult.value = value;
							results.add(aggregateResult);
							continue;
						}
						messages.AggregateKind aggregateKind = messages.AggregateKind.COUNT;
						// The count is widened to double, for example 42 becomes 42.0. Its field
						// is left null because a count has no field.
						Double value = (double) snapshot.getCount();
						messages.AggregateResult aggregateResult = new messages.AggregateResult();
						aggregateResult.type = aggregateKind;
						aggregateResult.field = null;
						aggregateResult.value = value;
						results.add(aggregateResult);
					}
					result.success(results);
				} catch (Exception e) {
					// Errors from validation, the query or conversion all go through ErrorReporter
					// to the same result object.
					errors.ErrorReporter.report(result, e);
				}
				return;
			}
			// Executes a pipeline and reports each row's path, creation time, update time and
			// fields, plus the overall execution time.
			case 7: {
				messages.AppRef app = (messages.AppRef) receiver;
				List stages = (List) argument;
				Map options = (Map) extra;
				plugin.ReplyResult result = (plugin.ReplyResult) callback;
				try {
					store.PipelineOutput output = pipelines.PipelineExecutor.execute(messages.FirestoreRegistry.getFirestore(app), stages, options);
					ArrayList results = new ArrayList<>();
					for (store.PipelineRow row : (List<store.PipelineRow>) output.rows) {
						store.DocumentRef reference = row.reference;
						// Rows without a document reference report a null path, and missing
						// timestamps become null. Otherwise times are given as epoch milliseconds.
						String path = reference != null ? reference.getPath() : null;
						core.TimePoint createTime = row.createTime;
						Long createdAt = createTime != null ? Long.valueOf(createTime.toDate().getTime()) : null;
						core.TimePoint updateTime = row.updateTime;
						Long updatedAt = updateTime != null ? Long.valueOf(updateTime.toDate().getTime()) : null;
						HashMap data = row.converter.toMap(row.fields);
						messages.PipelineResultData resultData = new messages.PipelineResultData();
						resultData.path = path;
						resultData.createTime = createdAt;
						resultData.updateTime = updatedAt;
						resultData.data = data;
						results.add(resultData);
					}
					core.TimePoint executionTime = output.executionTime;
					if (executionTime != null) {
						executionTimeMillis = executionTime.toDate().getTime();
					}
					messages.PipelineResultList resultList = new messages.PipelineResultList();
					resultList.results = results;
					// An execution time is required. If the output lacks one, the
					// already-converted rows are discarded and the request is reported as an
					// error.
					if (executionTimeMillis == null) {
						throw new IllegalStateException("Nonnull field \"executionTime\" is null.");
					}
					resultList.executionTime = executionTimeMillis;
					result.success(resultList);
				} catch (Exception e) {
					errors.ErrorReporter.report(result, e);
				}
				return;
			}
			// Loads a previously registered named query and runs it with the given source and
			// timestamp settings.
			default: {
				messages.AppRef app = (messages.AppRef) receiver;
				String queryName = (String) argument;
				// Here the result sink comes from extra and the options from callback, the reverse
				// of kinds 6 and 7.
				plugin.ReplyResult result = (plugin.ReplyResult) extra;
				messages.NamedQueryOptions queryOptions = (messages.NamedQueryOptions) callback;
				try {
					store.StoredQuery namedQuery = (store.StoredQuery) Tasks.await(messages.FirestoreRegistry.getFirestore(app).getNamedQuery(queryName));
					// A null lookup means the query was never loaded from a bundle. It is reported
					// as an error rather than thrown.
					if (namedQuery == null) {
						result.error(new NullPointerException("Named query has not been found. Please check it has been loaded properly via loadBundle()."));
					} else {
						// Two blocking waits happen here, first for the lookup and then for the
						// query snapshot, before it is converted into the message form.
						result.success(converters.SnapshotConverter.toQuerySnapshotData((store.QueryResultSet) Tasks.await(namedQuery.get(converters.SnapshotConverter.toSource(queryOptions.source))), converters.SnapshotConverter.toTimestampBehavior(queryOptions.timestampBehavior)));
					}
				} catch (Exception e) {
					errors.ErrorReporter.report(result, e);
				}
				return;
			}
		}
	}
}
