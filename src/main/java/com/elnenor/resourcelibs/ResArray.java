package com.elnenor.resourcelibs;

/**
 * How many resources a manager's result holds; zero or less counts as no result.
 */
public interface ResArray<ResType, ResArrType>
{
	int GetResArrSize(ResArrType arr);
}
