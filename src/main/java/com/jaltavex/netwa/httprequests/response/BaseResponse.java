package com.jaltavex.netwa.httprequests.response;

/**
 * Base type of every answer the server sends; RequestCallback is typed by it.
 */
public class BaseResponse {
}
