package com.talrovio.onesdk.http.request;

import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.onesdk.http.BaseParamsBuilder;

/**
 * Asks for a migrate code for the signed-in user's token. Not signed.
 */
@HttpRequest(path = "migrateCode", host = "os_url", builder = BaseParamsBuilder.class)
public class ReqMigrateParams extends RequestParams {
    public String token;
}
