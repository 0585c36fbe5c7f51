/*
 * Recognizes one card application. detect selects ROOT_DF and then this AID, and returns null if
 * either select fails. It then reads a binary file, the balance and records, and parses them into
 * a new card.
 */
package com.wellenix.xnfc.card.pboc;

import java.util.ArrayList;

import com.wellenix.xnfc.tech.apdu.ApduResponse;
import com.wellenix.xnfc.tech.apdu.TagSession;

public final class ChangAnCard extends PbocCard {
	
	public static final byte[] AID = new byte[] {
		(byte)0xA0, 0x00, 0x00, 0x00, 0x03,
		(byte)0x86, (byte)0x98, 0x07, 0x01 };

	public ChangAnCard(TagSession conn, String cardName) {
		super(conn);
		this.cardName = cardName;
	}
	
	public static final ChangAnCard detect(TagSession conn) {

		if (!conn.selectByName(ROOT_DF).isSuccess()) {
			return null;
		}

		if (!conn.selectByName(AID).isSuccess()) {
			return null;
		}

		// These reads follow the two selects, so they run against the application that was just
		// selected.
		final ApduResponse info = conn.readBinary(0x15);
		final ApduResponse info2 = conn.getBalance(true);
		final ArrayList details = readRecords(conn, 0x18);

		final ChangAnCard card = new ChangAnCard(conn, "长安通卡");
		card.parseBalance(info2);
		card.parseInfo(info, 4, false);
		card.parseRecords(details);
		return card;
	}
}
