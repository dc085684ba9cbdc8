/*
 * Billing callbacks layered on JNIInterface: order generation, payment, and a begin, per-item
 * process, end product check sequence.
 */
package org.dordevik;

interface THBillingInterface extends JNIInterface 
{
	public void onOrderGenerate(THBillingItem item,IOrderGenerate commandObject);
	public void onOrderPay(THBillingItem item,IOrderPay commandObject);
	public void onCheckProductsBegin();
	public void onCheckProductsProcess(THBillingItem item,ICheckProduct commandObject);
	public void onCheckProductsEnd();
};
