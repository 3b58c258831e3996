/*
 * One-shot job that drops the Telnet connection, which ends checkName's read loop, and then
 * cancels its own timer. Disconnect errors are ignored, so the cancel still happens.
 */
package com.telvetor.midas.core.service.script;

import java.util.Timer;
import java.util.TimerTask;

public class CheckLoginNameTimerTask extends TimerTask{

		private NetTelnet telnet;
		private Timer timer;
		
		CheckLoginNameTimerTask(NetTelnet n, Timer timer) {
			this.telnet = n;
			this.timer = timer;
		}
		
		public void run() { 
			System.err.println("CheckLoginName time's up!");
			try {
				telnet.disconnect();
			} catch (Exception e) {
			}
			this.timer.cancel(); //Terminate the timer thread
		}
	    
}
