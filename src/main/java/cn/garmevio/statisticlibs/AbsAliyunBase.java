/*
 * Supplies an Alibaba Cloud OSS client that is built on first request and then shared by every
 * subclass through a static field. The SDK asks the provider for a federation token, and the
 * provider gets it from the subclass's GetFederationToken.
 */
package cn.garmevio.statisticlibs;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

public abstract class AbsAliyunBase
{
	public static final String ALIYUN_ENDPOINT = "oss-cn-shenzhen.aliyuncs.com";

	private static OSSClient s_oss;
	public synchronized OSSClient GetOSS(Context context)
	{
		if(s_oss == null)
		{
			ClientConfiguration conf = new ClientConfiguration();
			// Both timeouts are three minutes expressed in milliseconds, 3 * 60 * 1000 = 180000.
			conf.setConnectionTimeout(3 * 60 * 1000); // connection timeout
			conf.setSocketTimeout(3 * 60 * 1000); // socket timeout

			// The application context is passed, so the cached static client does not keep the
			// caller's own context alive.
			s_oss = new OSSClient(context.getApplicationContext(), ALIYUN_ENDPOINT, new OSSFederationCredentialProvider()
			{
				@Override
				public OSSFederationToken getFederationToken()
				{
					return GetFederationToken();
				}
			}, conf);
		}

		return s_oss;
	}
	protected abstract OSSFederationToken GetFederationToken();
}
