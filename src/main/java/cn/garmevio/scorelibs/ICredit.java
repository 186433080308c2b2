/*
 * Adds the credit and task-center endpoints used by CreditUtils to IPOCO's app details.
 */
package cn.garmevio.scorelibs;

import cn.garmevio.pocointerfacelibs.IPOCO;

public interface ICredit extends IPOCO
{
	String GetTaskCenterUrl();
	String GetCreditIncomeUrl();
	String GetCreditConsumerUrl();
}
