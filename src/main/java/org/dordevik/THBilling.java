/*
 * Routes billing requests from the cocos2d-x game to one of the registered payment SDKs and
 * reports the results back through native callbacks. prepareStart selects the active SDK by name,
 * prepareCheckItem checks each product and prepareEnd closes that phase. pay then generates an
 * order and, once an order ID comes back, asks the SDK to take payment. Calls into the SDK are
 * posted to mHandler with this object as the listener that receives ICheckProductResult,
 * IOrderGenerateResult and IOrderPayResult. Lifecycle events go to every SDK in billAPIs, and with
 * no active SDK the failure results are produced at once without touching any SDK.
 */
package org.dordevik;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

//==============================================================================
//
//THBilling
//Pay+
//==============================================================================
public class THBilling implements JNIInterface ,ICheckProduct,IOrderGenerate,IOrderPay{
    
    /**
     * Set in onCreate; null before that.
     */
    private static THBilling _javaObject = null;
    public static Object getJavaObject() {
        return _javaObject;
    }
    
    private Activity _mainActivity = null;
    /**
     * The constructor registers only THBillingStub, so prepareStart can select only that SDK.
     */
    private List<THBillingInterface> billAPIs = new ArrayList<THBillingInterface>();
    /**
     * Chosen by prepareStart; while it is null, every request goes straight to a failure result.
     */
    private THBillingInterface activeSDK = null;
    //表示当前的特定计费点
    private THBillingItem activeProduct = new THBillingItem();
    
    
    public THBilling(){
        billAPIs.add(new THBillingStub());
    }
    //==========================================================================
    //IMPLEMENT JNI-INTERFACE BEGIN
    @Override
    public void onCreate(Activity _activity) {
        _javaObject = this;
        _mainActivity = _activity;
        //计费点初始化
        for(int idx=0;idx<billAPIs.size();idx++){
            // Each SDK receives the activity in registration order.
            billAPIs.get(idx).onCreate(_activity);
        }
        
    }
    
    //这个地方 应用执行托管
    @Override
    public void onResume() {
        for(int idx=0;idx<billAPIs.size();idx++){
            billAPIs.get(idx).onResume();
        }
    }
    
    //这个地方 应用执行托管
    @Override
    public void onPause(){
        for(int idx=0;idx<billAPIs.size();idx++){
            billAPIs.get(idx).onPause();
        }
    }
    
    //这个地方 应用执行托管
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(int idx=0;idx<billAPIs.size();idx++){
            billAPIs.get(idx).onActivityResult(requestCode, resultCode, data);
        }
    }
    
    //这个地方 应用执行托管
    @Override
    public void onClose() {
        for(int idx=0;idx<billAPIs.size();idx++){
            billAPIs.get(idx).onClose();
        }
    }
    
    @Override
    public String getName() {
        return "Billing";
    }
    //IMPLEMENT JNI-INTERFACE END
    //==========================================================================
    //计费点消息
    private final int HANDLER_onCheckProductsBegin   =    100;
    private final int HANDLER_onCheckProductsProcess =    101;
    private final int HANDLER_onCheckProductsEnd     =    102;
    private final int HANDLER_onOrderGenerate        =    103;
    private final int HANDLER_onOrderPay             =    104;
    /**
     * Bound to the Looper of the thread that constructs THBilling, so every SDK call runs on that
     * thread; activeSDK is read when a message is handled, not when it is posted.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_onCheckProductsBegin: {
                activeSDK.onCheckProductsBegin();
            }
                break;
            case HANDLER_onCheckProductsProcess:{
                // THBilling.this is the listener the SDK reports its results to.
                activeSDK.onCheckProductsProcess((THBillingItem)msg.obj,THBilling.this);
            }
                break;
            case HANDLER_onCheckProductsEnd:{
                activeSDK.onCheckProductsEnd();
            }
                break;
            case HANDLER_onOrderGenerate:{
                activeSDK.onOrderGenerate((THBillingItem)msg.obj,THBilling.this);
            }
                break;
            case HANDLER_onOrderPay:{
                activeSDK.onOrderPay((THBillingItem)msg.obj,THBilling.this);
            }
                break;
                
            default:
                break;
            }
            
        }
        
    };
    //==========================================================================
    //准备计费
    //cocos2dx主动发出
    public void prepareStart(String SDKName){
        //找到计费点
        activeSDK = null;
        // Names are compared exactly and the first match wins; the previous selection has already
        // been cleared, so a failed search leaves no SDK active.
        for (int idx = 0; idx < billAPIs.size(); idx++) {
            if (billAPIs.get(idx).getName().equals(SDKName)) {
                activeSDK = billAPIs.get(idx);
                System.out.println("SDKName===========SDKName:" + billAPIs.get(idx).getName());
                break;
            }
        }
        if (activeSDK != null) {
            //说明找到了
            mHandler.obtainMessage(HANDLER_onCheckProductsBegin).sendToTarget();
        } else {
            // An unknown SDK name only shows a toast; activeSDK stays null.
            JNIMain.sharedInstance().showToastMsg("支付SDK未登记:"+SDKName);
            //不抛出错误信息
        }
        
    }
    //==========================================================================
    //prepareCheckItemCallback   当前项无法支付
    //cocos2dx主动发出
    public void prepareCheckItem(int money,String paymentIDCode,String gdsIDCode,String gdsDetailInfo) {
        THBillingItem object = new THBillingItem();
        object._money = money;
        object._paymentIDCode = paymentIDCode;
        object._gdsIDCode = gdsIDCode;
        object._gdsDetailInfo = gdsDetailInfo;
        object._errorString = "";
        // The item starts enabled; the SDK's answer sets the final flag through
        // ICheckProductResult.
        object._disable = 0;
        
        if(activeSDK!=null) {
            mHandler.obtainMessage(HANDLER_onCheckProductsProcess,object).sendToTarget();
        }else{
            object._disable = 1;
            object._errorString = "支付SDK未登记";
           
            // Reports the item as unavailable right away; enable 0 sets _disable to 1 again in
            // ICheckProductResult.
            ICheckProductResult(object,0);
            //不抛出错误信息
        }
    }
    //==========================================================================
    //ICheckProductResult 当前项无法支付
    //SDK 返回结果
    @Override
    public void ICheckProductResult(THBillingItem item, int enable) {
        // enable is expected to be 0 or 1: 1 gives _disable 0, and 0 gives _disable 1.
        item._disable = 1 - enable;
        prepareCheckItemCallback(item);
    }
    //jni 当前项无法支付
    public static native void prepareCheckItemCallback(THBillingItem item);
    //==========================================================================
    //准备计费结束
    //cocos2dx主动发出
    public void prepareEnd(){
        if(activeSDK!=null) {
            mHandler.obtainMessage(HANDLER_onCheckProductsEnd).sendToTarget();
        }
    }
    //==========================================================================
    //开始计费
    //cocos2dx主动发出
    public void pay(int money,String paymentIDCode,String gdsIDCode,String gdsDetailInfo){
        // Each pay call replaces activeProduct with a new item.
        activeProduct = new THBillingItem();
        activeProduct._money = money;
        activeProduct._paymentIDCode = paymentIDCode;
        activeProduct._gdsIDCode = gdsIDCode;
        activeProduct._gdsDetailInfo = gdsDetailInfo;
        activeProduct._successfulMoney = 0;
        activeProduct._errorString = "";
        
        if(activeSDK!=null) {
            mHandler.obtainMessage(HANDLER_onOrderGenerate,activeProduct).sendToTarget();
        } else{
            activeProduct._disable = 1;
            
            // A null order ID sends this through IOrderGenerateResult to a pay result with zero
            // money and the order-creation error text.
            IOrderGenerateResult(activeProduct,null);
            //不抛出错误信息
        }
    }
    //==========================================================================
    //billing order generate OK
    @Override
    public void IOrderGenerateResult(THBillingItem productInfo, String orderID) {
        // An empty order ID is treated like null.
        if(orderID!=null && orderID.length()>0){
            // The order ID is kept on the item so IOrderPayResult can pass it to payItemCallback.
            productInfo._orderID = orderID;
            mHandler.obtainMessage(HANDLER_onOrderPay, productInfo).sendToTarget();
        }
        else{
            IOrderPayResult(productInfo,0,"创建订单失败","");
        }
    }
    //==========================================================================
    //通知结果给cocos2dx
    //payItemCallback     payment ok
    @Override
    public void IOrderPayResult(THBillingItem productInfo, int successMoney,
            String errorString,String paymentOrderID) {
        // The results are stored on the item before the native callback, which receives the item
        // together with the same values and both order IDs.
        productInfo._successfulMoney = successMoney;
        productInfo._errorString = errorString;
        payItemCallback(productInfo,successMoney,errorString,productInfo._orderID,paymentOrderID);
    }
    public static native void payItemCallback(THBillingItem item,int successMoney,String errorString,String orderID,String paymentOrderID);
    //==========================================================================
    public static native void customEventCackback(String param);
    //==========================================================================
    
}
