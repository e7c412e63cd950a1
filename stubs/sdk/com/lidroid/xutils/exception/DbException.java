package com.lidroid.xutils.exception;

/**
 * Stand-in for a utility library's database error (library not rebuilt): a checked exception,
 * declared by the download queue.
 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}

	public DbException(String message, Throwable cause) {
		super(message, cause);
	}
}
