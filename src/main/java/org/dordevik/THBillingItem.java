/*
 * Mutable record for one billing point. It holds the price, the availability flag, the codes and
 * detail text, and the payment result fields, which are read back through getters.
 */
package org.dordevik;

public class THBillingItem
{
	public int		_money;				//计费点的原生金额
	public int		_disable;			//该计费点是否可用
	public String	_paymentIDCode;		//计费代码
	public String	_gdsIDCode;			//商品编号
	public String	_gdsDetailInfo;		//商品信息
	public int		_successfulMoney;	//支付成功金额
	public String	_errorString;		//错误提示
	public String	_orderID;			//订单号

	/**
	 * String fields start empty rather than null, and the int fields keep Java's default of zero.
	 */
	public THBillingItem()
	{
		_paymentIDCode	= "";
		_gdsIDCode		= "";
		_gdsDetailInfo	= "";
		_errorString	= "";
		_orderID		= "";
	}

	public int moneyGet()
	{
		return _money;
	}
	
	public int disableGet()
	{
		return _disable;
	}

	/**
	 * Each string getter returns its field typed as Object, not String.
	 */
	public Object paymentIDCodeGet()
	{
		return _paymentIDCode;
	}

	public Object gdsIDCodeGet()
	{
		return _gdsIDCode;
	}

	public Object gdsDetailInfoGet()
	{
		return _gdsDetailInfo;
	}

	public int successfulMoneyGet()
	{
		return _successfulMoney;
	}

	public Object errorStringGet()
	{
		return _errorString;
	}

	public Object orderIDGet()
	{
		return _orderID;
	}
}
