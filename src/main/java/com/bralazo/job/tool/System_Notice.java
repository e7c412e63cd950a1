/*
 * Holds a notice's id, title and message as strings. The title and message accessors use
 * lower-case names (gettitle, setmessage), and callers must use those exact names.
 */
package com.bralazo.job.tool;

/**
 * A system notice: its id, title and text.
 */
public class System_Notice {
	private String id;
	private String title;
	private String message;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String gettitle() {
		return title;
	}

	public void settitle(String title) {
		this.title = title;
	}

	public String getmessage() {
		return message;
	}

	public void setmessage(String message) {
		this.message = message;
	}
}
