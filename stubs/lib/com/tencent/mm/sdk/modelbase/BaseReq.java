/* Stand-in for the WeChat SDK's base request type (requests sent to the WeChat app). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
