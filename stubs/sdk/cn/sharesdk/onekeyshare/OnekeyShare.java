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

	private int notificationIcon;
	private String notificationTitle;
	private String address;
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private boolean silent;

	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setAddress(String address) {
		this.address = address;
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
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void show(Context context) {
		last = this;
		Toast.makeText(context, "分享: " + title + " " + url, Toast.LENGTH_SHORT).show();
	}

	public int getNotificationIcon() {
		return notificationIcon;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public String getAddress() {
		return address;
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

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getComment() {
		return comment;
	}

	public String getSite() {
		return site;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public boolean isSilent() {
		return silent;
	}
}
