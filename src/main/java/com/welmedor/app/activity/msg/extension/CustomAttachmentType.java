package com.welmedor.app.activity.msg.extension;

/**
 * These numbers are wire codes stored in messages; changing one breaks parsing of existing
 * messages.
 */
public interface    CustomAttachmentType {
	int Guess = 1;
	int SnapChat = 2;
	int Sticker = 3;
	int RTS = 4;
	int RedPacket = 5;
	int OpenedRedPacket = 6;
	int MultiRetweet = 15;

	//名片消息
	int CARD = 20;
	//云笔记消息
	int NOTE = 21;

	//聊天室自定义消息  聊天室 IM消息
	int CHATROOM = 24;

	//分享  IM消息
	int CHATROOM_SHARE = 25;

}
