/*
 * Keeps one XMPP connection for the saved login user through Smack and turns bind, unbind and
 * bind-list calls into JSON chat messages sent to the service domain. Each request gets a random
 * cmdId that is stored in pending together with the caller's id and operation. When an answer with
 * that cmdId arrives, onMessage removes the entry and hands it to onAnswer; a message whose cmdId
 * has no entry is handled as a notification according to its type. The nickNames map is filled by
 * bind-list answers and by bind, unbind and updateNick notifications, and it is read when a
 * projection IQ arrives so that the phone's nickname can travel with the request. Smack delivers
 * stanzas on its own threads, so both maps are only touched inside synchronized blocks. Either
 * configure or the server-config fallback in doConnect must set host and serviceName before a
 * connection can be made.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.smacksdk.SdkCore;
import com.lanvezo.smacksdk.log.Logger2;
import com.lanvezo.smacksdk.xmpp.IQ.ProgramIQ;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jxmpp.util.XmppStringUtils;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * XMPP client of the multi-screen SDK. All calls run on the service's worker thread; results go to
 * the callback handler as messages (what = result kind, arg1 = result code, arg2 = callback id):
 * 30 connect result, 41/40 bind sent/answered, 51/50 unbind sent/answered, 81/80 bind list
 * sent/answered (obj = List of UserInfo), 62 projection request from a phone, 72 remote command,
 * 73 search, 90 bind status change, 91 bind error. Codes: 200 success, negative codes as in
 * Constants.errorMap.
 *
 * Wire format: a projection is the ProgramIQ ("projectscreen", "bestv:iq:projectscreen") sent by
 * the phone. Every other operation is a chat message whose body is JSON
 * {"type": Constants.OP_TYPE index, "cmdId": id, "result": code, "data": ...}; requests to the
 * server go to the service domain, answers carry the request's cmdId, and notifications pushed by
 * the server or a phone carry none.
 *
 * The TCP connection class comes from smack-tcp (org.jivesoftware.smack.tcp), loaded by name so
 * that this class only needs smack-core to build; without smack-tcp at run time every connect
 * fails with -201.
 */
public class XmppManager {
    private static final String TAG = "smack-XmppManager";

    static final int MSG_CONNECT = 30;
    static final int MSG_BIND_RESULT = 40;
    static final int MSG_BIND_SENT = 41;
    static final int MSG_UNBIND_RESULT = 50;
    static final int MSG_UNBIND_SENT = 51;
    static final int MSG_PROJECT_REQUEST = 62;
    static final int MSG_REMOTE = 72;
    static final int MSG_SEARCH = 73;
    static final int MSG_BINDLIST_RESULT = 80;
    static final int MSG_BINDLIST_SENT = 81;
    static final int MSG_BIND_CHANGE = 90;
    static final int MSG_BIND_ERROR = 91;

    static final int RESULT_OK = 200;
    static final int ERR_CONNECT = -201;
    static final int ERR_DISCONNECTED = -202;
    static final int ERR_NO_RESPONSE = -203;
    static final int ERR_BAD_RESPONSE = -204;
    static final int ERR_OTHER_ACCOUNT = -205;
    static final int ERR_PARAM = -301;

    private static final String TCP_CONNECTION = "org.jivesoftware.smack.tcp.XMPPTCPConnection";
    private static final String TCP_CONFIGURATION = "org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration";
    private static final int DEFAULT_PORT = 5222;
    /**
     * Milliseconds that checkConnection waits for the ping reply; this is separate from the packet
     * reply timeout set on the connection.
     */
    private static final long PING_TIMEOUT = 10000L;

    /**
     * Used only to schedule the delayed reconnect after an error, so reconnects run on the same
     * worker thread as every other call.
     */
    private final Handler workerHandler;
    private final Context context;
    /**
     * May be null; post then drops every result silently.
     */
    private Handler callbackHandler;

    private String host;
    /**
     * Keeps its last value when configure is given a server without a port.
     */
    private int port = DEFAULT_PORT;
    private String serviceName;

    /**
     * Assigned only after connect and login have both succeeded, so isConnected and
     * isAuthenticated report false for the whole of a connect attempt.
     */
    private AbstractXMPPConnection connection;
    /**
     * Compared with the saved user in connect to tell a reusable connection from another
     * account's.
     */
    private String connectedUser;
    /** cmdId of a request waiting for its answer -> {callback id, operation}. */
    private final Map<String, int[]> pending = new HashMap<String, int[]>();
    /** Nicknames of the bound phones, from the last bind list. */
    private final Map<String, String> nickNames = new HashMap<String, String>();

    public XmppManager(Handler workerHandler, Context context) {
        this.workerHandler = workerHandler;
        this.context = context;
        // Registers the provider globally in ProviderManager, so incoming projectscreen IQs are
        // parsed into ProgramIQ; the IQ request handler in doConnect depends on this when it casts
        // the request.
        ProviderManager.addIQProvider("projectscreen", "bestv:iq:projectscreen", new ProgramIQProvider());
    }

    public void setCallbackHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    /**
     * server is "host" or "host:port"; appKey is the XMPP service (domain) name.
     */
    public void configure(String server, String appKey) {
        // A null server leaves host and port as they were and updates only the service name.
        if (server != null) {
            int colon = server.lastIndexOf(':');
            if (colon > 0) {
                host = server.substring(0, colon);
                try {
                    port = Integer.parseInt(server.substring(colon + 1));
                } catch (NumberFormatException e) {
                    // A port that is not a number, as in "host:abc", falls back to 5222.
                    port = DEFAULT_PORT;
                }
            } else {
                host = server;
            }
        }
        serviceName = appKey;
        Logger2.log(TAG, "configure host=" + host + ":" + port + ", service=" + serviceName);
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public boolean isAuthenticated() {
        return connection != null && connection.isAuthenticated();
    }

    /**
     * Keeps a live connection of the same user; another user's connection answers -205.
     */
    public void connect(int id) {
        UserInfo user = ConnectionChecker.getLoginUser(context);
        if (user == null) {
            post(MSG_CONNECT, ERR_PARAM, id, null);
            return;
        }
        // A different account is refused with -205 and its connection is kept; switching users
        // needs logout or doConnect.
        if (isConnected() && isAuthenticated()) {
            if (user.userName.equals(connectedUser)) {
                post(MSG_CONNECT, RESULT_OK, id, null);
            } else {
                post(MSG_CONNECT, ERR_OTHER_ACCOUNT, id, null);
            }
            return;
        }
        doConnect(id);
    }

    /**
     * Drops any connection and logs the saved user in anew.
     */
    public void doConnect(int id) {
        UserInfo user = ConnectionChecker.getLoginUser(context);
        ServerConfig config = SdkCore.getInstance().getServerConfig();
        // The fallback applies only while host is unset, so values already passed to configure win
        // over the server config.
        if (host == null && config != null) {
            // The service may auto-connect before the manager has bound it and called configure.
            int configPort = config.detailConfig != null ? config.detailConfig.serverPort : DEFAULT_PORT;
            configure(config.hostName + ":" + configPort, config.serviceName);
        }
        if (user == null || host == null || serviceName == null) {
            Logger2.log(TAG, "doConnect without user or server config");
            post(MSG_CONNECT, ERR_PARAM, id, null);
            return;
        }
        // Drops the old connection before the new one is built; the field stays null until login
        // succeeds.
        closeConnection();
        try {
            AbstractXMPPConnection conn = createConnection(user);
            // All listeners and handlers are added before connect, so no stanza that arrives right
            // after login is missed.
            conn.addConnectionListener(new ReconnectListener());
            conn.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    if (packet instanceof org.jivesoftware.smack.packet.Message) {
                        onMessage((org.jivesoftware.smack.packet.Message) packet);
                    }
                }
            }, StanzaTypeFilter.MESSAGE);
            // Every projectscreen set IQ is acknowledged at once with an empty result; the TV's
            // real outcome goes back later as a chat message through sendActionResult.
            conn.registerIQRequestHandler(new AbstractIqRequestHandler("projectscreen",
                    "bestv:iq:projectscreen", IQ.Type.set, IQRequestHandler.Mode.async) {
                @Override
                public IQ handleIQRequest(IQ iqRequest) {
                    onProjectRequest((ProgramIQ) iqRequest);
                    return IQ.createResultIQ(iqRequest);
                }
            });
            conn.connect();
            // The resource is the device type, the same value that createConnection puts into the
            // configuration.
            conn.login(user.userName, UserInfo.DEFAULT_PSWD, SdkCore.getInstance().getDeviceType());
            connection = conn;
            connectedUser = user.userName;
            Logger2.log(TAG, "connected as " + conn.getUser());
            post(MSG_CONNECT, RESULT_OK, id, null);
        } catch (Throwable e) {
            Logger2.log(TAG, "connect failed: " + e);
            closeConnection();
            post(MSG_CONNECT, ERR_CONNECT, id, null);
        }
    }

    private AbstractXMPPConnection createConnection(UserInfo user) throws Exception {
        // Default packet reply timeout in milliseconds, replaced by packetConnectTimeout whenever
        // the server config carries a detailConfig.
        int timeout = 10000;
        ServerConfig config = SdkCore.getInstance().getServerConfig();
        if (config != null && config.detailConfig != null) {
            timeout = config.detailConfig.packetConnectTimeout;
        }
        Class<?> configClass = Class.forName(TCP_CONFIGURATION);
        // Calls the static builder() of the TCP configuration class found by name; invoke receives
        // null because the method is static.
        ConnectionConfiguration.Builder<?, ?> builder =
                (ConnectionConfiguration.Builder<?, ?>) configClass.getMethod("builder").invoke(null);
        builder.setServiceName(serviceName);
        builder.setHost(host);
        builder.setPort(port);
        // Uses the same fixed password constant that doConnect passes to login.
        builder.setUsernameAndPassword(user.userName, UserInfo.DEFAULT_PSWD);
        builder.setResource(SdkCore.getInstance().getDeviceType());
        // TLS is used when the server offers it, and the connection falls back to plain otherwise.
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible);
        builder.setSendPresence(true);
        builder.setDebuggerEnabled(config != null && config.isDebug);
        ConnectionConfiguration built = builder.build();
        AbstractXMPPConnection conn = (AbstractXMPPConnection) Class.forName(TCP_CONNECTION)
                .getConstructor(configClass).newInstance(built);
        // This timeout applies to replies Smack waits for synchronously, such as those during
        // connect and login.
        conn.setPacketReplyTimeout(timeout);
        return conn;
    }

    /**
     * Pings the server; a connection that does not answer is closed, so isConnected turns false.
     */
    public void checkConnection() {
        if (!isConnected()) {
            return;
        }
        try {
            // The collector is created before the ping goes out, so a fast reply cannot be lost.
            PacketCollector collector = connection.createPacketCollectorAndSend(new PingIQ(serviceName));
            try {
                // Throws when no reply arrives within 10 s or when the server answers with an
                // error IQ.
                collector.nextResultOrThrow(PING_TIMEOUT);
            } finally {
                // Cancelling in finally removes the collector from the connection on every path.
                collector.cancel();
            }
        } catch (Exception e) {
            Logger2.log(TAG, "ping failed: " + e);
            // No message is posted here; callers see the failure only through isConnected turning
            // false.
            closeConnection();
        }
    }

    public void reconnect() {
        // Uses callback id -1, so the resulting connect message carries arg2 -1.
        doConnect(-1);
    }

    public void logout() {
        closeConnection();
        synchronized (pending) {
            // An answer that arrives after this point finds no pending entry and is handled like a
            // notification of its type.
            pending.clear();
        }
        connectedUser = null;
    }

    private void closeConnection() {
        // Clearing the field before calling disconnect makes isConnected report false at once,
        // even when disconnect throws.
        AbstractXMPPConnection conn = connection;
        connection = null;
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                Logger2.log(TAG, "disconnect: " + e);
            }
        }
    }

    public void bindMachine(int id, UserInfo phone, boolean biunique) {
        JSONObject data = new JSONObject();
        try {
            // putUser throws for a missing phone or user name, which is reported as -301 in the
            // "sent" message, and no request goes out.
            putUser(data, phone);
            data.put("biunique", biunique);
        } catch (Exception e) {
            post(MSG_BIND_SENT, ERR_PARAM, id, null);
            return;
        }
        sendRequest(Constants.OP_TYPE.bind, id, data, MSG_BIND_SENT);
    }

    public void unbindMachine(int id, UserInfo phone) {
        JSONObject data = new JSONObject();
        try {
            putUser(data, phone);
        } catch (Exception e) {
            post(MSG_UNBIND_SENT, ERR_PARAM, id, null);
            return;
        }
        sendRequest(Constants.OP_TYPE.unbind, id, data, MSG_UNBIND_SENT);
    }

    public void getBindInfos(int id) {
        // The bind list request carries an empty data object; the answer's data array becomes the
        // posted List.
        sendRequest(Constants.OP_TYPE.getbindlist, id, new JSONObject(), MSG_BINDLIST_SENT);
    }

    /**
     * Answers a phone's projection request with the result the TV reports.
     */
    public void sendActionResult(UserInfo dst, ActionResult result) {
        // Nothing is posted back when this is dropped; only the log records it.
        if (dst == null || result == null || !isAuthenticated()) {
            Logger2.log(TAG, "sendActionResult dropped, connected=" + isAuthenticated());
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("type", Constants.OP_TYPE.project.index);
            // Reuses the phone's cmdId so the phone can match this answer to its projection
            // request.
            body.put("cmdId", result.cmdId);
            body.put("result", result.resultId);
            if (result.object != null) {
                // The object is sent as its string form, and the data key is left out when the
                // object is null.
                body.put("data", String.valueOf(result.object));
            }
            // toJid adds the service domain when the name has no '@'.
            sendChat(toJid(dst.userName), body);
        } catch (Exception e) {
            Logger2.log(TAG, "sendActionResult failed: " + e);
        }
    }

    /**
     * Sends one request to the server; the "sent" message reports 200 with the cmdId, or -202 when
     * there is no connection (the answer then never comes).
     */
    private void sendRequest(Constants.OP_TYPE op, int id, JSONObject data, int sentWhat) {
        if (!isAuthenticated()) {
            post(sentWhat, ERR_DISCONNECTED, id, null);
            return;
        }
        // A random UUID keeps cmdIds unique across requests, so answers cannot be confused with
        // one another.
        String cmdId = UUID.randomUUID().toString();
        try {
            JSONObject body = new JSONObject();
            body.put("type", op.index);
            body.put("cmdId", cmdId);
            body.put("data", data);
            // The entry is stored before sending because the answer can arrive on Smack's listener
            // thread before sendChat returns.
            synchronized (pending) {
                pending.put(cmdId, new int[]{id, op.index});
            }
            sendChat(serviceName, body);
            // obj is the cmdId String, which lets the caller match this message with the later
            // answer message.
            post(sentWhat, RESULT_OK, id, cmdId);
        } catch (Exception e) {
            synchronized (pending) {
                // Removed again on failure so that pending keeps no entry whose answer will never
                // come.
                pending.remove(cmdId);
            }
            Logger2.log(TAG, "send " + op + " failed: " + e);
            post(sentWhat, ERR_DISCONNECTED, id, cmdId);
        }
    }

    private void sendChat(String to, JSONObject body) throws Exception {
        org.jivesoftware.smack.packet.Message msg =
                new org.jivesoftware.smack.packet.Message(to, org.jivesoftware.smack.packet.Message.Type.chat);
        msg.setBody(body.toString());
        // Callers check isAuthenticated first, so the connection is present when this runs.
        connection.sendStanza(msg);
    }

    /**
     * Runs on Smack's listener thread; its only outputs are posts to the callback handler and
     * updates to pending and nickNames.
     */
    private void onMessage(org.jivesoftware.smack.packet.Message msg) {
        String body = msg.getBody();
        if (body == null || body.length() == 0) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            Logger2.log(TAG, "not a json message: " + body);
            return;
        }
        int type = json.optInt("type", -1);
        String cmdId = json.optString("cmdId", null);
        // A missing result counts as success (200), so a notification without one is treated as a
        // bind change, not a bind error.
        int result = json.optInt("result", RESULT_OK);
        int[] request = null;
        if (cmdId != null) {
            synchronized (pending) {
                // remove both looks up the entry and consumes it, so a repeated answer with the
                // same cmdId is handled as a notification the second time.
                request = pending.remove(cmdId);
            }
        }
        if (request != null) {
            onAnswer(request[0], request[1], cmdId, result, json);
            return;
        }
        if (type == Constants.OP_TYPE.sendRemote.index) {
            // Remote and search payloads reach the callback as text: a JSON object or array
            // becomes its JSON string, and a missing data value gives null.
            post(MSG_REMOTE, 0, 0, dataString(json));
        } else if (type == Constants.OP_TYPE.sendSearch.index) {
            post(MSG_SEARCH, 0, 0, dataString(json));
        } else if (type == Constants.OP_TYPE.bind.index || type == Constants.OP_TYPE.unbind.index
                || type == Constants.OP_TYPE.updateNick.index) {
            // When data has no userName, the user is taken from the local part of the sender JID.
            UserInfo user = readUser(json.optJSONObject("data"), msg.getFrom());
            if (result < 0) {
                // For an error, arg1 carries the operation type and arg2 the negative result code,
                // instead of the usual code and callback id.
                post(MSG_BIND_ERROR, type, result, user);
            } else {
                // Only successful changes update the nickname map, so a failed bind leaves it
                // untouched.
                rememberNick(user, type);
                post(MSG_BIND_CHANGE, type, 0, user);
            }
        } else {
            Logger2.log(TAG, "unhandled message type " + type);
        }
    }

    /**
     * Only answers to bind, unbind and getbindlist produce a message; answers to any other
     * operation are consumed without a callback.
     */
    private void onAnswer(int id, int op, String cmdId, int result, JSONObject json) {
        if (op == Constants.OP_TYPE.bind.index) {
            // The cmdId is wrapped in a one-element String array as the message obj.
            post(MSG_BIND_RESULT, result, id, new String[]{cmdId});
        } else if (op == Constants.OP_TYPE.unbind.index) {
            post(MSG_UNBIND_RESULT, result, id, new String[]{cmdId});
        } else if (op == Constants.OP_TYPE.getbindlist.index) {
            List<UserInfo> list = new ArrayList<UserInfo>();
            JSONArray array = json.optJSONArray("data");
            // A missing data array posts an empty list and leaves the previous nicknames in place.
            if (array != null) {
                synchronized (nickNames) {
                    // The map is replaced as a whole, so phones that are missing from the new list
                    // lose their nicknames.
                    nickNames.clear();
                    for (int i = 0; i < array.length(); i++) {
                        // Passing null as the JID skips entries without a userName, because no
                        // sender is available to fill the name.
                        UserInfo user = readUser(array.optJSONObject(i), null);
                        if (user != null) {
                            list.add(user);
                            nickNames.put(user.userName, user.nickName);
                        }
                    }
                }
            }
            post(MSG_BINDLIST_RESULT, result, id, list);
        }
    }

    private void onProjectRequest(ProgramIQ iq) {
        String from = iq.getFrom();
        // A sender such as "u1@svc/phone" gives the user name "u1", which is the key used in
        // nickNames.
        String userName = XmppStringUtils.parseLocalpart(from);
        String nick;
        synchronized (nickNames) {
            nick = nickNames.get(userName);
        }
        // obj is a four-element array of the IQ, its stanza id, the user name, and the nickname,
        // which is "" when the phone is not in the map.
        post(MSG_PROJECT_REQUEST, 0, 0, new Object[]{iq, iq.getStanzaId(), userName, nick == null ? "" : nick});
    }

    private void rememberNick(UserInfo user, int type) {
        if (user == null) {
            return;
        }
        synchronized (nickNames) {
            // An unbind removes the phone, while bind and updateNick both store the nickname
            // received.
            if (type == Constants.OP_TYPE.unbind.index) {
                nickNames.remove(user.userName);
            } else {
                nickNames.put(user.userName, user.nickName);
            }
        }
    }

    private static String dataString(JSONObject json) {
        Object data = json.opt("data");
        // A JSON object or array becomes its JSON text, and a string is returned unchanged.
        return data == null ? null : data.toString();
    }

    private static void putUser(JSONObject data, UserInfo user) throws Exception {
        // The IllegalArgumentException is caught by bindMachine and unbindMachine and reported as
        // -301.
        if (user == null || user.userName == null) {
            throw new IllegalArgumentException("no user");
        }
        data.put("userName", user.userName);
        data.put("nickName", user.nickName);
        data.put("bindTime", user.bindTime);
    }

    private static UserInfo readUser(JSONObject data, String fromJid) {
        if (data == null) {
            // With no data object, the user has only the name taken from the JID, or is null when
            // there is no JID either.
            return fromJid == null ? null : new UserInfo(XmppStringUtils.parseLocalpart(fromJid));
        }
        String name = data.optString("userName", null);
        if (name == null && fromJid != null) {
            name = XmppStringUtils.parseLocalpart(fromJid);
        }
        if (name == null) {
            return null;
        }
        // A missing bindTime becomes 0 and a missing nickName becomes "".
        return new UserInfo(name, data.optLong("bindTime", 0), data.optString("nickName", ""));
    }

    private String toJid(String userName) {
        // "u1" becomes "u1@" plus the service name, while a name that already contains '@' is used
        // as it is.
        return userName.indexOf('@') >= 0 ? userName : userName + "@" + serviceName;
    }

    private void post(int what, int arg1, int arg2, Object obj) {
        // Reads the field once, so the null check and the send use the same handler.
        Handler handler = callbackHandler;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    /**
     * A connection lost on error is reconnected after 10 seconds while keep-alive is on.
     */
    private class ReconnectListener implements ConnectionListener {
        @Override
        public void connected(XMPPConnection connection) {
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
        }

        @Override
        public void connectionClosed() {
            Logger2.log(TAG, "connection closed");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            Logger2.log(TAG, "connection closed on error: " + e);
            // Posts -202 with callback id -1 so the client learns of the loss before any reconnect
            // starts.
            post(MSG_CONNECT, ERR_DISCONNECTED, -1, null);
            // A retry is scheduled only when ConnectionChecker reports the device online and
            // connectable; otherwise the connection stays down until connect is called.
            if (ConnectionChecker.isOnline(context) && ConnectionChecker.canConnect(context)) {
                workerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again after the delay because a connect made in the meantime
                        // should not be replaced.
                        if (!isConnected()) {
                            reconnect();
                        }
                    }
                }, 10000L);
            }
        }

        @Override
        public void reconnectionSuccessful() {
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }
    }

    /**
     * XMPP ping (urn:xmpp:ping) to the server.
     */
    static class PingIQ extends IQ {
        PingIQ(String to) {
            // A get IQ with this element and namespace, sent to the service domain passed in by
            // checkConnection.
            super("ping", "urn:xmpp:ping");
            setType(IQ.Type.get);
            setTo(to);
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            // Serialises the child as the empty element <ping xmlns="urn:xmpp:ping"/>.
            xml.setEmptyElement();
            return xml;
        }
    }

    /**
     * Reads the child elements of a projectscreen IQ into a ProgramIQ.
     */
    static class ProgramIQProvider extends IQProvider<ProgramIQ> {
        @Override
        public ProgramIQ parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, java.io.IOException {
            ProgramIQ iq = new ProgramIQ();
            // Reads events until the end tag that closes the IQ child element, which is the one at
            // initialDepth.
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // nextText expects each child to be a text-only leaf, and a child element
                    // whose name is not listed is ignored.
                    String text = parser.nextText();
                    if ("itemCode".equals(name)) {
                        iq.setItemCode(text);
                    } else if ("itemType".equals(name)) {
                        iq.setItemType(text);
                    } else if ("playIndex".equals(name)) {
                        // A missing or bad playIndex becomes 1, and a bad playStartTime becomes 0.
                        iq.setPlayIndex(parseInt(text, 1));
                    } else if ("playStartTime".equals(name)) {
                        iq.setPlayStartTime(parseLong(text));
                    } else if ("playTitle".equals(name)) {
                        iq.setPlayTitle(text);
                    } else if ("startTime".equals(name)) {
                        iq.setStartTime(text);
                    } else if ("endTime".equals(name)) {
                        iq.setEndTime(text);
                    } else if ("version".equals(name)) {
                        iq.setVersion(text);
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    break;
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
            return iq;
        }

        private static int parseInt(String text, int def) {
            try {
                // Trims surrounding whitespace first; null text throws inside the try and also
                // yields the default.
                return Integer.parseInt(text.trim());
            } catch (Exception e) {
                return def;
            }
        }

        private static long parseLong(String text) {
            try {
                return Long.parseLong(text.trim());
            } catch (Exception e) {
                return 0L;
            }
        }
    }
}
