/*
 * Decodes nothing: DecodeMyData ignores its argument and reports success every time.
 */
package cn.garmevio.loginlibs.info;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

public class BaseInfo extends AbsBaseInfo {

	@Override
	protected boolean DecodeMyData(Object obj) throws Throwable {
		return true;
	}
}
