package com.sylarix.er.a.sdk.base;

/**
 * 全局变量 跨类引用
 */
public class Constants {
	
	/**
	 * SDK   APP自身信息
	 */
	public static String  pandroidversion; //android系统版本
	/**
	 * All fields are static, shared across the process, and stay null or 0 until some code assigns
	 * them.
	 */
	public static String  pcellphonebrand; //手机品牌
	public static String  pcellphonetype; //厂商型号
	public static String  psoftversion; //软件版本
	public static String pdeviceinfo;//设备信息
	public static String pcrashlogpath;//崩溃记录文件
	public static String ppowerscale;//电量百分比
	public static long bpowertime;//抓取电量时间
	public static long bbitrate; //码率
	public static long bbitratetime;//码率时间
	public static long bhttpduration; //接口请求耗时

	public static String ptemppath; //临时存放目录
	
	//通用变量
	public static String pcontno;//业务号
	public static String pbusino;//业务号
	public static String precordno;//录音录像编号
	public static String pbadrun;//批次号
	
	
	
	/**
	 * YUV 模式 变量
	 */
	public static boolean isSupportSemiPlanar;//是否支持NVXX模式

	/**
	 * Only this field has an explicit initializer.
	 */
	public static boolean boousecameraframe=false;//是否使用相机帧

	
	
	/**
	 * 录制视频存放路径 
	 */
	public static String pvideopath;

}
