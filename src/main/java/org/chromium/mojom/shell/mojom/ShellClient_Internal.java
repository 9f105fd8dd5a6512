/*
 * Java bindings for a message-pipe interface with two calls: a request-and-reply initialize and a
 * one-way acceptConnection. On the caller side, Proxy copies the arguments into a parameter struct
 * and serializes it behind a MessageHeader that carries the call's ordinal. It then hands the
 * message to a receiver. On the receiving side, Stub checks the header flags, picks the call by
 * ordinal, decodes the payload and invokes the implementation. For initialize, the proxy registers
 * a ForwardToCallback that decodes the reply and calls the user's callback. The stub gives the
 * implementation a ProxyToResponder that sends the reply tagged with the incoming request id. Both
 * sides share the ordinal constants and the struct layouts, so encode and decode offsets must stay
 * in step.
 */
package org.chromium.mojom.shell.mojom;

import org.chromium.mojo.bindings.BindingsHelper;
import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.DeserializationException;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceControlMessagesHelper;
import org.chromium.mojo.bindings.InterfaceRequest;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.MessageHeader;
import org.chromium.mojo.bindings.MessageReceiver;
import org.chromium.mojo.bindings.MessageReceiverWithResponder;
import org.chromium.mojo.bindings.ServiceMessage;
import org.chromium.mojo.bindings.SideEffectFreeCloseable;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo.system.Core;

class ShellClient_Internal {

    /**
     * Factory the bindings use to make proxies, stubs and typed arrays for this interface; it
     * reports the interface name and version 0, and the stub's control-message handling passes it
     * along.
     */
    public static final Interface.Manager<ShellClient, ShellClient.Proxy> MANAGER = new Interface.Manager<ShellClient, ShellClient.Proxy>() {


        public String getName() {
            return "shell::mojom::ShellClient";
        }

        public int getVersion() {
            return 0;
        }

        public Proxy buildProxy(Core core, MessageReceiverWithResponder messageReceiver) {
            return new Proxy(core, messageReceiver);
        }

        public Stub buildStub(Core core, ShellClient impl) {
            return new Stub(core, impl);
        }

        public ShellClient[] buildArray(int size) {
            return new ShellClient[size];
        }
    };


    /**
     * Payload of an initialize request, 24 bytes on the wire: the identity pointer sits at offset
     * 8 and the int id at 16, with the rest padding.
     */
    static final class ShellClientInitializeParams extends Struct {

        private static final int STRUCT_SIZE = 24;
        /**
         * The only known layout (24 bytes, version 0); readAndValidateDataHeader checks incoming
         * headers against this list.
         */
        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
        public Identity identity;
        public int id;

        /**
         * Keeps the version read from the wire; the public constructor below always uses version
         * 0.
         */
        private ShellClientInitializeParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public ShellClientInitializeParams() {
            this(0);
        }

        public static ShellClientInitializeParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        /**
         * A null decoder yields null. Each field is guarded by a version check against 0, so every
         * field is read for version 0 and later.
         */
        public static ShellClientInitializeParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            ShellClientInitializeParams result = new ShellClientInitializeParams(mainDataHeader.elementsOrVersion);
            if (mainDataHeader.elementsOrVersion >= 0) {

                // The false flag makes the identity pointer non-nullable; its struct is decoded
                // from the sub-decoder the pointer leads to.
                Decoder decoder1 = decoder.readPointer(8, false);
                result.identity = Identity.decode(decoder1);
            }
            if (mainDataHeader.elementsOrVersion >= 0) {

                result.id = decoder.readInt(16);
            }
            return result;
        }


        /**
         * Writes the fields at the same offsets decode reads them from; changing one side without
         * the other breaks the wire format.
         */
        protected final void encode(Encoder encoder) {
            Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);

            encoder0.encode(this.identity, 8, false);

            encoder0.encode(this.id, 16);
        }


        /**
         * Equal only for the same concrete class with equal identity (compared through
         * BindingsHelper) and equal id.
         */
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (object == null) {
                return false;
            }
            if (getClass() != object.getClass()) {
                return false;
            }
            ShellClientInitializeParams other = ((ShellClientInitializeParams) (object));
            if (!BindingsHelper.equals(this.identity, other.identity)) {
                return false;
            }
            if (this.id != other.id) {
                return false;
            }
            return true;
        }


        /**
         * Standard 31-multiplier hash over the class and each field, in the same fields as equals
         * so equal structs hash alike.
         */
        public int hashCode() {
            int result = 1;
            result = 31 * result + getClass().hashCode();
            result = 31 * result + BindingsHelper.hashCode(this.identity);
            result = 31 * result + BindingsHelper.hashCode(this.id);
            return result;
        }
    }


    /**
     * Message type for initialize, used both in the request header and in the reply header.
     */
    private static final int INITIALIZE_ORDINAL = 0;


    /**
     * Reply sender handed to the implementation by the stub; it keeps the core, the receiver to
     * write to, and the id of the request being answered.
     */
    static class ShellClientInitializeResponseParamsProxyToResponder implements ShellClient.InitializeResponse {

        private final Core mCore;
        private final MessageReceiver mMessageReceiver;
        private final long mRequestId;

        ShellClientInitializeResponseParamsProxyToResponder(Core core, MessageReceiver messageReceiver, long requestId) {
            mCore = core;
            mMessageReceiver = messageReceiver;
            mRequestId = requestId;
        }


        /**
         * Each call builds one response struct and marks its header as a response with the saved
         * request id, so the caller can pair it with its request. It then sends it once through
         * the receiver.
         */
        public void call(InterfaceRequest<Connector> connectorRequest) {
            ShellClientInitializeResponseParams _response = new ShellClientInitializeResponseParams();
            _response.connectorRequest = connectorRequest;
            ServiceMessage _message = _response.serializeWithHeader(mCore, new MessageHeader(INITIALIZE_ORDINAL,
                    MessageHeader.MESSAGE_IS_RESPONSE_FLAG, mRequestId));
            mMessageReceiver.accept(_message);
        }
    }


    /**
     * Receiver the proxy registers for the initialize reply; it turns the reply message back into
     * a callback call.
     */
    static class ShellClientInitializeResponseParamsForwardToCallback extends SideEffectFreeCloseable implements MessageReceiver {

        private final ShellClient.InitializeResponse mCallback;

        ShellClientInitializeResponseParamsForwardToCallback(ShellClient.InitializeResponse callback) {
            mCallback = callback;
        }


        public boolean accept(Message message) {
            try {
                ServiceMessage userMessage = message.asServiceMessage();
                MessageHeader header = userMessage.getHeader();
                // A message with another type, or without the response flag, is refused by
                // returning false, and the callback is not run.
                if (!header.validateHeader(INITIALIZE_ORDINAL, MessageHeader.MESSAGE_IS_RESPONSE_FLAG)) {
                    return false;
                }
                ShellClientInitializeResponseParams response = ShellClientInitializeResponseParams.deserialize(userMessage.getPayload());
                mCallback.call(response.connectorRequest);
                return true;
            } catch (DeserializationException e) {
                return false;
            }
        }
    }


    /**
     * Reply payload, 16 bytes: one interface-request handle at offset 8.
     */
    static final class ShellClientInitializeResponseParams extends Struct {

        private static final int STRUCT_SIZE = 16;
        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
        public InterfaceRequest<Connector> connectorRequest;

        private ShellClientInitializeResponseParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public ShellClientInitializeResponseParams() {
            this(0);
        }

        public static ShellClientInitializeResponseParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static ShellClientInitializeResponseParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            ShellClientInitializeResponseParams result = new ShellClientInitializeResponseParams(mainDataHeader.elementsOrVersion);
            if (mainDataHeader.elementsOrVersion >= 0) {

                // The true flag lets the connector request be absent from the reply.
                result.connectorRequest = decoder.readInterfaceRequest(8, true);
            }
            return result;
        }


        protected final void encode(Encoder encoder) {
            Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);

            encoder0.encode(this.connectorRequest, 8, true);
        }


        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (object == null) {
                return false;
            }
            if (getClass() != object.getClass()) {
                return false;
            }
            ShellClientInitializeResponseParams other = ((ShellClientInitializeResponseParams) (object));
            if (!BindingsHelper.equals(this.connectorRequest, other.connectorRequest)) {
                return false;
            }
            return true;
        }


        public int hashCode() {
            int result = 1;
            result = 31 * result + getClass().hashCode();
            result = 31 * result + BindingsHelper.hashCode(this.connectorRequest);
            return result;
        }
    }


    /**
     * Message type for the one-way acceptConnection call.
     */
    private static final int ACCEPT_CONNECTION_ORDINAL = 1;


    /**
     * Payload of acceptConnection, 48 bytes. Source pointer at 8, int sourceId at 16,
     * localInterfaces handle at 20, remoteInterfaces at 24, allowedCapabilities pointer at 32,
     * resolvedName string pointer at 40.
     */
    static final class ShellClientAcceptConnectionParams extends Struct {

        private static final int STRUCT_SIZE = 48;
        private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(48, 0)};
        private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
        public Identity source;
        public int sourceId;
        public InterfaceRequest<InterfaceProvider> localInterfaces;
        public InterfaceProvider remoteInterfaces;
        public CapabilityRequest allowedCapabilities;
        public String resolvedName;

        private ShellClientAcceptConnectionParams(int version) {
            super(STRUCT_SIZE, version);
        }

        public ShellClientAcceptConnectionParams() {
            this(0);
        }

        public static ShellClientAcceptConnectionParams deserialize(Message message) {
            return decode(new Decoder(message));
        }

        public static ShellClientAcceptConnectionParams decode(Decoder decoder) {
            if (decoder == null) {
                return null;
            }
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            ShellClientAcceptConnectionParams result = new ShellClientAcceptConnectionParams(mainDataHeader.elementsOrVersion);
            if (mainDataHeader.elementsOrVersion >= 0) {

                Decoder decoder1 = decoder.readPointer(8, false);
                result.source = Identity.decode(decoder1);
            }
            if (mainDataHeader.elementsOrVersion >= 0) {

                result.sourceId = decoder.readInt(16);
            }
            if (mainDataHeader.elementsOrVersion >= 0) {

                // Read as a nullable interface-request handle at offset 20, right after the 4-byte
                // sourceId.
                result.localInterfaces = decoder.readInterfaceRequest(20, true);
            }
            if (mainDataHeader.elementsOrVersion >= 0) {

                // Passing InterfaceProvider.MANAGER lets the decoder wrap the received handle as
                // an InterfaceProvider; the true flag permits it to be absent.
                result.remoteInterfaces = decoder.readServiceInterface(24, true, InterfaceProvider.MANAGER);
            }
            if (mainDataHeader.elementsOrVersion >= 0) {

                // Unlike the handles, the capabilities pointer is non-nullable.
                Decoder decoder1 = decoder.readPointer(32, false);
                result.allowedCapabilities = CapabilityRequest.decode(decoder1);
            }
            if (mainDataHeader.elementsOrVersion >= 0) {

                // The resolved name is a non-nullable string stored behind a pointer at offset 40.
                result.resolvedName = decoder.readString(40, false);
            }
            return result;
        }


        protected final void encode(Encoder encoder) {
            Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);

            encoder0.encode(this.source, 8, false);

            encoder0.encode(this.sourceId, 16);

            encoder0.encode(this.localInterfaces, 20, true);

            encoder0.encode(this.remoteInterfaces, 24, true, InterfaceProvider.MANAGER);

            encoder0.encode(this.allowedCapabilities, 32, false);

            encoder0.encode(this.resolvedName, 40, false);
        }


        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (object == null) {
                return false;
            }
            if (getClass() != object.getClass()) {
                return false;
            }
            ShellClientAcceptConnectionParams other = ((ShellClientAcceptConnectionParams) (object));
            if (!BindingsHelper.equals(this.source, other.source)) {
                return false;
            }
            if (this.sourceId != other.sourceId) {
                return false;
            }
            if (!BindingsHelper.equals(this.localInterfaces, other.localInterfaces)) {
                return false;
            }
            if (!BindingsHelper.equals(this.remoteInterfaces, other.remoteInterfaces)) {
                return false;
            }
            if (!BindingsHelper.equals(this.allowedCapabilities, other.allowedCapabilities)) {
                return false;
            }
            if (!BindingsHelper.equals(this.resolvedName, other.resolvedName)) {
                return false;
            }
            return true;
        }


        public int hashCode() {
            int result = 1;
            result = 31 * result + getClass().hashCode();
            result = 31 * result + BindingsHelper.hashCode(this.source);
            result = 31 * result + BindingsHelper.hashCode(this.sourceId);
            result = 31 * result + BindingsHelper.hashCode(this.localInterfaces);
            result = 31 * result + BindingsHelper.hashCode(this.remoteInterfaces);
            result = 31 * result + BindingsHelper.hashCode(this.allowedCapabilities);
            result = 31 * result + BindingsHelper.hashCode(this.resolvedName);
            return result;
        }
    }


    /**
     * Receiving end of the pipe; it decodes incoming messages and calls the wrapped
     * implementation.
     */
    static final class Stub extends Interface.Stub<ShellClient> {

        Stub(Core core, ShellClient impl) {
            super(core, impl);
        }


        /**
         * Handles messages sent without a responder. Only the header with no flags is accepted.
         * The two types served here are acceptConnection and the run-or-close-pipe control
         * message.
         */
        public boolean accept(Message message) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                // A message carrying the expects-response flag is refused here, so an initialize
                // request must arrive through acceptWithResponder.
                if (!header.validateHeader(MessageHeader.NO_FLAG)) {
                    return false;
                }
                boolean result = false;
                switch (header.getType()) {
                    case ACCEPT_CONNECTION_ORDINAL:
                        ShellClientAcceptConnectionParams data = ShellClientAcceptConnectionParams.deserialize(messageWithHeader.getPayload());
                        getImpl().acceptConnection(data.source, data.sourceId, data.localInterfaces, data.remoteInterfaces, data.allowedCapabilities, data.resolvedName);
                        result = true;
                        break;
                    // Interface control message: run or close pipe.
                    case -2:
                        result = InterfaceControlMessagesHelper.handleRunOrClosePipe(MANAGER, messageWithHeader);
                        break;
                    // Unknown ordinals, including initialize sent without the response flag, leave
                    // result false.
                    default:
                        break;
                }
                return result;
            } catch (DeserializationException e) {
                System.err.println(e.toString());
                return false;
            }
        }


        /**
         * Handles messages that expect a reply; the header must carry the expects-response flag.
         * Initialize and the run control message are served here.
         */
        public boolean acceptWithResponder(Message message, MessageReceiver receiver) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader header = messageWithHeader.getHeader();
                if (!header.validateHeader(MessageHeader.MESSAGE_EXPECTS_RESPONSE_FLAG)) {
                    return false;
                }
                boolean result = false;
                switch (header.getType()) {
                    case INITIALIZE_ORDINAL:
                        ShellClientInitializeParams data = ShellClientInitializeParams.deserialize(messageWithHeader.getPayload());
                        // The request id is copied from the incoming header into the responder, so
                        // the reply can be matched to this request.
                        getImpl().initialize(data.identity, data.id, new ShellClientInitializeResponseParamsProxyToResponder(getCore(), receiver, header.getRequestId()));
                        result = true;
                        break;
                    // Interface control message: run.
                    case -1:
                        result = InterfaceControlMessagesHelper.handleRun(getCore(), MANAGER, messageWithHeader, receiver);
                        break;
                    // Other ordinals are not handled and return false.
                    default:
                        break;
                }
                return result;
            } catch (DeserializationException e) {
                System.err.println(e.toString());
                return false;
            }
        }
    }


    /**
     * Caller side; each method packs its arguments into the matching parameter struct and sends it
     * through the proxy handler's receiver.
     */
    static final class Proxy extends Interface.AbstractProxy implements ShellClient.Proxy {

        Proxy(Core core, MessageReceiverWithResponder messageReceiver) {
            super(core, messageReceiver);
        }


        /**
         * Sends the request with the expects-response flag and request id 0. The reply is routed
         * to a ForwardToCallback that wraps the callback. The method returns before any reply
         * arrives.
         */
        public void initialize(Identity identity, int id, ShellClient.InitializeResponse callback) {


            ShellClientInitializeParams _message = new ShellClientInitializeParams();
            _message.identity = identity;
            _message.id = id;


            getProxyHandler().getMessageReceiver().acceptWithResponder(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(INITIALIZE_ORDINAL, MessageHeader.MESSAGE_EXPECTS_RESPONSE_FLAG, 0)), new ShellClientInitializeResponseParamsForwardToCallback(callback));
        }


        /**
         * One-way call: the header holds only the ordinal, no flags, and no responder is
         * registered, so nothing comes back.
         */
        public void acceptConnection(Identity source, int sourceId, InterfaceRequest<InterfaceProvider> localInterfaces, InterfaceProvider remoteInterfaces, CapabilityRequest allowedCapabilities, String resolvedName) {


            ShellClientAcceptConnectionParams _message = new ShellClientAcceptConnectionParams();
            _message.source = source;
            _message.sourceId = sourceId;
            _message.localInterfaces = localInterfaces;
            _message.remoteInterfaces = remoteInterfaces;
            _message.allowedCapabilities = allowedCapabilities;
            _message.resolvedName = resolvedName;


            getProxyHandler().getMessageReceiver().accept(_message.serializeWithHeader(getProxyHandler().getCore(), new MessageHeader(ACCEPT_CONNECTION_ORDINAL)));
        }
    }
}
