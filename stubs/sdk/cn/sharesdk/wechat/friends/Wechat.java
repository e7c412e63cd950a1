package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the social sharing SDK (sharing to other apps; not rebuilt): the name of the
 * chat app's chats share target, for ShareSDK.getPlatform.
 */
public class Wechat {

	public static final String NAME = "Wechat";

	private Wechat() {
	}
}
