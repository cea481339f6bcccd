/*
 * Runs a device check before recording and shows the result in a set of status rows, each made of
 * a layout, an icon and a text bound from the host activity. A caller builds the adapter with the
 * activity and the id of the container. It may then hide rows with setVisibility before calling
 * execute. execute shows the container and runs the headset, storage, memory and volume checks at
 * once. It also registers a battery receiver, which fills the battery row and sets the completed
 * flag. The next-step button unregisters that receiver and passes the click to the listener given
 * to onFinishCallback. destory releases the receiver and the activity.
 */
package com.sylarix.er.a.sdk.business.home.record;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.utils.CommonUtils;

import java.io.File;
import java.util.Locale;

public class EnvDetectAdapter implements View.OnClickListener {
    public static final int Icon_None = -1;
    /**
     * The Icon_ values are resource ids passed straight to ImageView.setImageResource.
     */
    public static final int Icon_Loading = R.drawable.icon_status;
    public static final int Icon_Warn = R.drawable.img_warning_changepassword;
    public static final int Icon_Success = R.mipmap.recognize_success;
    public static final int Item_memory = 0;
    public static final int Item_storage = 1;
    public static final int Item_network_state = 2;
    public static final int Item_battery_power = 3;
    public static final int Item_battery_temperature = 4;
    public static final int Item_battery_status = 5;
    public static final int Item_bluetooth_status = 6;
    public static final int Item_audio_volume = 7;
    Activity activity;
    private View.OnClickListener finishCallback;
    LinearLayout llmemory;
    ImageView ivmemory;
    TextView tvmemory;
    LinearLayout llstorage;
    ImageView ivstorage;
    TextView tvstorage;
    LinearLayout llnetworkstate;
    ImageView ivnetworkstate;
    TextView tvnetworkstate;
    LinearLayout llbattery_power;
    ImageView ivbattery_power;
    TextView tvbattery_power;
    LinearLayout lltemperature;
    ImageView ivtemperature;
    TextView tvtemperature;
    LinearLayout llbatterystatus;
    ImageView ivbatterystatus;
    TextView tvbatterystatus;
    LinearLayout llbluetooth;
    ImageView ivbluetooth;
    TextView tvbluetooth;
    LinearLayout llaudiovolume;
    ImageView ivaudiovolume;
    TextView tvaudiovolume;
    Button btn_nextstep;
    RelativeLayout ownerLayout;
    private static final String TAG = "EnvDetectAdapter";
    /**
     * Groups the three views of one row so a check can set icon and text in one chained call.
     * Every setter skips a null view, so a holder built with the no-argument constructor does
     * nothing.
     */
    private static class UIHolder {
        LinearLayout layout;
        ImageView imageView;
        TextView textView;
        UIHolder() {
        }
        UIHolder(LinearLayout layout, ImageView imageView, TextView textView) {
            this.layout = layout;
            this.imageView = imageView;
            this.textView = textView;
        }
        public UIHolder setVisibility(int visible){
            if (layout != null){
                layout.setVisibility(visible);
            }
            return this;
        }
        public UIHolder setIcon(int iconType){
            if (imageView != null){
                imageView.setImageResource(iconType);
            }
            return this;
        }
        public UIHolder setText(String text){
            if (textView != null){
                textView.setText(text);
            }
            return this;
        }
        public UIHolder setIconText(int iconType, String text){
            setIcon(iconType);
            setText(text);
            return this;
        }
    }
    public void onFinishCallback(View.OnClickListener clickListene){
        finishCallback = clickListene;
    }
    public RelativeLayout getLayout(){
        return ownerLayout;
    }

    /**
     * Set to true only by the battery receiver, on success or on an exception. execute resets it
     * to false.
     */
    private  boolean isCompleted = false;
    /**
     * Guards against registering the receiver twice when execute runs more than once.
     */
    private boolean isRegistered = false;
    public boolean isCompleted() {
        return isCompleted;
    }
    /**
     * Ignores broadcasts while the container is not visible. If the container is visible, the
     * battery row is filled from the intent's level and scale extras.
     */
    private BroadcastReceiver mBatInfoReveiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ownerLayout.getVisibility() != View.VISIBLE){
                return;
            }
            try {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    detectBatteryInfo(intent);
                    isCompleted=true;
                }


            }catch (Exception e){
                isCompleted=true;
                e.printStackTrace();
            }
        }
    };
    public EnvDetectAdapter(Activity activity, int layoutId){
        this.activity = activity;
        binding(layoutId);
    }
    /**
     * Only the container is looked up by layoutId. Every row view and the button are looked up in
     * the whole activity hierarchy. The activity must therefore already have its content set: a
     * missing btn_nextstep gives null and fails at setOnClickListener.
     */
    private void binding(int layoutId){
        ownerLayout = activity.findViewById(layoutId);
        llmemory = activity.findViewById(R.id.llmemory);
        ivmemory = activity.findViewById(R.id.ivmemory);
        tvmemory = activity.findViewById(R.id.tvmemory);
        llstorage = activity.findViewById(R.id.llstorage);
        ivstorage = activity.findViewById(R.id.ivstorage);
        tvstorage = activity.findViewById(R.id.tvstorage);
        llnetworkstate = activity.findViewById(R.id.llnetworkstate);
        ivnetworkstate = activity.findViewById(R.id.ivnetworkstate) ;
        tvnetworkstate = activity.findViewById(R.id.tvnetworkstate);
        llbattery_power = activity.findViewById(R.id.llbattery_power);
        ivbattery_power = activity.findViewById(R.id.ivbattery_power) ;
        tvbattery_power = activity.findViewById(R.id.tvbattery_power);
        lltemperature = activity.findViewById(R.id.lltemperature);
        ivtemperature = activity.findViewById(R.id.ivtemperature) ;
        tvtemperature = activity.findViewById(R.id.tvtemperature);
        llbatterystatus = activity.findViewById(R.id.llbatterystatus);
        ivbatterystatus = activity.findViewById(R.id.ivbatterystatus) ;
        tvbatterystatus = activity.findViewById(R.id.tvbatterystatus);
        llbluetooth = activity.findViewById(R.id.llbluetooth);
        ivbluetooth = activity.findViewById(R.id.ivbluetooth) ;
        tvbluetooth = activity.findViewById(R.id.tvbluetooth);
        llaudiovolume = activity.findViewById(R.id.llaudiovolume);
        ivaudiovolume = activity.findViewById(R.id.ivaudiovolume) ;
        tvaudiovolume = activity.findViewById(R.id.tvaudiovolume);
        btn_nextstep = activity.findViewById(R.id.btn_nextstep);
        btn_nextstep.setOnClickListener(this);
    }
    /**
     * Maps an Item_ constant to its row's views. Item_battery_temperature and unknown values fall
     * through to the empty holder, so setVisibility or setIconText on them has no effect.
     */
    private UIHolder getHolder(int item){
        UIHolder holder = new UIHolder();
        switch (item){
            case Item_memory:
                holder = new UIHolder(llmemory, ivmemory, tvmemory);
                break;
            case Item_storage:
                holder = new UIHolder(llstorage, ivstorage, tvstorage);
                break;
            case Item_network_state:
                holder = new UIHolder(llnetworkstate, ivnetworkstate, tvnetworkstate);
                break;
            case Item_battery_power:
                holder = new UIHolder(llbattery_power, ivbattery_power, tvbattery_power);
                break;
            case Item_battery_status:
                holder = new UIHolder(llbatterystatus, ivbatterystatus, tvbatterystatus);
                break;
            case Item_bluetooth_status:
                holder = new UIHolder(llbluetooth, ivbluetooth, tvbluetooth);
                break;
            case Item_audio_volume:
                holder = new UIHolder(llaudiovolume, ivaudiovolume, tvaudiovolume);
                break;
        }
        return holder;
    }

    /**
     * The receiver is unregistered first because unregisterBatteryReveiver needs both the activity
     * and the receiver, which are nulled right after.
     */
    public void destory() {
        unregisterBatteryReveiver();
        mBatInfoReveiver = null;
        activity = null;
    }

    /**
     * Meant to be called before execute: execute skips the check of any row that is GONE, while an
     * INVISIBLE row is still checked.
     */
    public EnvDetectAdapter setVisibility(int item, int visible){
        getHolder(item).setVisibility(visible);
        return this;
    }
    public EnvDetectAdapter execute(){
        ownerLayout.setVisibility(View.VISIBLE);
        isCompleted = false;
        // Registering for the sticky ACTION_BATTERY_CHANGED broadcast normally gets the current
        // battery state delivered soon after registration. The battery row is therefore filled
        // asynchronously, not within execute.
        registerBatteryReveiver();
        if (getHolder(Item_bluetooth_status).layout.getVisibility() != View.GONE){
            detectBluetooth_Status();
        }
        if (getHolder(Item_storage).layout.getVisibility() != View.GONE){
            detectStorageSpace();
        }
        if (getHolder(Item_memory).layout.getVisibility() != View.GONE){
            detectFreeMemery();
        }
        if (getHolder(Item_audio_volume).layout.getVisibility() != View.GONE){
            detectAudioVolume();
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // The click proceeds whether or not the battery result has arrived; the flag only decides
        // whether a debug line is logged.
        if (!isCompleted){
            Log.d(TAG, "onClick: 点击下一步，暂时不考虑没有检测完毕的情形。。");
        }
        // Unregistered before the callback runs, so the receiver stops updating the row before the
        // next step takes over.
        unregisterBatteryReveiver();
        if (finishCallback != null){
            finishCallback.onClick(v);
        }
    }
    public void disableNextStep() {
        btn_nextstep.setEnabled(false);
    }
    private void registerBatteryReveiver(){
        if (!isRegistered) {
            activity.registerReceiver(mBatInfoReveiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            isRegistered = true;
        }
    }
    private void unregisterBatteryReveiver(){
        if ( isRegistered || mBatInfoReveiver.isOrderedBroadcast()) {
            activity.unregisterReceiver(mBatInfoReveiver);
            isRegistered = false;
        }
    }
    /**
     * 检测耳机（蓝牙或有线）状态
     */
    public void detectBluetooth_Status() {
        boolean isblueearphone = isBlueToothHeadsetConnected();
        AudioManager localAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        boolean isHeadSetOn = localAudioManager.isWiredHeadsetOn();
        if (isblueearphone || isHeadSetOn) {
            // Both branches show the same message; only the icon tells the user whether a wired or
            // Bluetooth headset was found.
            getHolder(Item_bluetooth_status).setIconText(Icon_Warn, "录制过程请不要佩戴耳机") ;

        } else {
            getHolder(Item_bluetooth_status).setIconText(Icon_Success, "录制过程请不要佩戴耳机") ;
        }

    }
    /**
     * 检测蓝牙耳机是否连接
     *
     * @return boolean 是否连接
     */
    public static boolean isBlueToothHeadsetConnected() {
        boolean retval = false;
        try {
            // Any profile state other than disconnected counts, including connecting and
            // disconnecting. On a device without Bluetooth, getDefaultAdapter returns null, and
            // the resulting exception is caught so the result stays false.
            retval = (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET) != BluetoothHeadset.STATE_DISCONNECTED);
        } catch (Exception ignore) {
        }
        return retval;
    }
    /**
     * 根据手机可用空间大小计算可录制时长
     */
    public void detectStorageSpace() {
        int sdCaridSize = getSDAvailableSize(activity);//MB
        Log.e("sadad", "" + sdCaridSize);
        final long available = CommonUtils.getAvailableInternalMemorySize();//byte单位
        // Bytes are converted to whole MB before the narrowing to int.
        int memoryint = Integer.parseInt(String.valueOf(available / (1024 * 1024)));//MB单位
        // The gigabyte figure comes from internal storage: memoryint 5000 gives 5000*100/1024 =
        // 488 by integer division, shown as 4.88G. The minutes figure is the external-storage MB
        // divided by 60, for example 3906 MB giving 65 minutes. The text is concatenated first, so
        // format sees no placeholders.
        String text = String.format(Locale.getDefault(), "手机存储空间剩余" + (Math.round(memoryint * 100 / 1024) / 100.0) + "G，预计可录制" + (sdCaridSize / 60) + "分钟");
        // The icon depends only on the external-storage figure: below 2000 MB it warns, even when
        // the internal figure shown is large.
        if (sdCaridSize < 2000) {
            getHolder(Item_storage).setIconText(Icon_Warn, text);
        } else {
            getHolder(Item_storage).setIconText(Icon_Success, text);
        }
    }
    //取SD卡的剩余空间（MB）
    public static int getSDAvailableSize(Context context) {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are block size times available blocks, divided twice by 1024. For example,
        // 4096 * 1,000,000 = 4,096,000,000 bytes gives 3906 MB after truncation.
        return (int) ((blockSize * availableBlocks / 1024) / 1024);
    }
    /**
     * 检测手机可用内存，小于1000M 建议关闭其它应用再试
     */
    private void detectFreeMemery() {
        long freeMemory = getFreeMemerySize(activity);
        String  text;
        // freeMemory is in MB. The warning text shows the 1000 MB threshold, not the measured value.
        if (freeMemory < 1000) {
            text = String.format(Locale.getDefault(), "可用运行内存小于%dMB，建议关闭其它app后再试！。", 1000);
            getHolder(Item_memory).setIconText(Icon_Warn, text) ;
        } else {
            text = String.format(Locale.getDefault(), "手机运行状态良好，可用运行内存%dMB", freeMemory);
            getHolder(Item_memory).setIconText(Icon_Success, text) ;
        }
    }
    public static long getFreeMemerySize(Context context) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryInfo);
            // availMem is in bytes, so 2,147,483,648 gives 2048 MB. If there is no ActivityManager
            // the method returns 0, which detectFreeMemery shows as the low-memory warning.
            return memoryInfo.availMem / 1024 / 1024;
        }
        return 0;
    }

    /**
     * 检测音频音量是否达标
     */
    private void detectAudioVolume() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer percentage of the music stream's maximum: current 9 of 15 gives 900/15 = 60,
        // which is not below 60 and so gets the success icon. A value of 59.9 would truncate to 59
        // and warn.
        int volpercent = (curVolume * 100) / maxVolume;
        // The doubled %% becomes a single % after format, giving text such as "…60%以上，当前设置:73%".
        String text = String.format(Locale.getDefault(), "手机音量需调至" + 60 + "%%以上，当前设置:" + volpercent + "%%");
        if (volpercent < 60) {
            getHolder(Item_audio_volume).setIconText(Icon_Warn, text);
        } else {
            getHolder(Item_audio_volume).setIconText(Icon_Success, text);
        }
    }
    /**
     * 检测电池信息，要求剩余电量高于20%
     */
    protected void detectBatteryInfo(Intent intent) {
        int bLevel = intent.getIntExtra("level", 0);
        // A missing scale extra defaults to 100, so level is then read directly as a percentage.
        int bScale = intent.getIntExtra ("scale", 100);
        int power_percent =  bLevel * 100 / bScale;
        // Exactly 20 percent counts as low: level 20 with scale 100 gives 20, which fails the > 20
        // test and shows the warning.
        if(power_percent > 20){
            String text = String.format(Locale.getDefault(), "电量充足，剩余电量%d %%",power_percent);
            getHolder(Item_battery_power).setIconText(Icon_Success, text);
        }else{
            String text = String.format(Locale.getDefault(), "电量过低,剩余电量%d %%", power_percent);
            getHolder(Item_battery_power).setIconText(Icon_Warn, text);
        }
    }
}
