/*
 * Entry point for reading NFC tags. readCard does a one-shot read of an IsoDep tag through
 * PbocCard. readCommands keeps one connection in static fields so that several command batches
 * reach the same tag, and releases it when it gets no commands. currentCard holds the last card
 * passed to setCurrentCard.
 */
package com.wellenix.xnfc.card;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcelable;

import com.wellenix.xnfc.bean.CardInfo;
import com.wellenix.xnfc.card.pboc.PbocCard;
import com.wellenix.xnfc.tech.apdu.TagSession;

import java.util.List;

public final class CardManager {

	/**
	 * Static although readCommands is an instance method, so every CardManager instance shares one
	 * connection.
	 */
	public static IsoDep isoDep;
	public static TagSession techConnection;
	public static CardInfo currentCard;

	/**
	 * Returns null whenever info is null. Otherwise it appends details, ecash and balance in that
	 * order, each non-null part after a dashed separator.
	 */
	public static String buildInfoHtml(final String info,final String balance,final String details,final String ecash) {
		if (info == null)
			return null;

		final StringBuilder sb = new StringBuilder();
		sb.append(info);

		if (details != null) {
			sb.append("<br />------------------------------</b><br />");
			sb.append(details);
		}
		if (ecash != null) {
			sb.append("<br />------------------------------</b><br />");
			sb.append(ecash);
		}
		if (balance != null) {
			sb.append("<br />------------------------------</b><br />");
			sb.append(balance);
		}

		return sb.toString();
	}

	public static String readCard(Parcelable p) {
		// Only IsoDep tags are read; for other tag types IsoDep.get gives null and the method
		// returns null.
		final IsoDep dep = IsoDep.get((Tag) p);
		if (dep != null) {
			return PbocCard.readCard(dep);
		}

		return null;
	}

	/**
	 * A null or empty command list releases the held connection.
	 */
	public List<String> readCommands(final Parcelable p, List<String> asList) {
		final Tag tag = (Tag) p;
		final List<String> commands = asList;

		if (commands == null || commands.isEmpty()) {
			isoDep = null;
			if (techConnection != null)
				techConnection.close();
			techConnection = null;

			return null;
		}

		// Once set, isoDep and techConnection are reused, so the tag passed on later calls is
		// ignored until an empty list resets them.
		if (isoDep == null)
			isoDep = IsoDep.get(tag);

		if (techConnection == null) {
			techConnection = new TagSession(isoDep);
			techConnection.connect();
		}

		return PbocCard.sendCommands(techConnection, commands);
	}

	public static void setCurrentCard(CardInfo currentCard) {
		if(currentCard.getCardNo()!=null) {
			int length = currentCard.getCardNo().length();
			// A 20-character number on a card with this name loses its first character, e.g.
			// "12345678901234567890" becomes "2345678901234567890".
			if(length==20&& currentCard.getCardName().equals("雄安交通卡")){
				currentCard.setCardNo(currentCard.getCardNo().substring(1,20));
			}
		}

		CardManager.currentCard = currentCard;
	}

	public static CardInfo getCurrentCard() {
		return currentCard;
	}

	public static String[][] TECH_LISTS;

	public static IntentFilter[] TECH_FILTERS;

	static {
		try {
			TECH_LISTS = new String[][] {
					new String[] { IsoDep.class.getName() },
					new String[] { NfcV.class.getName() },
					new String[] { NfcF.class.getName() },
					};


			/* IntentFilter - Action Type */
			TECH_FILTERS = new IntentFilter[] { new IntentFilter(
					NfcAdapter.ACTION_TECH_DISCOVERED, "*/*") };

		} catch (Exception e) {
		}
	}
}
