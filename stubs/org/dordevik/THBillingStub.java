/*
 * Stand-in for the billing SDK that THBilling drives (a payment service, which is not rebuilt
 * here). Every item checks as payable and every order gets a new id, but nothing is ever paid:
 * onOrderPay answers unpaid unless a test's own call of setPayForTest(true) makes it pay.
 */
package org.dordevik;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

class THBillingStub implements THBillingInterface {
    private static final String TAG = "THBillingStub";
    static final String UNPAID = "支付服务不可用";
    private static boolean payForTest = false;

    static void setPayForTest(boolean pay) {
        payForTest = pay;
    }

    @Override
    public String getName() {
        return "StubPay";
    }

    @Override
    public void onCreate(Activity _activity) {
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
    }

    @Override
    public void onClose() {
        Log.i(TAG, "onClose");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onCheckProductsBegin() {
        Log.i(TAG, "onCheckProductsBegin");
    }

    @Override
    public void onCheckProductsProcess(THBillingItem item, ICheckProduct commandObject) {
        commandObject.ICheckProductResult(item, 1);
    }

    @Override
    public void onCheckProductsEnd() {
        Log.i(TAG, "onCheckProductsEnd");
    }

    @Override
    public void onOrderGenerate(THBillingItem item, IOrderGenerate commandObject) {
        commandObject.IOrderGenerateResult(item, UUID.randomUUID().toString());
    }

    @Override
    public void onOrderPay(THBillingItem item, IOrderPay commandObject) {
        Log.i(TAG, "onOrderPay " + item._orderID + " pay " + payForTest);
        if (payForTest) {
            commandObject.IOrderPayResult(item, item._money, "", "PAY-" + item._orderID);
        } else {
            commandObject.IOrderPayResult(item, 0, UNPAID, "");
        }
    }
}
