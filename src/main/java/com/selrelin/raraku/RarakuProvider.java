/*
 * Empty subclass that inherits all of its behavior from MoaiCityDataProvider.
 */
package com.selrelin.raraku;

import com.selrelin.moaicitysdk.MoaiCityDataProvider;

public class RarakuProvider extends MoaiCityDataProvider {
	
}
