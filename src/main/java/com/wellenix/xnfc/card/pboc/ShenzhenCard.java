/*
 * Follows the same detection flow as ChangAnCard with its own AID and card name. It selects
 * ROOT_DF, then this AID, and returns null if a select fails. It then reads the binary file,
 * balance and records and parses them into a new card.
 */
package com.wellenix.xnfc.card.pboc;

import java.util.ArrayList;

import com.wellenix.xnfc.tech.apdu.ApduResponse;
import com.wellenix.xnfc.tech.apdu.TagSession;

public final class ShenzhenCard extends PbocCard {
	
	public static final byte[] AID = 
		new byte[] { 'P', 'A', 'Y', '.', 'S', 'Z', 'T' };

	public ShenzhenCard(TagSession conn, String cateName) {
		super(conn);
		this.cardName = cateName;
	}

	public static final ShenzhenCard detect(TagSession conn) {
		if (!conn.selectByName(ROOT_DF).isSuccess()) {
			return null;
		}

		if (!conn.selectByName(AID).isSuccess()) {
			return null;
		}

		final ApduResponse info = conn.readBinary(0x15);
		final ApduResponse info2 = conn.getBalance(true);
		final ArrayList details = readRecords(conn, 0x18);

		final ShenzhenCard card = new ShenzhenCard(conn, "深圳交通卡");
		//赋值
		card.parseBalance(info2);
		// Here the third argument is true, where ChangAnCard passes false.
		card.parseInfo(info, 4, true);
		card.parseRecords(details);
		return card;
	}
}
