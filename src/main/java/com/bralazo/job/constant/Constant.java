package com.bralazo.job.constant;

/**
 * Server addresses. HOST1 is a setting: the system property "job.host" or, by default, the stub
 * server on this machine (stubs/server); tests and the starter set it to the running server.
 */
public class Constant {

	public static class URL {
		public static String HOST1 = System.getProperty("job.host", "http://127.0.0.1:8080/");
		public static final String INFO = "xmember/information";
		public static final String GETRESUME = "user/resume";
		public static final String UPDATERESUME = "user/resume-change";
	}
}
