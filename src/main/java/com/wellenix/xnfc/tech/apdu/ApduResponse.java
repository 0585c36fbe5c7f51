package com.wellenix.xnfc.tech.apdu;

import java.util.Arrays;

import com.wellenix.xnfc.ByteUtil;

/**
 * One response APDU: data bytes followed by SW1 SW2. A failed transceive gives an empty response,
 * which is neither valid nor successful.
 */
public final class ApduResponse {

	private final byte[] raw;

	public ApduResponse(byte[] raw) {
		this.raw = (raw != null) ? raw : new byte[0];
	}

	public boolean isValid() {
		return raw.length >= 2;
	}

	public int getSw() {
		return isValid() ? ByteUtil.bytesToInt(raw, raw.length - 2, 2) : 0;
	}

	public boolean isSuccess() {
		return getSw() == 0x9000;
	}

	public int length() {
		return isValid() ? raw.length - 2 : 0;
	}

	public byte[] getBytes() {
		return Arrays.copyOf(raw, length());
	}

	/**
	 * "<data hex>|<sw hex>", the form the top-up server takes.
	 */
	@Override
	public String toString() {
		return ByteUtil.toHex(raw, 0, length()) + "|" + (isValid() ? ByteUtil.toHex(raw, raw.length - 2, 2) : "");
	}
}
