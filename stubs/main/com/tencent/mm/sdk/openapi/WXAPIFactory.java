// Stand-in of the WeChat SDK's WXAPIFactory. Registering answers false, as the SDK does
// where WeChat is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * All arguments go unused here; the SDK's factory keeps them in the API it returns.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return false;
			}
		};
	}
}
