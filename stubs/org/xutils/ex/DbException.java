/*
 * Stand-in for xUtils 3 (org.xutils:xutils, not served by Maven Central): org.xutils.ex.DbException,
 * the checked error every database call of the stand-in DbManager throws.
 */
package org.xutils.ex;

import java.io.IOException;

public class DbException extends IOException {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
