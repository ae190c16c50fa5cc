/*
 * Checked exception that carries only a cause.
 */
package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2.x (not served by any Maven registry): a failed database operation.
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
