/*
 * Reads the device's named contacts and their mobile numbers from the Android contacts provider
 * and saves them for the current user through ContactInfoHolder. Calling synchronous posts a
 * delayed message to a main-looper handler. The handler checks the user and the auto-sync setting,
 * then builds the list with getLocalContactList, which loads contacts first and attaches cleaned
 * numbers through contactsPhones. One shared instance is created lazily on the application
 * context.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;

public class ContactLocalSynchronous extends ContextWrapper {
	
	/**
	 * Created on first getInstance call; the constructor is private.
	 */
	private static ContactLocalSynchronous instance = null;

	private Context context;
	private ContentResolver contentResolver;
	private Handler mHandler = null;
	
	private ContactLocalSynchronous(Context base) {
		super(base);
		contentResolver = getContentResolver();
		context = base;
		// Bound to the main looper, so the contact queries and the save run on the main thread
		// about 100 ms after synchronous posts the message.
		mHandler = new Handler(context.getMainLooper(),new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				String cuid=WeiMiApplication.getCurrentUserInfo().getId();
				ContactInfoHolder.builderWeiMi(cuid);
				// An empty user id stops the sync before any contacts are read.
				if (StringUtils.isEmpty(cuid)) {
					return false;
				}
				// Without the user's auto-sync setting, only a request made with foreceSynch true
				// goes ahead; this key must match the one written in synchronous.
				if (!CustomerParamHolder.isAutoPhoneNumbers(cuid)) {
					if (!msg.getData().getBoolean("foreceSynch",false)) {
						return false;
					}
				} 
				// Reads through a fresh instance built on the stored context rather than through
				// this one.
				List<ContactInfo> contacts = new ContactLocalSynchronous(context)
				.getLocalContactList();
				ContactInfoHolder.saveOrUpdateLocal(contacts,cuid);
				return false;
			}
		});
	}

	public void synchronous(Context mActivity,boolean foreceSynch) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("foreceSynch", foreceSynch);
		msg.setData(bundle);
		msg.what = 16;
		// Delivery is delayed by 100 ms, so repeated calls queue separate syncs.
		mHandler.sendMessageDelayed(msg, 100);
	}
	
	
	public static ContactLocalSynchronous getInstance() {
		if(instance==null){
			instance= new ContactLocalSynchronous(WeiMiApplication.getApplication());
		}
		return instance;
	}

	/**
	 * Contacts come back sorted by sort_key in locale order and limited to those with
	 * HAS_PHONE_NUMBER = 1; rows with an empty display name are skipped before numbers are
	 * attached.
	 */
	public List<ContactInfo> getLocalContactList() {
		List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		ContactInfo showData = new ContactInfo();
		String[] projection = { Contacts._ID, Contacts.DISPLAY_NAME, "sort_key" };
		String sort = "sort_key" + " COLLATE LOCALIZED asc";
		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, projection,Contacts.HAS_PHONE_NUMBER + "=? " , new String[] { "1" }, sort);
		if (cursor.moveToFirst()) {
			do {
				String _name= cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
				if(StringUtils.isEmpty(_name)){
					continue;
				}
				String _cid = cursor.getString(cursor.getColumnIndex(Contacts._ID));
				String _sort_key = cursor.getString(cursor.getColumnIndex("sort_key"));
				showData = ContactInfo.creator4Local(_cid, _name, _sort_key);
				contactInfos.add(showData);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		// Contacts for which no valid number is found stay in the list without a number.
		contactsPhones(contactInfos);
		return contactInfos;
	}

	/**
	 * Queries every phone-type data row and matches each cleaned number to a contact by contact
	 * id. For a contact with several numbers, the first number fills the existing entry and each
	 * later one becomes a copy appended at the end, giving one entry per contact-number pair.
	 */
	private void contactsPhones(List<ContactInfo> contactInfos) {

		Cursor cursor = contentResolver.query(Data.CONTENT_URI,
				new String[] { Data._ID, Phone.CONTACT_ID,
						Data.DATA_VERSION, Phone.NUMBER },
						Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'",
						null, null);
		List<ContactInfo> nextContactInfos = new ArrayList<ContactInfo>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String _cid = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
					String _number =cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
					String _dataVersion= cursor.getString(cursor.getColumnIndex(Data.DATA_VERSION));
					
					_number = PhoneHolder.getPhone(_number);
					if (StringUtils.isEmpty(_number)) {
						continue;
					}
					// Keeps only digits and needs at least 11; a longer run keeps its last 11,
					// e.g. 8613912345678 becomes 13912345678, while a 10-digit run is skipped.
					String new_number= StringUtils.getStringDigits(_number);
					if(new_number.length()<11){
						continue;
					}else if(new_number.length()>11){
						_number= new_number.substring(new_number.length()-11);
					}else{
						_number=new_number;
					}
					// The trimmed number must still pass RegExpValidator.isHandlerPhone.
					if (!RegExpValidator.isHandlerPhone(_number)) {
						continue;
					}

					// The scan is linear over all contacts for every phone row.
					for (ContactInfo showData : contactInfos) {
						if (showData.getC_id().equals(_cid)) {
							if (!StringUtils.isEmpty(showData.getNumber())) {
								ContactInfo contactInfo = showData.copy();
								contactInfo.setCND(_number,_dataVersion);
								nextContactInfos.add(contactInfo);
							} else {
								showData.setCND(_number,_dataVersion);
							}
						}
					}
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// Copies are appended only after the scan, because adding to contactInfos inside its
		// for-each loop would throw a ConcurrentModificationException.
		contactInfos.addAll(nextContactInfos);
	}

}
