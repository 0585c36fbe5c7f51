package com.wellenix.xnfc.card.pboc;

import java.util.ArrayList;
import java.util.List;

import android.nfc.tech.IsoDep;

import com.wellenix.xnfc.ByteUtil;
import com.wellenix.xnfc.bean.CardInfo;
import com.wellenix.xnfc.card.CardManager;
import com.wellenix.xnfc.tech.apdu.ApduResponse;
import com.wellenix.xnfc.tech.apdu.TagSession;

/**
 * PBOC e-purse card: balance, the 0x15 public application file and the 0x18 transaction log.
 */
public abstract class PbocCard {

	/** Payment system environment "1PAY.SYS.DDF01". */
	protected static final byte[] ROOT_DF = new byte[] {
		'1', 'P', 'A', 'Y', '.', 'S', 'Y', 'S', '.', 'D', 'D', 'F', '0', '1' };

	private static final int MAX_RECORDS = 10;

	protected final TagSession conn;
	protected String cardName;
	private String balance;
	private String balanceApdu;
	private String serial;
	private String version;
	private String date;
	private String cardType;
	private String subCardType;
	private final List<CardInfo.ConsumeRecord> records = new ArrayList<CardInfo.ConsumeRecord>();

	protected PbocCard(TagSession conn) {
		this.conn = conn;
	}

	/**
	 * Returns null when no known card answers or its balance cannot be read; otherwise the card is
	 * stored through CardManager.setCurrentCard.
	 */
	public static String readCard(IsoDep dep) {
		final TagSession conn = new TagSession(dep);
		if (!conn.connect())
			return null;
		try {
			PbocCard card = XiongAnCard.detect(conn);
			if (card == null)
				card = ChangAnCard.detect(conn);
			if (card == null)
				card = ShenzhenCard.detect(conn);
			if (card == null || card.balance == null)
				return null;

			final CardInfo info = card.toCardInfo();
			CardManager.setCurrentCard(info);
			return CardManager.buildInfoHtml(info.cardName + " " + info.cardNo, info.cardBalance, null, null);
		} finally {
			conn.close();
		}
	}

	/**
	 * Sends each hex APDU in order and returns "<resp hex>|<sw hex>" for each; stops when the card
	 * stops answering.
	 */
	public static List<String> sendCommands(TagSession conn, List<String> commands) {
		final ArrayList<String> ret = new ArrayList<String>();
		for (String c : commands) {
			final ApduResponse r = conn.transceive(ByteUtil.hexToBytes(c.replace(" ", "")));
			if (!r.isValid())
				break;
			ret.add(r.toString());
		}
		return ret;
	}

	protected static ArrayList<byte[]> readRecords(TagSession conn, int sfi) {
		final ArrayList<byte[]> ret = new ArrayList<byte[]>();
		for (int i = 1; i <= MAX_RECORDS; ++i) {
			final ApduResponse r = conn.readRecord(sfi, i);
			if (!r.isSuccess())
				break;
			ret.add(r.getBytes());
		}
		return ret;
	}

	protected void parseBalance(ApduResponse r) {
		if (!r.isSuccess() || r.length() < 4)
			return;
		balance = ByteUtil.formatFloat(ByteUtil.bytesToInt(r.getBytes(), 0, 4) / 100f);
		balanceApdu = r.toString();
	}

	/**
	 * 0x15 file: [8] application type, [9] version, [10..19] application serial, [20..23] start
	 * date, [24..27] expiry date, [28] issuer-defined card sub-type. The card number is the last
	 * snLen serial bytes, as hex digits, or as a decimal little-endian integer when reversed.
	 */
	protected void parseInfo(ApduResponse r, int snLen, boolean reversed) {
		if (!r.isSuccess() || r.length() < 28)
			return;
		final byte[] d = r.getBytes();
		serial = reversed ? String.valueOf(ByteUtil.bytesToIntReversed(d, 19, snLen) & 0xFFFFFFFFL)
				: ByteUtil.toHex(d, 20 - snLen, snLen);
		version = ByteUtil.toHex(d, 9, 1);
		date = ByteUtil.toHex(d, 20, 4) + "-" + ByteUtil.toHex(d, 24, 4);
		cardType = ByteUtil.toHex(d, 8, 1);
		subCardType = (d.length > 28) ? ByteUtil.toHex(d, 28, 1) : null;
	}

	/**
	 * 23-byte records: [0..1] serial, [2..4] overdraft, [5..8] amount (fen), [9] type (01/02 load,
	 * others spend), [10..15] terminal, [16..19] date, [20..22] time. Spends get a minus sign.
	 */
	protected void parseRecords(ArrayList<byte[]> list) {
		for (byte[] v : list) {
			if (v.length < 23)
				continue;
			final boolean load = v[9] == 0x01 || v[9] == 0x02;
			final String t = ByteUtil.toHex(v, 16, 7);
			final CardInfo.ConsumeRecord rec = new CardInfo.ConsumeRecord();
			rec.setAmount((load ? "" : "-") + ByteUtil.formatFloat(ByteUtil.bytesToInt(v, 5, 4) / 100f));
			rec.setDate(t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8) + " "
					+ t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14));
			records.add(rec);
		}
	}

	private CardInfo toCardInfo() {
		final CardInfo info = new CardInfo();
		info.setCardName(cardName);
		info.setCardBalance(balance);
		info.balanceApdu = balanceApdu;
		info.setCardNo(serial);
		info.setCardVersion(version);
		info.setEffectiveDate(date);
		info.setCardType(cardType);
		info.setSubCardType(subCardType);
		info.setConsumeRecords(records);
		return info;
	}
}
