package com.wellenix.xnfc.card.pboc;

import java.util.ArrayList;

import com.wellenix.xnfc.tech.apdu.ApduResponse;
import com.wellenix.xnfc.tech.apdu.TagSession;

public final class XiongAnCard extends PbocCard {

	/** China T-Union (JT/T 978) transit application. */
	public static final byte[] AID = new byte[] {
		(byte)0xA0, 0x00, 0x00, 0x06, 0x32, 0x01, 0x01, 0x05 };

	public XiongAnCard(TagSession conn, String cardName) {
		super(conn);
		this.cardName = cardName;
	}

	/**
	 * Same flow as ChangAnCard, except the AID is selected directly (a T-Union card need not carry
	 * ROOT_DF). The 10-byte serial gives the 20-digit number CardManager.setCurrentCard trims.
	 */
	public static final XiongAnCard detect(TagSession conn) {
		if (!conn.selectByName(AID).isSuccess()) {
			return null;
		}

		final ApduResponse info = conn.readBinary(0x15);
		final ApduResponse info2 = conn.getBalance(true);
		final ArrayList details = readRecords(conn, 0x18);

		final XiongAnCard card = new XiongAnCard(conn, "雄安交通卡");
		card.parseBalance(info2);
		card.parseInfo(info, 10, false);
		card.parseRecords(details);
		return card;
	}
}
