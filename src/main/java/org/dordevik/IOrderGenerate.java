/*
 * Callback contract receiving a billing item and a generated order string.
 */
package org.dordevik;

interface IOrderGenerate {
    void IOrderGenerateResult(THBillingItem e, String neworder);
}
