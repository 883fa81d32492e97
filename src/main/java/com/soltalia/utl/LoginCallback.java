/*
 * Receives a login's outcome: token and userid on success, or a message on failure.
 */
package com.soltalia.utl;

public interface LoginCallback {
    void success(String token, String userid);

    void fail(String msg);
}
