/*
 * Holds an empty main method; running it does nothing.
 */
package com.bralazo.job.db;

public class Snippet {

	public static void main(String[] args) {
	}

}
