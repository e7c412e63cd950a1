// Replaces the chat SDK: an image message. A received one carries the thumbnail (and, from the
// offline fetch, the full image); the full image is at the download URL.
package com.taldelor.api.bean;

public class TaldelorImageMessage extends TaldelorMessage {
	private byte[] thumbnailData;
	private byte[] imageData;
	private String downloadUrl;

	public TaldelorImageMessage(String id, long createTime, TaldelorTargetable target, TaldelorUser sender) {
		super(id, createTime, target, sender);
	}

	public byte[] getThumbnailData() {
		return thumbnailData;
	}

	public void setThumbnailData(byte[] thumbnailData) {
		this.thumbnailData = thumbnailData;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
