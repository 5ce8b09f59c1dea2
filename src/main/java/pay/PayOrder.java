/*
 * Holds one payment order as final values copied from a Builder, so later setter calls on the same
 * Builder do not change orders already built. Fields never set keep Java defaults, 0 or null.
 * PayManager.pay rejects money below 1, an empty trade number or product name, and pay types other
 * than 1 or 2.
 */
package pay;

public class PayOrder {

	final String outTradeNo;
	final int money;
	final String productName;
	final int payType;
	final String notifyUrl;
	final String attach;

	public int getMoney() {
		return money;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public int getPayType() {
		return payType;
	}

	public String getProductName() {
		return productName;
	}

	public String getAttach() {
		return attach;
	}

	public static class Builder {
		int payType;
		String outTradeNo;
		int money;
		String productName;
		String notifyUrl;
		String attach;

		public Builder setPayType(int payType) {
			this.payType = payType;
			return this;
		}

		public Builder setOutTradeNo(String outTradeNum) {
			this.outTradeNo = outTradeNum;
			return this;
		}

		public Builder setMoney(int money) {
			this.money = money;
			return this;
		}

		public Builder setProductName(String productName) {
			this.productName = productName;
			return this;
		}

		public Builder setNotifyUrl(String notifyUrl) {
			this.notifyUrl = notifyUrl;
			return this;
		}
		public Builder setAttach(String attach) {
			this.attach = attach;
			return this;
		}
		/**
		 * Each call makes a new order from the current Builder values, so one Builder can produce
		 * several orders.
		 */
		public PayOrder build() {
			return new PayOrder(this);
		}
	}

	/**
	 * New Order.
	 */
	public PayOrder(Builder builder) {
		payType = builder.payType;
		money = builder.money;
		productName = builder.productName;
		outTradeNo = builder.outTradeNo;
		attach = builder.attach;
		notifyUrl = builder.notifyUrl;
	}

}
