// Stand-in for the server of the app's own socket IM (the peer of com.welmedor.app.imtest.core).
package com.welmedor.stub.im;

import com.welmedor.app.imtest.bean.MsgProtoBuf.msg_protocol;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * A small in-memory IM server speaking the client's protocol: varint32-length-prefixed
 * msg_protocol frames. operationType 0 logs in (from = account, messageContent = token; the
 * answer has messageType 1 on success). operationType 1 sends a message to the group "to": the
 * sender gets an ack (operationType 3) with the message id and time the server gave it, or
 * messageId 0 and messageTime -2 when it is not a member; every other member gets the message
 * (operationType 1), or finds it in its offline queue when not connected. A group without members
 * set relays to everyone connected. A second login of an account sends the first connection
 * operationType 4 (offline). operationType 5 is a heartbeat. Every message the server sends
 * carries an appKey: the sender's, or one the server gives it.
 */
public class ImServer {
    public static final int DEFAULT_PORT = 8902;
    private static final AttributeKey<Long> ACCOUNT = AttributeKey.valueOf("account");

    /** Decides a login: account and token. By default any account with a token. */
    public volatile BiPredicate<Long, String> tokenCheck = (account, token) -> account != 0 && !token.isEmpty();

    private final Map<Long, Channel> online = new HashMap<>();
    private final Map<Long, Set<Long>> members = new HashMap<>();
    private final Map<Long, List<msg_protocol>> history = new HashMap<>();
    private final Map<Long, List<msg_protocol>> offline = new HashMap<>();
    /** Acks already given, by sender and app key, so a resent message is not relayed twice. */
    private final Map<String, msg_protocol> acks = new HashMap<>();
    private long lastMessageId = 0;

    private EventLoopGroup boss;
    private EventLoopGroup workers;
    private Channel serverChannel;

    /** Listens on the port (0 = any free port) of the loopback address. */
    public ImServer start(int port) throws InterruptedException {
        boss = new NioEventLoopGroup(1, new DefaultThreadFactory("im-server-boss", true));
        workers = new NioEventLoopGroup(2, new DefaultThreadFactory("im-server", true));
        serverChannel = new ServerBootstrap()
                .group(boss, workers)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline()
                                .addLast(new ProtobufVarint32FrameDecoder())
                                .addLast(new ProtobufDecoder(msg_protocol.getDefaultInstance()))
                                .addLast(new ProtobufVarint32LengthFieldPrepender())
                                .addLast(new ProtobufEncoder())
                                .addLast(new Handler());
                    }
                })
                .bind("127.0.0.1", port).sync().channel();
        System.out.println("IM server on 127.0.0.1:" + getPort());
        return this;
    }

    public int getPort() {
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
            workers.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
            boss.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
            serverChannel = null;
        }
    }

    /** Makes the account a member of the group; a group with members relays only to them. */
    public synchronized void addMember(long groupId, long account) {
        members.computeIfAbsent(groupId, g -> new HashSet<>()).add(account);
    }

    public synchronized void removeMember(long groupId, long account) {
        Set<Long> set = members.get(groupId);
        if (set != null) {
            set.remove(account);
        }
    }

    public synchronized boolean isOnline(long account) {
        return online.containsKey(account);
    }

    /** Every message the group received, oldest first. */
    public synchronized List<msg_protocol> messages(long groupId) {
        return new ArrayList<>(history.getOrDefault(groupId, new ArrayList<>()));
    }

    /** The messages an account missed while not connected; the queue is emptied. */
    public synchronized List<msg_protocol> drainOffline(long account) {
        List<msg_protocol> list = offline.remove(account);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Sends a frame to a connected account (a system message, operationType 7, for instance), or
     * queues it. Returns whether it went out.
     */
    public synchronized boolean push(long account, msg_protocol msg) {
        msg = keyed(msg);
        Channel channel = online.get(account);
        if (channel == null) {
            offline.computeIfAbsent(account, a -> new ArrayList<>()).add(msg);
            return false;
        }
        channel.writeAndFlush(msg);
        return true;
    }

    /**
     * A message the server itself sends to a group (a notice, a revoke): it is stored with a new
     * id and time and goes to every member, the one in "from" included. Returns it as stored.
     */
    public synchronized msg_protocol broadcast(msg_protocol msg) {
        msg_protocol stored = keyed(msg.toBuilder().setOperationType(1).setMessageId(++lastMessageId)
                .setMessageTime(System.currentTimeMillis()).build());
        history.computeIfAbsent(msg.getTo(), g -> new ArrayList<>()).add(stored);
        Set<Long> targets = members.get(msg.getTo());
        for (Long target : new ArrayList<>(targets != null ? targets : online.keySet())) {
            push(target, stored);
        }
        return stored;
    }

    private static msg_protocol keyed(msg_protocol msg) {
        return msg.getAppKey().isEmpty() ? msg.toBuilder().setAppKey(UUID.randomUUID().toString()).build() : msg;
    }

    private void login(Channel channel, msg_protocol msg) {
        // Checked outside this server's lock: the check may take the backend's.
        boolean ok = tokenCheck.test(msg.getFrom(), msg.getMessageContent());
        login(channel, msg, ok);
    }

    private synchronized void login(Channel channel, msg_protocol msg, boolean ok) {
        long account = msg.getFrom();
        msg_protocol.Builder answer = msg_protocol.newBuilder().setOperationType(0)
                .setFrom(account).setMessageTime(System.currentTimeMillis());
        if (!ok) {
            channel.writeAndFlush(answer.setMessageType(0).setMessageContent("登录失败").build())
                    .addListener(ChannelFutureListener.CLOSE);
            return;
        }
        Channel old = online.put(account, channel);
        if (old != null && old != channel) {
            old.attr(ACCOUNT).set(null);
            old.writeAndFlush(msg_protocol.newBuilder().setOperationType(4).build())
                    .addListener(ChannelFutureListener.CLOSE);
        }
        channel.attr(ACCOUNT).set(account);
        channel.writeAndFlush(answer.setMessageType(1).build());
    }

    private synchronized void relay(Channel channel, msg_protocol msg) {
        Long sender = channel.attr(ACCOUNT).get();
        if (sender == null) {
            return; // not logged in: the client sends again after login
        }
        String ackKey = sender + "/" + msg.getAppKey();
        msg_protocol ack = msg.getAppKey().isEmpty() ? null : acks.get(ackKey);
        if (ack == null) {
            long groupId = msg.getTo();
            Set<Long> groupMembers = members.get(groupId);
            msg_protocol.Builder ackBuilder = msg_protocol.newBuilder().setOperationType(3)
                    .setAppKey(msg.getAppKey()).setSessionType(msg.getSessionType())
                    .setFrom(sender).setTo(groupId);
            if (groupMembers != null && !groupMembers.contains(sender)) {
                ack = ackBuilder.setMessageId(0).setMessageTime(-2).build();
            } else {
                long now = System.currentTimeMillis();
                msg_protocol stored = keyed(msg.toBuilder().setOperationType(1).setFrom(sender)
                        .setMessageId(++lastMessageId).setMessageTime(now).build());
                history.computeIfAbsent(groupId, g -> new ArrayList<>()).add(stored);
                Set<Long> targets = groupMembers != null ? groupMembers : online.keySet();
                for (Long target : new ArrayList<>(targets)) {
                    if (!target.equals(sender)) {
                        push(target, stored);
                    }
                }
                ack = ackBuilder.setMessageId(stored.getMessageId()).setMessageTime(now).build();
            }
            if (!msg.getAppKey().isEmpty()) {
                acks.put(ackKey, ack);
            }
        }
        channel.writeAndFlush(ack);
    }

    private synchronized void disconnected(Channel channel) {
        Long account = channel.attr(ACCOUNT).get();
        if (account != null && online.get(account) == channel) {
            online.remove(account);
        }
    }

    private class Handler extends SimpleChannelInboundHandler<msg_protocol> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, msg_protocol msg) {
            switch (msg.getOperationType()) {
                case 0:
                    login(ctx.channel(), msg);
                    break;
                case 1:
                    relay(ctx.channel(), msg);
                    break;
                default:
                    break; // heartbeat
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            disconnected(ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    /** Runs the server on DEFAULT_PORT (or the port given) until stopped. */
    public static void main(String[] args) throws InterruptedException {
        ImServer server = new ImServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.serverChannel.closeFuture().sync();
    }
}
