package cn.sharesdk.wechat.favorite;

/**
 * Stand-in for the social sharing SDK (sharing to other apps; not rebuilt): the name of the
 * chat app's favourites share target, for ShareSDK.getPlatform.
 */
public class WechatFavorite {

	public static final String NAME = "WechatFavorite";

	private WechatFavorite() {
	}
}
