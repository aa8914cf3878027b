// Stand-in for Google Play Billing's BillingFlowParams (see BillingClient): the product a purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams
{
	public static class Builder
	{
		private final BillingFlowParams mParams = new BillingFlowParams();

		public Builder setSku(String sku)
		{
			mParams.mSku = sku;
			return this;
		}

		public Builder setType(String type)
		{
			mParams.mType = type;
			return this;
		}

		public Builder setOldSku(String oldSku)
		{
			mParams.mOldSku = oldSku;
			return this;
		}

		public BillingFlowParams build()
		{
			return mParams;
		}
	}

	private String mSku;
	private String mType;
	private String mOldSku;

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public String getSku()
	{
		return mSku;
	}

	public String getSkuType()
	{
		return mType;
	}

	public String getOldSku()
	{
		return mOldSku;
	}
}
