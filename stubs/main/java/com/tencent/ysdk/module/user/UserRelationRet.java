// Stand-in for Tencent YSDK's UserRelationRet (the YSDK sign-in and billing service is not served by any registry).
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
