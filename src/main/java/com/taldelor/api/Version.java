/*
 * Exposes a single constant string naming this API library's version.
 */
package com.taldelor.api;

public class Version {
	public final static String VERSION = "TaldelorAPI-v2.0-201411281308";
}
