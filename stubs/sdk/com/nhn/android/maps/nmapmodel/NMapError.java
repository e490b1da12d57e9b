// Stand-in for the Naver map SDK (not served by any registry): an error reported to the map's init listener.
package com.nhn.android.maps.nmapmodel;

public class NMapError {
	public final int code;
	public final String message;

	public NMapError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "NMapError " + code + ": " + message;
	}
}
