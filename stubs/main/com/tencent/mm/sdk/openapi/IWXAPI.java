// Stand-in of the WeChat SDK's IWXAPI: only the member the app calls. Nothing is sent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);
}
