package com.jaltavex.netwa.httprequests.model.notification;

import com.jaltavex.netwa.httprequests.response.BaseResponse;

/**
 * The server's answer to a needPush change; a success carries nothing the app reads.
 */
public class NotificationResponse extends BaseResponse {
}
