package cn.sharesdk.tencent.qq;

/**
 * Stand-in for the social sharing SDK (sharing to other apps; not rebuilt): the name of the
 * instant messenger chat share target, for ShareSDK.getPlatform.
 */
public class QQ {

	public static final String NAME = "QQ";

	private QQ() {
	}
}
