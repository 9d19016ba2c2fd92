/*
 * Counts ticks of a java.util.Timer that starts firing as soon as the object is built. A tick
 * counts only while started, and the counting runs on the UI thread. The count times the tick
 * length gives elapsed seconds. When a nonzero timeout is reached, the listener is called and the
 * count is reset.
 */
package com.fensaria.vigor;

import static com.fensaria.vigor.General.*;

import java.util.Timer;
import java.util.TimerTask;

public class VigorTimer{

	private TimerTask task = new TimerTask()
    {
            public void run()
            {
                    // The flag is checked on the timer thread, but the count changes only on the
                    // UI thread, so Start, Pause and Stop act on later ticks.
                    if (m_bStartflag)
                    {
                    	General.runOnUiThread(new Runnable()
                    	{
							@Override
							public void run()
							{
									m_fAccumulatedTime++;
									
									if(m_bIsOPenTimerLog)
									{
										log(m_strTag , "time : " + m_fAccumulatedTime * m_fTimeRunSecond , LOG_TYPE.INFO);
									}
									// A timeout of 0, as with the no-argument constructor, never
									// fires. After firing, Stop halts counting, but the timer
									// thread keeps running until Cancel.
									if(m_fTimeOutTime != 0)
									{
										if(m_fAccumulatedTime >= m_fTimeOutTime)
										{
											onTimerCallback();
											Stop();
										}
									}
							
							}
						});
                    }
            }
    };
    public VigorTimer (float fTimeOutTime , float fTimeRunSecond)
    {
    	// The timeout is stored in ticks: 10 seconds with 0.5-second ticks gives 20. A tick under
    	// one millisecond casts the period to 0, which Timer.schedule rejects.
    	m_fTimeOutTime = fTimeOutTime / fTimeRunSecond;
    	
    	m_fTimeRunSecond = fTimeRunSecond;
		 m_csTimer.schedule(task, 0 , (long)(m_fTimeRunSecond*1000));
		 m_fAccumulatedTime = 0;
    }
    
    public VigorTimer()
    {
    
    	m_fTimeRunSecond = 1;
    	
    	m_fTimeOutTime = 0;
    	
    	m_csTimer.schedule(task, 0 , 1000);
		
    	m_fAccumulatedTime = 0;
    }
    
    public void Start()
    {
    	log(m_strTag , "開始計時" , LOG_TYPE.VERBOSE);
    	m_bStartflag = true;
    }
    
    public void Pause()
    {
    	log(m_strTag , "暫停計時" , LOG_TYPE.VERBOSE);
    	m_bStartflag = false;
    }
    
    public void Stop()
    {
    	log(m_strTag , "停止計時" , LOG_TYPE.VERBOSE);
    	m_bStartflag = false;
    	m_fAccumulatedTime = 0;
    }
    
    /** Ends the timer's thread, for a timer that is no longer used. */
    public void Cancel()
    {
    	m_csTimer.cancel();
    }
    
    public float getAccumulatedTime()
    {
    	return m_fAccumulatedTime * m_fTimeRunSecond;
    }
    
    public interface IOnTimerListener
    {
		void onTimerListener();
	}
    
    public void setOnTimerListener(IOnTimerListener onTimerListener)
    {
    	this.onTimerListener = onTimerListener;
    }
    
	public void onTimerCallback()
	{
		if(onTimerListener != null)
		{
			onTimerListener.onTimerListener();
		}
	}
	
	public void setOpenTimerLog (boolean bIsOPenTimerLog)
	{
		m_bIsOPenTimerLog = bIsOPenTimerLog;
	}
	
	private IOnTimerListener onTimerListener;
	private float m_fAccumulatedTime;
	private float m_fTimeOutTime;
	private float m_fTimeRunSecond;
	private boolean m_bStartflag = false;
	/**
	 * The field initializer runs before either constructor body schedules the task on this timer.
	 */
	private Timer m_csTimer = new Timer();
	private String m_strTag = "Vigor.Timer";
	private boolean m_bIsOPenTimerLog = false;
}
