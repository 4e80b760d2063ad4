/*
 * Splash screen shown while the game loads. A 100 ms timer raises the shown percentage by 0.1, up
 * to 99.9. Once JsToJava's load-complete flag is seen, the screen shows 100% and closes 1.5 s
 * later. Load events from EventManager can raise the percentage and light one of three dots per
 * loading stage. A failed network check shows a one-time blocking dialog whose button exits the
 * app, and the flag it sets stops progress events from closing the screen.
 */
package com.zensatec.first;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LogoActivity extends BaseActivity implements EventInterface{
	
	private Timer timer=null;
	private TimerTask task=null;
	public int delayNumber = 0;
	public boolean isShowError = false;
	/**
	 * Shown percentage from 0 to 100, written on the UI thread by timer ticks, progress events and
	 * urlLoadFinished.
	 */
	public float progress = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState){
    	
        super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.activity_logo);
    	EventManager.getInstance().addListener(this);  //加入事件管理器监听
    	
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //设置应用程序常亮
        
        isShowError = false;
        
        delayNumber = 0;
	    //创建计时器  
        timer = new Timer(true);  
        task = new TimerTask(){  
            public void run(){  
                //更新进度条百分比
            	 updateProgress();
            }  
        };
        //时间设置 
        //delay(long delay)      表示delay毫秒后执行
        //period(long period)    表示每隔period毫秒执行一次
        timer.schedule(task, 0, 100);   
        
        updateVersion();
        
        checkNetWork();
    }
	
	
	public void handleEvent(final EventEntity entity){
		
		this.runOnUiThread(new Runnable(){
			
			public void run(){
				
				try {
					if (entity.name == EventEntity.Event_Git_Load){
						
						TextView tv_point1 = LogoActivity.this.findViewById(R.id.tv_point1);
						TextView tv_point2 = LogoActivity.this.findViewById(R.id.tv_point2);
						TextView tv_point3 = LogoActivity.this.findViewById(R.id.tv_point3);
						
						tv_point1.setTextColor(Color.WHITE); 
						tv_point2.setTextColor(Color.WHITE);
						tv_point3.setTextColor(Color.WHITE);
						
						// All three dots are reset to white, then the one matching value 0, 1 or 2
						// is lit; any other value leaves all three white.
						if(entity.value == 0)
							tv_point1.setTextColor(Color.YELLOW);
						else if(entity.value == 1)
							tv_point2.setTextColor(Color.YELLOW);
						else if(entity.value == 2)
							tv_point3.setTextColor(Color.YELLOW);
					}
					else if (entity.name == EventEntity.Event_Game_Load) {
						
						TextView tv_point4 = LogoActivity.this.findViewById(R.id.tv_point4);
						TextView tv_point5 = LogoActivity.this.findViewById(R.id.tv_point5);
						TextView tv_point6 = LogoActivity.this.findViewById(R.id.tv_point6);
							
						tv_point4.setTextColor(Color.WHITE); 
						tv_point5.setTextColor(Color.WHITE);
						tv_point6.setTextColor(Color.WHITE);
							
						if(entity.value == 0)
							tv_point4.setTextColor(Color.YELLOW);
						else if(entity.value == 1)
							tv_point5.setTextColor(Color.YELLOW);
						else if(entity.value == 2)
							tv_point6.setTextColor(Color.YELLOW);
					}
					else if (entity.name == EventEntity.Event_Load_Finished){
						//加载完成事件无需处理
					}
					else if (entity.name == EventEntity.Event_Load_Progress){
						
						if( MainActivity.WaitLoadNotice == true)
						{
							// While MainActivity.WaitLoadNotice is true, progress events are
							// ignored entirely.
							return;
						}
						
						// Keeps progress from going down: an event carrying 30 after 45.5 leaves
						// 45.5 on screen.
						if(entity.value > progress){
							progress = entity.value;
						}
						
						TextView tv_load2 = LogoActivity.this.findViewById(R.id.tv_load2);
						tv_load2.setText(progress+"%");   //刷新显示
						
						// Closing uses the event's own value and is skipped once an error dialog
						// has set showError.
						if(entity.value >= 100 && showError == false){
							
							finishLogoActivity();
						}
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	
    //Logo完成，关闭Logo界面
	public void finishLogoActivity(){
		
		// Non-daemon one-shot timer; its task cancels the timer so the timer's thread ends after
		// running.
		final Timer closeTimer = new Timer();
		TimerTask task = new TimerTask() {
         	
        	@Override
        	public void run() {
        	   closeTimer.cancel();
                
        	   // Progress is checked again on the timer thread after the 1.5 s delay; the activity
        	   // is removed from MyApplication's list and finished only if progress is still at
        	   // 100.
        	   if (progress >= 100f){
        		   
        		   MyApplication.getInstance().removeActivity(LogoActivity.this); 
        		   LogoActivity.this.finish();
        	   }
           }
        };
         
        closeTimer.schedule(task, 1500);
	}
	
    //初始化版本号
	public void updateVersion()
    {
	    TextView ver = findViewById(R.id.tv_version);
	    ver.setText("v "+Utils.getPackageVersionName(this));
	    
    }
	
	
	
	//检测网络
	public void checkNetWork()
	{

		// Quick connectivity check on the calling thread; with no connection the error shows and
		// the ping is skipped.
		if (!Utils.isNetConnection(this))
		{
			showError();
			return;
		}
		
        //使用多线程处理ping
		new Thread(new Runnable(){
			public void run(){
				
		        if(!Utils.pingIpAddress()){
		        	
		        	runOnUiThread(new Runnable(){
		        		public void run() {
		        			
		        			showError();
		        		}
                    });
		        }
			}
		}).start();
	}
	
	
	//显示错误信息
	public void showError()
	{		
		if(isShowError == true){
			
			return;
		}
		
		displayError("",getResources().getString(R.string.network_failure),getResources().getString(R.string.ok),true);
		isShowError = true;
		// Also sets BaseActivity's flag, which stops progress events and check from closing the
		// screen.
		showError = true;
	}
	
	//URL加载完成
	public void urlLoadFinished() {
		
		// Setting 100 here is what lets the delayed task in finishLogoActivity finish the
		// activity.
		progress = 100.0f;
		TextView tv_load2 = LogoActivity.this.findViewById(R.id.tv_load2);
		tv_load2.setText("100%");   //刷新显示
		finishLogoActivity();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Stops the progress timer and unregisters from EventManager so that no later tick or
			// event touches a destroyed activity; errors are ignored.
			cancelTimer();
			EventManager.getInstance().removeListener(this);
		} catch (Exception e) {
			
		}
	}
	
    //检测地址是否完成
    public void check()
    {
          try {
        	  
        	  runOnUiThread(new Runnable(){

        		  @Override
        		  public void run(){
        		  
        			  // Takes MainActivity.LOAD_PROGRESS capped at 100, or 100 outright once
        			  // MainActivity.LOAD_FINISHED is set, and shows it as a whole percentage.
        			  delayNumber = MainActivity.LOAD_PROGRESS;
        			  if(delayNumber >= 100f){
        				  delayNumber = 100;
        			  }
        			  if(MainActivity.LOAD_FINISHED){
        				  delayNumber = 100;
        			  }
        			  TextView tv_load2 = LogoActivity.this.findViewById(R.id.tv_load2);
        			  tv_load2.setText(Integer.toString(delayNumber)+"%");
        		  }
        	  });
		 } catch (Exception e) {
			 e.printStackTrace();
		} 	 
         try {
			  // This runs right after posting, so delayNumber holds what the last completed
			  // UI-thread update stored, not necessarily this call's value.
			  if((delayNumber >= 100f && showError == false))
			  {	  
				  cancelTimer();
			  }
		 } catch (Exception e) {
			 e.printStackTrace();
		} 
    }
    
    
    //更新加载进度
    public void updateProgress(){
    	 
    	 try {
        	  this.runOnUiThread(new Runnable(){
        		  @Override
        		  public void run(){
        			  
                      //进度完成，取消计时器 和更新索引
        			  if( JsToJava.LoadComplete )
        			  {							
        				  cancelTimer();
        				  
        				  urlLoadFinished();
        				  
        				  return;
        			  }
        			  
        			  // Holds the climb at 99.9, so only a real completion shows 100.
        			  if(progress >= 99.9){
        				  
        				  return;
        			  }
        			  
        			  progress = progress + 0.1f;
        			  // Rounds to one decimal to remove float drift from repeated 0.1 additions,
        			  // so 0.3000001 becomes 0.3.
        			  progress  = (float)Math.round(progress*10)/10; //保留一位
        			  TextView tv_load2 = LogoActivity.this.findViewById(R.id.tv_load2);
        			  tv_load2.setText(Float.toString(progress)+"%");   //刷新显示
        		  }
        	  });
		 } catch (Exception e) {
			 e.printStackTrace();
		} 
    }
    
    //关闭计时器
    public void cancelTimer(){
        try { 
       	     if (timer != null) {
       	        timer.cancel();
       	     } 
       	} catch (Exception e) {
       		e.printStackTrace();
       	}
    }
    
    @Override
    public  void displayError(final String title,final String message,final String lable,final boolean exit) {
    	
		runOnUiThread(new Runnable() {
		public void run() {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(LogoActivity.this);
				builder.setMessage(message);
				builder.setTitle(title);
				// Not cancelable, so back or an outside tap cannot dismiss it; when exit is true,
				// the button calls MyApplication's exit.
				builder.setCancelable(false);
				builder.setPositiveButton(lable,
						new android.content.DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {
							dialog.dismiss();
							if(exit)
								MyApplication.getInstance().exit();
							}
				});
				builder.create();
				builder.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		});
	}
}
