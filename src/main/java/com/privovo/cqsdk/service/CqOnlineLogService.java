/*
 * Runs logcat in a child process on one background thread and reads its output line by line,
 * keeping only lines that contain this process's id. onCreate builds the thread and the first
 * onStart starts it. onDestroy destroys the logcat process, which ends the read loop.
 */
package com.privovo.cqsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CqOnlineLogService extends Service {

	public Thread logThread;      //运行时收集日志的线程
	public int logCount; 		//要读取的日志条数，默认是1
	public Process logcatProcess;	//正在运行的logcat子进程
	
	@Override
	public void onCreate() {
		
		super.onCreate();
				
		logThread = new Thread(new Runnable(){			
			@Override
			public void run() {
				readLogcat(CqOnlineLogService.this);//运行logcat
			}			
		});
	}

	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		if (logcatProcess != null) {
			logcatProcess.destroy();//结束logcat，收集日志的线程随之结束
		}
		this.stopSelf();
	}

	@Override
	public void onStart(Intent intent, int startId) {		
		logCount = intent == null ? 1 : intent.getIntExtra("runtimelog", 1);//运行时收集日志的数量大小，默认是1条；系统重启服务时intent为null
		
		// A Thread can be started only once, and each startService call reaches onStart again, so
		// the NEW check avoids an IllegalThreadStateException.
		if (logThread.getState() == Thread.State.NEW) {
			logThread.start();//启用线程执行收集日志任务，同一服务只启动一次
		}
		super.onStart(intent, startId);
	}

	/**
	 * 利用命令行的方式运行logcat命令，通过循环readline方法读取每一行日志，
	 * 筛选出包含当前进程号的日志行
	 */
	public static void readLogcat(CqOnlineLogService service) {
		Process mLogcatProc = null;
		BufferedReader reader = null;
		String execString = "logcat";
		String mPid = Integer.toString(android.os.Process.myPid());
		String[] cmd = {execString, ""};

		Runtime runtime = Runtime.getRuntime();
		try {
			Process proc = runtime.exec(cmd);
			proc.waitFor();
			
			mLogcatProc = runtime.exec("logcat -v time -s *:V ");
			// The process is published to the service so onDestroy can kill it. Killing it closes
			// the stream, which makes the blocking readLine return or fail and ends the loop.
			service.logcatProcess = mLogcatProc;
			reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));

			String line = "";


				while ((line = reader.readLine()) != null) {
							// The match is a plain substring test, so the pid digits may appear
							// anywhere in the line.
							if (line.contains(mPid)) {
								String record = new String(line.getBytes("iso-8859-1"), "utf-8") + "\r\n";
							}
				}
							
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mLogcatProc != null) {
				mLogcatProc.destroy();
			}
		}
	}
}
