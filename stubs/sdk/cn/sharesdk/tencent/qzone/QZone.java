package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for the social sharing SDK (sharing to other apps; not rebuilt): the name of the
 * instant messenger's blog space share target, for ShareSDK.getPlatform.
 */
public class QZone {

	public static final String NAME = "QZone";

	private QZone() {
	}
}
