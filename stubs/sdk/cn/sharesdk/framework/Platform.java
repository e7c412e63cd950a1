package cn.sharesdk.framework;

/**
 * Stand-in for the social sharing SDK (sharing to other apps; not rebuilt): a share target by
 * name. share() sends nothing anywhere.
 */
public class Platform {

	/** Share type "web page" (the value callers also pass as the literal 4). */
	public static final int SHARE_WEBPAGE = 4;

	/** The last params shared through any platform. */
	public static ShareParams last;

	private final String name;

	Platform(String name) {
		this.name = name;
	}

	public void share(ShareParams params) {
		last = params;
	}

	/** What to share; the callers only set it. */
	public static class ShareParams {

		private String title;
		private String text;
		private String imageUrl;
		private String url;
		private int shareType;
		private String titleUrl;
		private String site;
		private String siteUrl;

		public ShareParams() {
		}

		public String getText() {
			return text;
		}

		public String getUrl() {
			return url;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
