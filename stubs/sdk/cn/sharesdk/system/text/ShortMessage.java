package cn.sharesdk.system.text;

/**
 * Stand-in for the social sharing SDK (sharing to other apps; not rebuilt): the name of the
 * text message share target, for ShareSDK.getPlatform.
 */
public class ShortMessage {

	public static final String NAME = "ShortMessage";

	private ShortMessage() {
	}
}
