package cn.sharesdk.wechat.moments;

/**
 * Stand-in for the social sharing SDK (sharing to other apps; not rebuilt): the name of the
 * chat app's timeline share target, for ShareSDK.getPlatform.
 */
public class WechatMoments {

	public static final String NAME = "WechatMoments";

	private WechatMoments() {
	}
}
