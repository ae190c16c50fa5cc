/*
 * Writes one sample contact into the device's address book through the Contacts content provider.
 * It first creates an empty raw contact to obtain its ID, then attaches a name row and a
 * mobile-number row to that ID. The Activity is used only for its ContentResolver.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.addressLlist;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;

/**
 * 通讯录保存测试：向本机通讯录写入一个测试联系人。
 */
public class TxlSave {
	private Activity activity;

	public TxlSave(Activity activity) {
		this.activity = activity;
	}

	public void testInsert() {
		// 先插入空的rawcontact，取得id
		ContentValues values = new ContentValues();
		// Inserting empty values still creates a raw contact. parseId takes the numeric ID from
		// the end of the returned URI, and both data rows below must carry that ID.
		Uri rawContactUri = activity.getContentResolver().insert(RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);
		// Clearing between inserts keeps the keys of one row out of the next.
		values.clear();

		// 姓名
		values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.GIVEN_NAME, "李明");
		activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		values.clear();

		// 电话
		values.put(Phone.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, "13800000000");
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}
}
