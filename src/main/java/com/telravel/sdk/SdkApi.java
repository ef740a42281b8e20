/*
 * Connects a Unity game to a platform channel through static state that Init fills with the
 * activity, the channel and the event listeners, so Init must run before most other calls. The
 * game sends named events with JSON text to OnEvent, which parses the arguments and, on the UI
 * thread, routes each to the channel or, for unrecognised names, to the listeners. Channel
 * responses and other notifications return to Unity as messages sent to a game object named
 * "SdkApi". Helpers also cover free disk space, PC-mode detection, restarting, opening URLs and a
 * SharedPreferences file named "base".
 */
package com.telravel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.telravel.sdk.events.BaseEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApi {
	/**
	 * Initialize sdk
	 */
	public static void Init(Activity activity, BaseChannel channel, BaseEventListener[] listeners) {
		mActivity = activity;
		mChannel = channel;
		mEventListeners = listeners;

		Log("SDK_INT:" + Build.VERSION.SDK_INT);

		// The listener keeps the larger horizontal stable inset, so left 0 and right 88 yield 88.
		// It stores the value for GetInset, pushes it to Unity as text, and returns the insets
		// unchanged so normal inset handling still happens.
		mActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener((view, windowInsets) -> {
			int top = windowInsets.getStableInsetTop();
			int right = windowInsets.getStableInsetRight();
			int bottom = windowInsets.getStableInsetBottom();
			int left = windowInsets.getStableInsetLeft();

			if (left > right) {
				mInset = left;
			} else {
				mInset = right;
			}

			Log("INSETS: top:" + top + " right:" + right + " bottom:" + bottom + " left:" + left);
			CallUnity("SetInset", String.valueOf(mInset));

			return windowInsets;
		});
	}

	/**
	 * Get sdk's name, returns string.empty if sdk not initialized
	 */
	public static String GetChannel() {
		// Before Init there is no channel, so an empty string is returned rather than
		// dereferencing null.
		if (mChannel == null) {
			Log("Sdk not initialized!");
			return "";
		}

		return mChannel.GetName();
	}

	/**
	 * Get free disk space
	 */
	public static long GetAvailableBytes() {
		long freeDiskSpace = 0;

		// Free bytes equal block size times available blocks, so 4096-byte blocks with 1000 free
		// give 4096000. Any exception yields -1, which callers can tell apart from a full disk's
		// 0.
		try {
			StatFs externalStat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

			long sdBytesAvailable = externalStat.getBlockSizeLong()* externalStat.getAvailableBlocksLong();

			freeDiskSpace += sdBytesAvailable;

		} catch (Exception e) {
			Log("Error getting free disk space" + e.toString());

			freeDiskSpace = -1;
		}

		return freeDiskSpace;
	}

	public static boolean IsPcMode() {
		// Reads mActivity, so this requires Init to have run; the result is true when either
		// feature flag is present.
		PackageManager pm = mActivity.getPackageManager();
		if (pm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")) {
			return true;
		}
		if (pm.hasSystemFeature("org.chromium.arc")) {
			return true;
		}
		return false;
	}

	public static int GetInset() {
		// Stays 0 until the inset listener installed by Init fires for the first time.
		return mInset;
	}

	/**
	 * Restart game
	 */
	public static void RestartApp() {
		// The launch intent starts the app in a fresh task that clears the old one. The current
		// activity is then finished, and the process is killed so the static fields here do not
		// carry over.
		Intent i = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(i);
		mActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void OpenUrl(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		// Uses Unity's current activity, not the stored mActivity, to view the parsed URI.
		UnityPlayer.currentActivity.startActivity(intent);
	}

	public static boolean IsLogined() {
		if (mChannel != null) {
			return mChannel.GetIsLogined();
		} else {
			return false;
		}
	}

	public static boolean GetSupportComment() {
		if (mChannel != null) {
			return mChannel.GetSupportComment();
		} else {
			return false;
		}
	}

	/**
	 * Returns without effect before Init. An empty string yields empty arguments, while malformed
	 * JSON throws to the caller before anything is dispatched.
	 */
	public static void OnEvent(String eventName, String json) throws JSONException {
		if (mChannel == null) {
			Log("Sdk not initialized!");
			return;
		}

		Log("Event: " + eventName + " ARGS:" + json);

		JSONObject args = new JSONObject();
		if (!json.isEmpty()) {
			args = new JSONObject(json);
		}

		// args is reassigned above, so the lambda needs this final copy.
		final JSONObject finalArgs = args;
		UnityPlayer.currentActivity.runOnUiThread(() -> {
			switch (eventName) {
				case "OnStoreComment":
					mChannel.ShowComment();
					break;
				case "Init":
				{
					try {
						// A null response becomes an empty message and anything else its JSON
						// text; the Login, Pay, SwitchAccount and Logout branches repeat this with
						// their own callback names.
						mChannel.Init(finalArgs, response -> {
							if (response == null) {
								CallUnity("OnInitCallback", "");
							} else {
								CallUnity("OnInitCallback", response.toString());
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				case "Login":
				{
					try {
						mChannel.Login(finalArgs, response -> {
							if (response == null) {
								CallUnity("OnLoginCallback", "");
							} else {
								CallUnity("OnLoginCallback", response.toString());
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				case "Pay":
				{
					try {
						mChannel.Pay(finalArgs, response -> {
							if (response == null) {
								CallUnity("OnPayCallback", "");
							} else {
								CallUnity("OnPayCallback", response.toString());
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				case "SwitchAccount":
				{
					try {
						mChannel.SwitchAccount(response -> {
							if (response == null) {
								CallUnity("OnSwitchAccountCallback", "");
							} else {
								CallUnity("OnSwitchAccountCallback", response.toString());
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				case "Logout":
				{
					try {
						mChannel.Logout(finalArgs, response -> {
							if (response == null) {
								CallUnity("OnLogoutCallback", "");
							} else {
								CallUnity("OnLogoutCallback", response.toString());
							}
						});
						// Listeners hear of the logout right after the channel call, not inside
						// its callback, so they may run before an asynchronous channel responds.
						for (int i = 0; i < mEventListeners.length; i++) {
							mEventListeners[i].OnLogout();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				case "SetGameVersion":
				{
					try {
						// A missing "version" key throws, the catch logs it, and the setter is
						// skipped; the other single-key branches behave the same way.
						mChannel.SetGameVersion(finalArgs.getString("version"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				case "OnRoleInfo":
				{
					try {
						mChannel.OnRoleInfo(finalArgs);
						// The channel is told first, then each listener; an exception from one
						// listener stops those after it.
						for (int i = 0; i < mEventListeners.length; i++) {
							mEventListeners[i].OnRoleInfo(finalArgs);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				case "OnServerInfo":
				{
					try {
						mChannel.OnServerInfo(finalArgs);
						for (int i = 0; i < mEventListeners.length; i++) {
							mEventListeners[i].OnServerInfo(finalArgs);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				case "SetGameScene":
				{
					try {
						mChannel.SetGameScene(finalArgs.getString("scene"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				case "SetLanguage":
				{
					try {
						mChannel.SetLanguage(finalArgs.getString("language"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				case "SetFloatActive":
				{
					try {
						mChannel.SetFloatActive(finalArgs.getBoolean("is_active"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
				case "ShowUserCenter":
					mChannel.ShowUserCenter();
					break;
				default:
					// Names with no case above reach only the listeners, never the channel.
					try {
						for (int i = 0; i < mEventListeners.length; i++) {
							mEventListeners[i].OnEvent(eventName, finalArgs);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		});
	}

	/**
	 * Native-side events go to the listeners only, without the channel check. Before Init this
	 * does nothing, because the listener array starts empty.
	 */
	public static void OnEvent(String eventName, JSONObject args) {
		try {
			for (int i = 0; i < mEventListeners.length; i++) {
				mEventListeners[i].OnEvent(eventName, args);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void Log(String msg) {
		Log.i(TAG, msg);
	}

	public static String GetPrefsString(Context context, String name, String defaultValue) {
		// The "base" preferences are opened once with the first context passed in, and later
		// context arguments are ignored; every accessor below shares this lazy setup.
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences("base", Context.MODE_PRIVATE);
		}

		return mPreferences.getString(name, defaultValue);
	}

	public static void SetPrefsString(Context context, String name, String value) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences("base", Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(name, value);
		// commit writes synchronously and blocks the calling thread until the value is persisted.
		editor.commit();
	}

	public static boolean GetPrefsBool(Context context, String name, Boolean defaultValue) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences("base", Context.MODE_PRIVATE);
		}

		return mPreferences.getBoolean(name, defaultValue);
	}

	public static void SetPrefsBool(Context context, String name, Boolean value) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences("base", Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	static final String TAG = "[SDK]";

	private static Activity mActivity;
	private static BaseChannel mChannel;
	private static int mInset;

	private static BaseEventListener[] mEventListeners = new BaseEventListener[0];
	private static SharedPreferences mPreferences;

	/**
	 * These outbound calls only message Unity and never touch the channel, so they do not depend
	 * on a channel being set.
	 */
	public static void OnInit() {
		CallUnity("OnInit", "");
	}

	public static void Back() {
		CallUnity("Back");
	}

	public static void SwitchAccount(String json) {
		CallUnity("SwitchAccount", json);
	}

	public static void ChangeLanguage(String name) {
		CallUnity("OnChangeLanguageCallback", name);
	}

	public static void Logout() {
		CallUnity("OnLogoutCallback");
	}

	private static void CallUnity(String function) {
		CallUnity(function, "");
	}

	private static void CallUnity(String function, String msg) {
		// Every message targets the Unity game object named "SdkApi", with the function name as
		// the method to invoke.
		UnityPlayer.UnitySendMessage("SdkApi", function, msg);
	}
}
