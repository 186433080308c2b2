/*
 * Deprecated FrameLayout stub whose only constructor is protected and passes a null context.
 */
package com.elnenor.resourceShop;

import android.widget.FrameLayout;

@Deprecated
public class MyButtons2 extends FrameLayout
{
	protected MyButtons2()
	{
		super(null);
	}
}
