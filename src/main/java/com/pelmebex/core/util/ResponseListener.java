/*
 * Callback with a single method that receives an SDK BaseResp response.
 */
package com.pelmebex.core.util;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface ResponseListener {
	void onResp(BaseResp bs);
}
