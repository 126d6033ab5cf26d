// Stand-in for Tencent location SDK (com.tencent.map.geolocation.TencentLocationRequest): how often
// location updates come.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

	private long interval = 10 * 1000;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	/** Milliseconds between two updates. */
	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public long getInterval() {
		return interval;
	}
}
