package com.drarerel.aggietag;

import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Turns each record of an NDEF message into a ParsedNdefRecord that shows its text. */
public class NdefMessageParser {

	public static List<ParsedNdefRecord> parse(NdefMessage message) {
		List<ParsedNdefRecord> records = new ArrayList<ParsedNdefRecord>();
		for (NdefRecord record : message.getRecords()) {
			records.add(new TextRecord(recordText(record)));
		}
		return records;
	}

	/**
	 * An RTD_TEXT record's text without its status byte and language code; a URI record's URI;
	 * any other record's payload as UTF-8 text.
	 */
	static String recordText(NdefRecord record) {
		byte[] payload = record.getPayload();
		if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
				&& Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
			String encoding = (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16";
			int languageLength = payload[0] & 0x3F;
			return new String(payload, 1 + languageLength, payload.length - 1 - languageLength,
					Charset.forName(encoding));
		}
		Uri uri = record.toUri();
		if (uri != null) {
			return uri.toString();
		}
		return new String(payload, Charset.forName("UTF-8"));
	}
}
