package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the social sharing SDK's share menu (sharing to other apps; not rebuilt): show()
 * only toasts the title and link, and keeps this object in {@link #last} so what was handed on
 * stays readable.
 */
public class OnekeyShare {

	/** The last OnekeyShare shown, or null. */
	public static OnekeyShare last;

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;

	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void show(Context context) {
		last = this;
		Toast.makeText(context, "分享: " + title + " " + url, Toast.LENGTH_SHORT).show();
	}

	public String getTitle() {
		return title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public String getText() {
		return text;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getUrl() {
		return url;
	}
}
