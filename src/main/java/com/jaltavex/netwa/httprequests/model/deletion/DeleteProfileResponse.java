package com.jaltavex.netwa.httprequests.model.deletion;

import com.jaltavex.netwa.httprequests.response.BaseResponse;

/**
 * The server's answer to a profile deletion; a success carries nothing the app reads.
 */
public class DeleteProfileResponse extends BaseResponse {
}
