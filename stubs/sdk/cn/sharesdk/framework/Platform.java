package cn.sharesdk.framework;

/**
 * Stand-in for the social sharing SDK (sharing to other apps; not rebuilt): a share target.
 * share() sends nothing anywhere; it keeps what it was handed in {@link #last}.
 */
public class Platform {

	/** Share type "web page" (the value callers also pass as the literal 4). */
	public static final int SHARE_WEBPAGE = 4;

	/** The ShareParams last handed to share() on any platform, or null. */
	public static ShareParams last;

	Platform() {
	}

	public void share(ShareParams params) {
		last = params;
	}

	/** What to share; the callers set it, the text and link can be read back. */
	public static class ShareParams {

		private String text;
		private String url;

		public String getText() {
			return text;
		}

		public String getUrl() {
			return url;
		}

		public void setTitle(String title) {
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}
	}
}
