package com.welmedor.app.imtest.core;

import android.util.Log;

import com.welmedor.app.imtest.bean.MsgProtoBuf;

import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.ScheduledFuture;

/**
 * Owns the TCP connection to the own IM server. Frames are msg_protocol messages, each prefixed
 * by its length as a varint32. On connect the login is sent; LocalDataReciever handles the answer.
 */
public class LocalSocketProvider {
    private static final String TAG = "LocalSocketProvider";

    /** Where the IM server listens. Set before the first connect, or by the system properties. */
    public static String serverHost = System.getProperty("im.host", "127.0.0.1");
    public static int serverPort = Integer.getInteger("im.port", 8902);
    /** Seconds between heartbeats (operationType 5) while connected. */
    private static final int HEARTBEAT_SECONDS = 30;

    private static LocalSocketProvider instance;

    /** True from a successful login until the socket is closed or the server sends us offline. */
    public volatile boolean isResetConnect = false;

    private final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("im-socket", true));
    private volatile Channel localSocket;

    public static synchronized LocalSocketProvider getInstance() {
        if (instance == null) {
            instance = new LocalSocketProvider();
        }
        return instance;
    }

    private LocalSocketProvider() {
    }

    /**
     * Drops any current connection and connects anew. Returns at once; the login result arrives
     * at the LoginObserver of LocalDataReciever.
     */
    public synchronized void resetLocalSocket() {
        close();
        LocalDataReciever.getInstance().onReset();
        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline()
                                .addLast(new ProtobufVarint32FrameDecoder())
                                .addLast(new ProtobufDecoder(MsgProtoBuf.msg_protocol.getDefaultInstance()))
                                .addLast(new ProtobufVarint32LengthFieldPrepender())
                                .addLast(new ProtobufEncoder())
                                .addLast(new Handler());
                    }
                });
        ChannelFuture future = bootstrap.connect(serverHost, serverPort);
        localSocket = future.channel();
        future.addListener((ChannelFuture f) -> {
            if (f.isSuccess()) {
                Channel channel = f.channel();
                LocalDataSender.getInstance().sendLogin(channel);
                ScheduledFuture<?> heartbeat = channel.eventLoop().scheduleAtFixedRate(
                        () -> channel.writeAndFlush(MsgProtoBuf.msg_protocol.newBuilder().setOperationType(5).build()),
                        HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
                channel.closeFuture().addListener(c -> heartbeat.cancel(false));
            } else {
                Log.w(TAG, "connect to " + serverHost + ":" + serverPort + " failed", f.cause());
                if (f.channel() == localSocket) {
                    LocalDataReciever.getInstance().onLoginAnswer(null);
                }
            }
        });
    }

    /** Closes the connection; messages still waiting for an ack are given up. */
    public synchronized void closeLocalSocket() {
        close();
        QoS4SendDaemon.getInstance().clear();
    }

    /** Closes the connection, keeping unacked messages for the next login. */
    synchronized void close() {
        isResetConnect = false;
        Channel channel = localSocket;
        localSocket = null;
        if (channel != null) {
            channel.close();
        }
    }

    public Channel getLocalSocket() {
        return localSocket;
    }

    private class Handler extends SimpleChannelInboundHandler<MsgProtoBuf.msg_protocol> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, MsgProtoBuf.msg_protocol msg) {
            try {
                LocalDataReciever.getInstance().handleFrame(msg);
            } catch (RuntimeException e) {
                // An observer's failure must not close the connection.
                Log.w(TAG, "handling frame failed", e);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (ctx.channel() == localSocket) {
                isResetConnect = false;
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            Log.w(TAG, "socket error", cause);
            LocalDataReciever.getInstance().onBadFrame();
            ctx.close();
        }
    }
}
