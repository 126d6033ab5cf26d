/*
 * Process-wide singleton that keeps one SIP account in a content provider and places calls through
 * a bound SIP service. start2 stores the application context and starts SipStartThread, which
 * starts and binds the service; SipServiceConnection then sets sipService and applies codec
 * priorities. buildAccount writes the server and credentials into the first stored profile and
 * broadcasts a restart. callWhenReady makes sure codecs are set and a valid active profile exists,
 * and otherwise activates the profile and retries one second later through SipRequestTask. Every
 * provider access uses context, so start2 must run first.
 */
package com.tordelin.voip;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tordelin.voip.api.SipProfile;
import com.tordelin.voip.api.SipProfileState;
import com.tordelin.voip.api.SipServiceInterface;
import com.tordelin.voip.db.DBProvider;
import com.tordelin.voip.utils.CodecConfig;

/** 
 * 使用单例模式 
 * 
 */  
public final class SipAccountManager {  
	
	private static SipAccountManager instance;
	
	/**
	 * Application context stored by start2; null before that, and every provider call needs it.
	 */
	Context context;
	
	private static final String TAG = "UserAgent";
	
	/**
	 * Set and cleared by SipServiceConnection; while null, callWhenReady places no call.
	 */
	SipServiceInterface sipService;  
	
	ServiceConnection serviceConnection = new SipServiceConnection(this);
	
    private boolean hasDisplayName;  
    
    /**
     * Set by buildAccount with a %s slot for the display name; while null, setDisplayName leaves
     * acc_id unchanged.
     */
    private String accIdFormat;

    /**
     * Becomes true as soon as one codec is processed; with an empty codec list it stays false, so
     * callWhenReady tries again on each call.
     */
    private boolean codecsApplied;
    
    /**
	 * 是否先设置宽带（wb）编码优先级
	 */
	private boolean preferWideband = true;
	
	private SipAccountManager(){
		
	}
	
	public static SipAccountManager getInstance(){
		if(instance == null){
			instance = new SipAccountManager();
		}
		return instance;
		
	}
	
	/**
	 * The same priority goes to both the "wb" and "nb" bands; preferWideband only changes which
	 * one is written first.
	 */
	private void setCodecPriority(final CodecConfig codecConfig,
                                 String codec, final short priority) {
        Log.i(TAG,codec+" setCodecPriority:"+priority);
		if (preferWideband) {
			codecConfig.setCodecPriority(codec, "wb", Short.toString(priority));
			codecConfig.setCodecPriority(codec, "nb", Short.toString(priority));
		} else {
			codecConfig.setCodecPriority(codec, "nb", Short.toString(priority));
			codecConfig.setCodecPriority(codec, "wb", Short.toString(priority));
		}
	}
	
	/**
	 * Returns the id of the first row of the accounts table, or -1 when there are no rows or
	 * reading fails.
	 */
	private static long getActiveProfileId(Context context) {
		Cursor cursor = context.getContentResolver().query(SipProfile.ACCOUNT_URI,
				new String[] {"id"}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			try {
				cursor.moveToFirst();
				return cursor.getLong(cursor.getColumnIndex("id"));
			} catch (Exception e) {
				Log.e(TAG, "Error while getting wizard", e);
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return -1L;
	}

	/**
	 * Walks every status row and keeps the last one valid for a call, so among several valid
	 * profiles the later row wins; null if none.
	 */
	private SipProfileState getActiveProfile() {
		Cursor accounts = context.getContentResolver().query(
				SipProfile.ACCOUNT_STATUS_URI, null,
				null, null, null);
		SipProfileState activeAccount = null;
		if (accounts != null) {
			try {
				if (accounts.getCount() > 0) {
					accounts.moveToFirst();
					do {
						SipProfileState acc = new SipProfileState(accounts);
						if (acc.isValidForCall()) {
							activeAccount = acc;
						}
					} while (accounts.moveToNext());
				}
			} catch (Exception e) {
				Log.e(TAG, "Error on looping over sip profiles", e);
			} finally {
				accounts.close();
			}
		}
		return activeAccount;
	}
	
	
	/**
	 * Each call stores the context and starts a fresh start thread.
	 */
	public final synchronized void start2(Application application){
		
		context = application;
		new SipStartThread(this, "StartSip").start();
	}
	
	public final void applyCodecPriorities(Context context) {

		final CodecConfig codecPriorities = new CodecConfig(context);
		
		for (String codec : codecPriorities.getCodecs()) {
			codecsApplied = true;
			// G.729 编码优先
			if (codec.indexOf("729") != -1) {
				setCodecPriority(codecPriorities, codec, (short) 100);
				Log.w(TAG, codec + " Priority:100");
			} else {
				setCodecPriority(codecPriorities, codec, (short) 1);
				Log.w(TAG, codec + " Priority:1");
			}
		}
	
	}
	
	public final void setDisplayName(String displayName) {
		// Null or empty names are stored as "anonymous" and recorded as no display name.
		if (!TextUtils.isEmpty(displayName)) {
			hasDisplayName = true;
		} else {
			displayName = "anonymous";
			hasDisplayName = false;
		}
		long profileId = getActiveProfileId(context);
		ContentValues values = new ContentValues();
		values.put("display_name", displayName);
		if (accIdFormat != null) {
			// With accIdFormat built for account "1001" on host "h", the name "Ann" gives
			// "\"Ann\"<sip:1001@h>".
			values.put("acc_id",
					String.format(accIdFormat, displayName));
		}
		context.getContentResolver().update(
				ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE,
						profileId), values, null, null);
	}
	
	public final void callWhenReady(String remoteContact, Bundle extraHeaders) {

		try {
			if (sipService != null) {

				// 应用编码偏好
				if (!codecsApplied) {
					applyCodecPriorities(context);
				}

				// 检查Sip客户端是否被激活
				SipProfileState currentProfile = getActiveProfile();
				// When no profile is valid and active, the profile is switched on and the call
				// retried once after one second; the retry does not check the state again. new
				// Handler() needs a calling thread with a Looper.
				if (currentProfile == null || !currentProfile.isActive()) {
					setActive(true);
					// Retry the call after a short delay
					new Handler().postDelayed(new SipRequestTask(this, remoteContact,
							extraHeaders), 1000);
					return;
				}

				// The immediate call passes null where the delayed retry passes extraHeaders.
				sipService.makeCall(remoteContact, 1, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the active flag to the first stored profile, the same row buildAccount edits.
	 */
	public final void setActive(boolean active) {
		long profileId = getActiveProfileId(context);
		ContentValues values = new ContentValues();
		values.put("active", active);
		context.getContentResolver().update(
				ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE,
						profileId), values, null, null);
	}
	
	
	/**
	 * Returns false when any argument is null or the accounts can't be read; with no stored profile a fresh one (id -1) is inserted.
	 */
	public final boolean buildAccount(String account, String pwd, String serverIp) {
		
		if(serverIp == null || account == null || pwd == null){
			Log.w(TAG, "buildAccount server, username 's null:"+account);
			return false;
		}
        long profileId = getActiveProfileId(context);
        SipProfile acc = SipProfile.getProfileFromDbId(
        		context, profileId, DBProvider.ACCOUNT_FULL_PROJECTION);
        if (acc == null) {
        	return false;
        }
        // Keeps the account and server fixed and leaves %s for the display name, so setDisplayName
        // can rebuild acc_id later.
        accIdFormat = "\"%s\"" + "<sip:" + account + "@"+serverIp+">";
        acc.displayName = "anonymous";
        acc.accId = String.format(accIdFormat, acc.displayName);
        String serverUri = "sip:" + serverIp;
        acc.regUri = serverUri;
        acc.proxies = new String[] { serverUri };
        acc.realm = "*";
        acc.username = account;

        acc.scheme = "Digest";
        acc.dataType = 0;
        acc.data = pwd;
        acc.transport = 1;

        // An id of -1 means no stored row yet, so a new row is inserted; otherwise the existing
        // row is updated.
        if (acc.id == -1L) {
            context.getContentResolver().insert(SipProfile.ACCOUNT_URI,
                    acc.getDbContentValues());
        } else {
            context.getContentResolver().update(
            		ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE,
                    acc.id), acc.getDbContentValues(), null, null);
        }

        // Refresh configuration
        Intent intent = new Intent("com.wjt.voip.service.ACTION_SIP_REQUEST_RESTART");
        // Broadcasts the restart action after the profile is written so a receiver can pick up the
        // new settings.
        context.sendBroadcast(intent);

        
		// Codec priorities are written again after every account rebuild.
		applyCodecPriorities(context);
		
		return true;
	}
	
}
