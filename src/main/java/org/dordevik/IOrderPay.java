/*
 * Callback contract reporting a billing item, error code, paid order and extra.
 */
package org.dordevik;

interface IOrderPay {
    void IOrderPayResult(THBillingItem result, int error, String paidOrder,
                         String extra);
}
