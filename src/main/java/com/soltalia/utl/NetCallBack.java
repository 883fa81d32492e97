/*
 * Receives a response body, or an exception's text when the request failed.
 */
package com.soltalia.utl;

public interface NetCallBack {
    void callBack(String json);
}
