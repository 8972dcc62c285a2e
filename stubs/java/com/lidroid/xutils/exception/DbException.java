/*
 * Stand-in for xUtils 2's DbException (the library is not served): the checked error that every
 * DbUtils call reports a failed SQLite or reflection step with.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
