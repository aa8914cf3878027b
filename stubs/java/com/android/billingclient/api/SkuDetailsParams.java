// Stand-in for Google Play Billing's SkuDetailsParams (see BillingClient): the products a catalogue query asks for.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
	public static class Builder
	{
		private final SkuDetailsParams mParams = new SkuDetailsParams();

		public Builder setSkusList(List<String> skus)
		{
			mParams.mSkus = skus;
			return this;
		}

		public Builder setType(String type)
		{
			mParams.mType = type;
			return this;
		}

		public SkuDetailsParams build()
		{
			return mParams;
		}
	}

	private List<String> mSkus;
	private String mType;

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public List<String> getSkusList()
	{
		return mSkus;
	}

	public String getSkuType()
	{
		return mType;
	}
}
