package com.wellenix.xnfc.tech.apdu;

import java.io.IOException;

import android.nfc.tech.IsoDep;

/**
 * ISO 7816-4 / PBOC commands over one IsoDep. I/O errors (card gone) give an empty response.
 */
public final class TagSession {

	private final IsoDep dep;

	public TagSession(IsoDep dep) {
		this.dep = dep;
	}

	public boolean connect() {
		try {
			if (!dep.isConnected())
				dep.connect();
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	public void close() {
		try {
			dep.close();
		} catch (IOException | RuntimeException e) {
		}
	}

	public ApduResponse transceive(byte[] cmd) {
		try {
			return new ApduResponse(dep.transceive(cmd));
		} catch (IOException | RuntimeException e) {
			return new ApduResponse(null);
		}
	}

	/** SELECT by DF name: 00 A4 04 00 Lc name 00. */
	public ApduResponse selectByName(byte[] name) {
		final byte[] cmd = new byte[name.length + 6];
		cmd[1] = (byte) 0xA4;
		cmd[2] = 0x04;
		cmd[4] = (byte) name.length;
		System.arraycopy(name, 0, cmd, 5, name.length);
		return transceive(cmd);
	}

	/** READ BINARY of a whole transparent file by short file id. */
	public ApduResponse readBinary(int sfi) {
		return transceive(new byte[] { 0x00, (byte) 0xB0, (byte) (0x80 | sfi), 0x00, 0x00 });
	}

	/** READ RECORD number index of a record file by short file id. */
	public ApduResponse readRecord(int sfi, int index) {
		return transceive(new byte[] { 0x00, (byte) 0xB2, (byte) index, (byte) ((sfi << 3) | 0x04), 0x00 });
	}

	/** GET BALANCE of the e-purse (P2 02) or e-deposit (P2 01): 4 bytes, in fen. */
	public ApduResponse getBalance(boolean isEP) {
		return transceive(new byte[] { (byte) 0x80, 0x5C, 0x00, (byte) (isEP ? 0x02 : 0x01), 0x04 });
	}
}
