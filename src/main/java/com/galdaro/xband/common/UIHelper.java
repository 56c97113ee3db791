/*
 * Centralizes screen navigation. Each public static method builds an explicit Intent for one
 * screen class and starts it from the Context it is given, so callers never build these Intents
 * themselves. Most methods pass no data. A few attach an int under "flag", a Serializable entity
 * under "friend", "friend_entity" or "heart", or boolean switches, and those key strings are the
 * contract with the receiving screen. The class keeps no state, so calls are independent of one
 * another. The one exception to plain startActivity is the Bluetooth prompt, which starts for a
 * result and pairs with REQUEST_ENABLE_BT.
 */
package com.galdaro.xband.common;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.ui.activity.AboutActivity;
import com.galdaro.xband.ui.activity.AboutDetailActivity;
import com.galdaro.xband.ui.activity.CurrentEmailActivity;
import com.galdaro.xband.ui.activity.CurrentPhoneActivity;
import com.galdaro.xband.ui.activity.DeviceAlarmRemindActivity;
import com.galdaro.xband.ui.activity.DeviceBindActivity;
import com.galdaro.xband.ui.activity.DeviceCommonActivity;
import com.galdaro.xband.ui.activity.DeviceDisplayActivity;
import com.galdaro.xband.ui.activity.DeviceDisturbActivity;
import com.galdaro.xband.ui.activity.DeviceFlipActivity;
import com.galdaro.xband.ui.activity.DeviceHeartRateMonitorActivity;
import com.galdaro.xband.ui.activity.DeviceLocationActivity;
import com.galdaro.xband.ui.activity.DevicePressureMonitorActivity;
import com.galdaro.xband.ui.activity.DeviceRateAlignActivity;
import com.galdaro.xband.ui.activity.DeviceResetActivity;
import com.galdaro.xband.ui.activity.DeviceRestoreActivity;
import com.galdaro.xband.ui.activity.DeviceTimeActivity;
import com.galdaro.xband.ui.activity.FastLoginActivity;
import com.galdaro.xband.ui.activity.FavoriteInfoActivity;
import com.galdaro.xband.ui.activity.ForgetPassActivity;
import com.galdaro.xband.ui.activity.FriendAddActivity;
import com.galdaro.xband.ui.activity.FriendAddReminderActivity;
import com.galdaro.xband.ui.activity.FriendCircleActivity;
import com.galdaro.xband.ui.activity.FriendHelpActivity;
import com.galdaro.xband.ui.activity.FriendRankActivity;
import com.galdaro.xband.ui.activity.FriendSettingsActivity;
import com.galdaro.xband.ui.activity.FriendSportInfoActivity;
import com.galdaro.xband.ui.activity.HanderFriendDialog;
import com.galdaro.xband.ui.activity.HanderRequestDialog;
import com.galdaro.xband.ui.activity.HealthFatigueListActivity;
import com.galdaro.xband.ui.activity.HealthOxygenListActivity;
import com.galdaro.xband.ui.activity.HealthPressureListActivity;
import com.galdaro.xband.ui.activity.HeartRateListActivity;
import com.galdaro.xband.ui.activity.HelpActivity;
import com.galdaro.xband.ui.activity.InitInfoActivity;
import com.galdaro.xband.ui.activity.IntelligentActivity;
import com.galdaro.xband.ui.activity.IntroductionActivity;
import com.galdaro.xband.ui.activity.LoginActivity;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.MetricActivity;
import com.galdaro.xband.ui.activity.MyCodeActivity;
import com.galdaro.xband.ui.activity.NewCameraActivity;
import com.galdaro.xband.ui.activity.OptionActivity;
import com.galdaro.xband.ui.activity.PersonalizationSettingActivity;
import com.galdaro.xband.ui.activity.ProtocolActivity;
import com.galdaro.xband.ui.activity.QueryFriendDialog;
import com.galdaro.xband.ui.activity.RateReportActivity;
import com.galdaro.xband.ui.activity.RealTimeRateActivity;
import com.galdaro.xband.ui.activity.RegisterActivity;
import com.galdaro.xband.ui.activity.RunSettingsActivity;
import com.galdaro.xband.ui.activity.RunningListActivity;
import com.galdaro.xband.ui.activity.SetPressureActivity;
import com.galdaro.xband.ui.activity.UpdateEmailActivity;
import com.galdaro.xband.ui.activity.UpdateEmailDialog;
import com.galdaro.xband.ui.activity.UpdatePhoneActivity;
import com.galdaro.xband.ui.activity.UpdatePhoneDialog;
import com.galdaro.xband.ui.activity.UserInfoActivity;
import com.galdaro.xband.ui.activity.common.CommonAGPSActivity;
import com.galdaro.xband.ui.activity.common.CommonTimeViewActivity;
import com.galdaro.xband.ui.activity.common.FloatBallActivity;
import com.galdaro.xband.ui.activity.device.BrightnessSettingsActivity;
import com.galdaro.xband.ui.activity.device.DisplayTimeActivity;
import com.galdaro.xband.ui.activity.device.MusicCommandActivity;
import com.galdaro.xband.ui.activity.device.ScheduleRemindActivity;
import com.galdaro.xband.ui.activity.device.WeChatSportActivity;
import com.galdaro.xband.ui.activity.device.WeatherForecastActivity;
import com.galdaro.xband.ui.activity.ecg.HealthFakeEcgListActivity;
import com.galdaro.xband.ui.activity.health.HealthEcgListActivity;
import com.galdaro.xband.ui.activity.main_device.CustomViewActivity;
import com.galdaro.xband.ui.activity.stability.StabilitySettingsActivity;
import com.galdaro.xband.ui.activity.target.TargetCalorieActivity;
import com.galdaro.xband.ui.activity.target.TargetDistanceActivity;
import com.galdaro.xband.ui.activity.target.TargetHomeActivity;
import com.galdaro.xband.ui.activity.target.TargetSleepTimeActivity;
import com.galdaro.xband.ui.activity.target.TargetSportActivity;
import com.galdaro.xband.ui.activity.target.TargetSportTimeActivity;
import com.galdaro.xband.ui.activity.target.TargetWeightActivity;

/**
 * Every member is static and no instance is created in the shown code. Each show method returns as
 * soon as startActivity has queued the launch, before the target screen is created.
 */
public class UIHelper {
	/**
	 * This is the request code that enableByTip passes to startActivityForResult. The Activity
	 * passed there gets it back as requestCode in onActivityResult, so its handler must compare
	 * against this constant. Any other request code that activity uses must differ from 300, or
	 * the results cannot be told apart.
	 */
	public static final int REQUEST_ENABLE_BT = 300;
	
	/**
	 * Log tag used only by the stack-trace entry in showLogin, kept apart from the Logger output
	 * so that entry can be filtered in logcat on its own.
	 */
	private static final String TAG = "DevUser01";

	
	public static void showLogin(Context context)
	{
		Logger.e("-----------showLogin-----------");
		// The Throwable is never thrown; it only captures the current call stack.
		// Log.getStackTraceString turns it into text whose frames list the chain of callers that
		// reached showLogin, recording which path sent the user back to login.
		String msg = Log.getStackTraceString(new Throwable("我要侦查一下到底是什么原因回到了登录界面!(By DevUser01)"));
		Log.e(TAG, msg);
		
		// No flags are added, so the login screen is pushed on top of the caller's task. Clearing
		// the screens behind it is left to the caller or to the target's launch settings.
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}
	
	public static void showProtocol(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, ProtocolActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Like most methods here, this relies on context being able to start activities without
	 * FLAG_ACTIVITY_NEW_TASK. An Application or Service context would make startActivity throw on
	 * most Android versions, and only the two camera methods add that flag.
	 */
	public static void showMain(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The int is stored under the key "flag" and passed through unchanged, with no range check.
	 * The target screen decides what each value means, so the key spelling must match its lookup.
	 * For example, showSportTarget(ctx, 1) produces an Intent whose "flag" extra is 1.
	 */
	public static void showSportTarget(Context context, int flag)
	{
		Intent intent = new Intent();
		intent.putExtra("flag", flag);
		intent.setClass(context, TargetSportActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The weight, calorie, distance, sport-time and sleep-time target launchers differ only in the
	 * class they open and pass no extras. Each target screen must obtain any starting value
	 * without help from the caller.
	 */
	public static void showWeightTarget(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, TargetWeightActivity.class);
		context.startActivity(intent);
	}
	
	public static void showCalorieTarget(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, TargetCalorieActivity.class);
		context.startActivity(intent);
	}
	
	public static void showDistanceTarget(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, TargetDistanceActivity.class);
		context.startActivity(intent);
	}
	
	public static void showSportTimeTarget(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, TargetSportTimeActivity.class);
		context.startActivity(intent);
	}
	
	public static void showSleepTimeTarget(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, TargetSleepTimeActivity.class);
		context.startActivity(intent);
	}
	
	public static void showMyCode(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, MyCodeActivity.class);
		context.startActivity(intent);
	}
	
	public static void showTargetHome(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, TargetHomeActivity.class);
		context.startActivity(intent);
	}
	
	
	public static void showUserInfo(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UserInfoActivity.class);
		context.startActivity(intent);
	}
	
	public static void showAbout(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, AboutActivity.class);
		context.startActivity(intent);
	}
	
	public static void showFAQHelp(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, HelpActivity.class);
		context.startActivity(intent);
	}
	
	public static void showFavoriteInfo(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, FavoriteInfoActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Uses the same "flag" key as showSportTarget and showDeviceList. The shown code does not tie
	 * the values together across the three screens, so a value meaningful to one is not implied to
	 * mean anything to another.
	 */
	public static void showIntroduction(Context context, int flag)
	{
		Intent intent = new Intent();
		intent.putExtra("flag", flag);
		intent.setClass(context, IntroductionActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Despite the method name, the class started is DeviceBindActivity. The int travels under
	 * "flag" exactly as in showSportTarget.
	 */
	public static void showDeviceList(Context context, int flag)
	{
		Intent intent = new Intent();
		intent.putExtra("flag", flag);
		intent.setClass(context, DeviceBindActivity.class);
		context.startActivity(intent);
	}
	
	public static void showFriends(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, FriendCircleActivity.class);
		context.startActivity(intent);
	}
	
	public static void showFriendAdd(Context context)
	{
		
		// The two-argument Intent constructor sets the component exactly as new Intent() followed
		// by setClass does in the other methods, so the two forms are interchangeable.
		context.startActivity(new Intent(context,FriendAddActivity.class));
	}
	
	public static void showFriendSettings(Context context)
	{
		
		context.startActivity(new Intent(context,FriendSettingsActivity.class));
	}
	
	public static void showFriendRank(Context context)
	{
		
		context.startActivity(new Intent(context,FriendRankActivity.class));
	}
	
	public static void showFriendHelp(Context context)
	{
		
		context.startActivity(new Intent(context,FriendHelpActivity.class));
	}
	
	public static void showAddFriendReminder(Context context)
	{
		
		context.startActivity(new Intent(context,FriendAddReminderActivity.class));
	}
	
	public static void showAboutDetail(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, AboutDetailActivity.class);
		context.startActivity(intent);
	}
	
	public static void showOption(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, OptionActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The Friend goes into a Bundle under "friend" via putSerializable, which compiles only
	 * because Friend is Serializable. The extras are serialized when the activity starts, so the
	 * dialog works on a copy and its changes never reach the caller's object. A null friend is
	 * stored as null and arrives as null.
	 */
	public static void showHanderRequest(Context context,Friend friend)
	{
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putSerializable("friend", friend);
		intent.putExtras(data);
		intent.setClass(context, HanderRequestDialog.class);
		context.startActivity(intent);
	}
	
	/**
	 * Packs the Friend with the same key and method as showHanderRequest; only the target class
	 * differs. The key "friend" must stay in step with the receiver in all three friend dialogs.
	 */
	public static void showHanderFriend(Context context,Friend friend)
	{
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putSerializable("friend", friend);
		intent.putExtras(data);
		intent.setClass(context, HanderFriendDialog.class);
		context.startActivity(intent);
	}
	
	public static void showQueryFriend(Context context,Friend friend)
	{
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putSerializable("friend", friend);
		intent.putExtras(data);
		intent.setClass(context, QueryFriendDialog.class);
		context.startActivity(intent);
	}
	
	/**
	 * Unlike the three friend dialogs above, this passes the object under a different key, so
	 * copying one of those methods here without changing the key would break the hand-off.
	 */
	public static void showFriendInfo(Context context,Friend friend)
	{
		Intent intent = new Intent();
		Bundle data = new Bundle();
		// FriendSportInfoActivity reads its Friend under "friend_entity" and receives a serialized
		// copy of it.
		data.putSerializable("friend_entity", friend);
		intent.putExtras(data);
		intent.setClass(context, FriendSportInfoActivity.class);
		context.startActivity(intent);
	}
	
	public static void showStabilitySettings(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, StabilitySettingsActivity.class);
		context.startActivity(intent);
	}
	
	public static void showScheduleRemind(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, ScheduleRemindActivity.class);
		context.startActivity(intent);
	}
	
	public static void showAlarmClock(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, DeviceAlarmRemindActivity.class);
		context.startActivity(intent);
	}
	
	public static void showPersonalizationPage(Context context){
		Intent intent = new Intent();
		intent.setClass(context, PersonalizationSettingActivity.class);
		context.startActivity(intent);
	}
	
	public static void showCamera(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, NewCameraActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this launch succeed from a Context that is not an Activity,
		// where a plain startActivity would throw. If a task for the camera screen already exists,
		// the flag brings that task forward instead of creating another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Starts the same screen with the same flag as showCamera, plus two boolean extras, "Camera"
	 * and "fromBand", both true. showCamera sends neither, so for that launch the receiver finds
	 * both absent and falls back to whatever default its getters supply.
	 */
	public static void showCameraAndPicture(Context context)
	{
		Intent intent = new Intent();
		intent.putExtra("Camera", true);
		intent.putExtra("fromBand", true);
		intent.setClass(context, NewCameraActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Despite the method name, this opens DeviceLocationActivity and sends nothing to the device
	 * itself.
	 */
	public static void showAntiLost(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, DeviceLocationActivity.class);
		context.startActivity(intent);
	}
	
	public static void showIntelligent(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, IntelligentActivity.class);
		context.startActivity(intent);
	}
	
	public static void showHeartList(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, HeartRateListActivity.class);
		context.startActivity(intent);
	}
	
	public static void showRealTimeHeartRate(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, RealTimeRateActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The blood pressure, blood oxygen, fatigue and ECG list launchers pass no record, date or
	 * user. Each list screen must decide on its own which entries to show.
	 */
	public static void showHealthBloodPressureList(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, HealthPressureListActivity.class);
		context.startActivity(intent);
	}
	
	public static void showHealthBloodOxygenList(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, HealthOxygenListActivity.class);
		context.startActivity(intent);
	}
	
	public static void showHealthFatigueList(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, HealthFatigueListActivity.class);
		context.startActivity(intent);
	}
	
	public static void showEcgList(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, HealthEcgListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Opens a separate screen class from showEcgList, in a different package, so the two launchers
	 * are not interchangeable.
	 */
	public static void showFakeEcgList(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, HealthFakeEcgListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Passes one HeartRate under "heart" the same way the friend methods pass a Friend. HeartRate
	 * and every field it holds must stay serializable, or the launch fails with a runtime
	 * exception when the extras are written.
	 */
	public static void showHeartReport(Context context,HeartRate heart)
	{
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putSerializable("heart", heart);
		intent.putExtras(data);
		intent.setClass(context, RateReportActivity.class);
		context.startActivity(intent);
	}
	
	public static void showUpdatePhone(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UpdatePhoneActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Starts an activity class named as a dialog. How it appears depends on that activity's theme;
	 * the launch is identical to the plain screens. The same holds for showUpdateEmailDialog.
	 */
	public static void showUpdatePhoneDialog(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UpdatePhoneDialog.class);
		context.startActivity(intent);
	}
	
	public static void showUpdateEmial(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UpdateEmailActivity.class);
				context.startActivity(intent);
	}
	
	public static void showUpdateEmailDialog(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UpdateEmailDialog.class);
		context.startActivity(intent);
	}
	
	public static void showCurrentPhone(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, CurrentPhoneActivity.class);
		context.startActivity(intent);
	}
	
	public static void showCurrentEmail(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context,CurrentEmailActivity.class);
		
		context.startActivity(intent);
	}
	
	public static void showFanWan(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, DeviceFlipActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * showMute opens DeviceDisturbActivity, and showReboot and showRestore open
	 * DeviceResetActivity and DeviceRestoreActivity. Only the screens are opened here; no reboot
	 * or restore command is sent to the device from this class.
	 */
	public static void showMute(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, DeviceDisturbActivity.class);
		context.startActivity(intent);
	}
	
	public static void showReboot(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, DeviceResetActivity.class);
		context.startActivity(intent);
	}
	
	public static void showRestore(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, DeviceRestoreActivity.class);
		context.startActivity(intent);
	}
	
	public static void showTimeSetting(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, DeviceTimeActivity.class);
		context.startActivity(intent);
	}
	
	public static void showRateAlignSetting(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, DeviceRateAlignActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The device feature launchers from here down to showCommonSettings take only a Context and
	 * add no extras. The settings each screen edits are therefore not seeded by the caller.
	 */
	public static void showWeChatSport(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, WeChatSportActivity.class);
		context.startActivity(intent);
	}
	
	public static void showWeatherForecast(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, WeatherForecastActivity.class);
		context.startActivity(intent);
	}
	
	public static void showMusicCommand(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, MusicCommandActivity.class);
		context.startActivity(intent);
	}

	public static void showDisplayTime(Context context){
		Intent intent = new Intent();
		intent.setClass(context, DisplayTimeActivity.class);
		context.startActivity(intent);
	}


	public static void showBrightnessSettings(Context context){
		Intent intent = new Intent();
		intent.setClass(context, BrightnessSettingsActivity.class);
		context.startActivity(intent);
	}


	public static void showCommonTimeView(Context context){
		Intent intent = new Intent();
		intent.setClass(context, CommonTimeViewActivity.class);
		context.startActivity(intent);
	}

	public static void showCustomView(Context context){
		Intent intent = new Intent();
		intent.setClass(context, CustomViewActivity.class);
		context.startActivity(intent);
	}

	public static void showAGPS(Context context){
		Intent intent = new Intent();
		intent.setClass(context, CommonAGPSActivity.class);
		context.startActivity(intent);
	}


	public static void showFloatBall(Context context){
		Intent intent = new Intent();
		intent.setClass(context, FloatBallActivity.class);
		context.startActivity(intent);
	}


	public static void showMetric(Context context){
		Intent intent = new Intent();
		intent.setClass(context, MetricActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The timed blood-pressure and heart-rate monitor screens are opened without an interval or
	 * on/off state.
	 */
	public static void showBpTimingMonitor(Context context){
		Intent intent = new Intent();
		intent.setClass(context, DevicePressureMonitorActivity.class);
		context.startActivity(intent);
	}

	public static void showHrTimingMonitor(Context context){
		Intent intent = new Intent();
		intent.setClass(context, DeviceHeartRateMonitorActivity.class);
		context.startActivity(intent);
	}

	public static void showCommonSettings(Context context){
		Intent intent = new Intent();
		intent.setClass(context, DeviceCommonActivity.class);
		context.startActivity(intent);
	}

    /**
     * Opens DeviceDisplayActivity, a separate screen from the DisplayTimeActivity that
     * showDisplayTime starts.
     */
    public static void showOrientation(Context context){
        Intent intent = new Intent();
        intent.setClass(context, DeviceDisplayActivity.class);
        context.startActivity(intent);
    }


	/**
	 * The register, forgotten-password and fast-login screens are opened the same way as login,
	 * but without the stack-trace logging in showLogin.
	 */
	public static void showRegister(Context context){
		Intent intent = new Intent();
		intent.setClass(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	public static void showForgetPassword(Context context){
		Intent intent = new Intent();
		intent.setClass(context, ForgetPassActivity.class);
		context.startActivity(intent);
	}

	public static void showFastLogin(Context context){
		Intent intent = new Intent();
		intent.setClass(context, FastLoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 弹出开启蓝牙功能
	 */
	public static void enableByTip(Activity activity){
		// ACTION_REQUEST_ENABLE shows the system prompt asking the user to turn Bluetooth on. The
		// result reaches activity.onActivityResult with REQUEST_ENABLE_BT: RESULT_OK if Bluetooth
		// was turned on, RESULT_CANCELED if the user refused. The method takes an Activity rather
		// than a Context because startActivityForResult is an Activity method. The call returns at
		// once, so Bluetooth is not yet on when it comes back.
		activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);


	}


	/**
	 * The remaining launchers use the compact constructor form and pass no extras.
	 * SetPressureActivity and InitInfoActivity start with nothing from the caller.
	 */
	public static void showSetPressure(Context context){
		 context.startActivity(new Intent(context, SetPressureActivity.class));
	}


	public static void showInitInfo(Context context){
		   context.startActivity(new Intent(context, InitInfoActivity.class));
	}

	/**
	 * The run settings and run list screens are opened bare, so the list screen receives no
	 * preselected run from the caller.
	 */
	public static void showRunSettingActivity(Context context){
		context.startActivity(new Intent(context, RunSettingsActivity.class));
	}

	public static void showRunListActivity(Context context){
		context.startActivity(new Intent(context, RunningListActivity.class));
	}


}
