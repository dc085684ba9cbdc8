/*
 * Callback contract that receives a billing item and an integer result code.
 */
package org.dordevik;

interface ICheckProduct {
	void ICheckProductResult(THBillingItem item, int nResult);
}
