// Replaces the chat SDK: its process-wide entry point. Holds the app key and the address of the
// chat service (the chat routes of the stub server), and makes the per-user TaldelorAPI.
package com.taldelor.api;

import android.content.Context;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class Taldelor {
	/** Key of the service address, in the init Properties and as a system property. */
	static final String SERVER_URL = "taldelor.server.url";
	static final String DEFAULT_URL = "http://127.0.0.1:8080/";

	private static Taldelor instance;

	private Context context;
	private String appKey;
	private String url;

	private Taldelor() {
	}

	public static synchronized Taldelor getInstance() {
		if (instance == null) instance = new Taldelor();
		return instance;
	}

	/** Keys: "taldelor.app.appkey", and "taldelor.server.url" for the service address. */
	public synchronized void init(Context context, Properties params) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		appKey = params.getProperty("taldelor.app.appkey");
		String u = params.getProperty(SERVER_URL);
		if (u != null && u.length() > 0) url = u.endsWith("/") ? u : u + "/";
	}

	/** Keeps the scheme, port and path of the current address and changes its host. */
	public synchronized void setLoginIP(String ip) {
		URL u = current();
		url = build(u.getProtocol(), ip, u.getPort(), u.getPath());
	}

	/** Keeps the scheme, host and path of the current address and changes its port. */
	public synchronized void setLoginPort(int port) {
		URL u = current();
		url = build(u.getProtocol(), u.getHost(), port, u.getPath());
	}

	/** A new, logged-out API for one chat user (the app's uid); it works without init too. */
	public TaldelorAPI getAPI(String username) {
		return new TaldelorAPI(this, username);
	}

	/**
	 * The service address, ending in "/": from init or the setters, else the system property
	 * taldelor.server.url, else this machine's stub server at port 8080.
	 */
	synchronized String url() {
		if (url != null) return url;
		String u = System.getProperty(SERVER_URL, DEFAULT_URL);
		return u.endsWith("/") ? u : u + "/";
	}

	synchronized String appKey() {
		return appKey;
	}

	synchronized File cacheDir() {
		return context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
	}

	private URL current() {
		try {
			return new URL(url());
		} catch (MalformedURLException e) {
			throw new IllegalStateException("bad chat service address " + url(), e);
		}
	}

	private static String build(String scheme, String host, int port, String path) {
		return scheme + "://" + host + (port < 0 ? "" : ":" + port) + (path.endsWith("/") ? path : path + "/");
	}
}
