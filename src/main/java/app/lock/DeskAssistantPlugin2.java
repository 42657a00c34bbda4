/*
 * Turns host commands into messages on a main-looper Handler, which shows, hides and rebuilds the
 * desk assistant window, passes safety and traffic status to it and relays notifier requests.
 * Loading runs in order. onAttach records a host-driven attach (state 1) or another attach (state
 * 2). setHost then stores the singleton and posts a background task that imports data and settings
 * in state 1 only, and then sends message 80. Until message 80 sets the state to 3, every other
 * message is put back on the queue every 200 ms. onDestroy unbinds the plugins bound at ready time
 * and tears the window down.
 */
package app.lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridera.appbooster.plugin.deskassistant.model.SafeStatus;
import com.bridera.appbooster.plugin.ud.deskassistant.window.DeskAssistantWindow;
import com.bridera.appbooster.plugin.ud.deskassistant.window.MiniWindow;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.PluginContext2;

import java.util.ArrayList;
import java.util.List;

public class DeskAssistantPlugin2 extends AbsPluginInstance {
	
	private final String TAG = "PiDeskAssistantUD";
	
	/**
	 * Set in setHost; getInstance returns null before that, which sendViewId and the ready message
	 * rely on not happening.
	 */
	private static DeskAssistantPlugin2 sInstance = null;
	
	private DeskAssistantWindow window = null;
	
	private Handler mHandler;

	/**
	 * 0 when setHost ran without onAttach, 1 or 2 from onAttach, 3 once message 80 has been
	 * handled; only state 3 lets other messages through.
	 */
	private int mLoadState;
	
	public static synchronized DeskAssistantPlugin2 getInstance() {
		return sInstance;
	}
	
    public PluginContext2 getPluginContext() {
        return host;
    }
    
	/**
	 * 桌面悬浮助手显示和隐藏监听
	 */
	public interface VisibilityListener {
		public void onShow();
		public void onHide();
	}
	
	public interface ConfirmListener {
		public void onDeskNow();
	}
	
	private List<VisibilityListener> listeners = new ArrayList<DeskAssistantPlugin2.VisibilityListener>();
	
	/**
	 * Duplicates are skipped, so each listener gets one onShow or onHide per message 1 or 2.
	 */
	public void addListener(VisibilityListener l) {
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}
	}
	
	public void removeListener(VisibilityListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}
	
	/**
	 * 安全状态
	 */
	public int safeLevel = -1;
	
	public DeskAssistantPlugin2() {
		mHandler = new Handler(getApplicationContext().getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any message other than 80 that arrives before ready is deferred. Queued messages
				// with the same what are removed and a copy of this one is re-sent after 200 ms,
				// repeating until the state reaches 3. A copy is needed because the looper
				// recycles msg once this method returns.
				if (mLoadState != 3
		                && msg.what != 80) {  //在未ready的时候收到的信息，做缓存处理
		            String log = "not ready, resend delay, msg.what = " + msg.what;
		           
		            removeMessages(msg.what);
		            sendMessageDelayed(
		                    Message.obtain(msg), 200);
		            return;
		        }

				switch (msg.what) {
				case 1: {
					for (VisibilityListener l : listeners) {
						l.onShow();
					}
					break;
				}

				case 2: {
					for (VisibilityListener l : listeners) {
						l.onHide();
					}
					break;
				}

				case 80: {
					onPluginReady();
					mLoadState = 3;
					getInstance().onReady();
					break;
				}

				// arg1 picks the step. 1 hides the window and queues arg1 2 one second later. 2
				// shows it with updateVisibility true. Any other value, such as the arg1 0 from
				// command 7995393, shows it with updateVisibility false. From onPluginReady the
				// window thus appears about 4 seconds after ready.
				case 3: {
					// Fetched here the first time and again after recreateWindow or onDestroy has
					// set the field back to null.
					if (window == null) {
						window = DeskAssistantWindow.getInstance();
					}
					
					if (msg.arg1 == 1) {
						window.setVisible(false);
						window.updateVisibility(false);
						//延迟1秒钟再显示
						Message delayMsg = Message.obtain();
						delayMsg.what = 3;
						delayMsg.arg1 = 2;
						mHandler.sendMessageDelayed(delayMsg, 1000);
					} else if (msg.arg1 == 2) {
						window.setVisible(true);
						window.updateVisibility(true);
					} else {
						window.setVisible(true);
						window.updateVisibility(false);
					}
					break;
				}

				case 7: {
					recreateWindow();
					break;
				}

				case 4: {
							
					// Traffic updates are dropped while no window exists.
					if (window != null) {
						window.notifyTrafficStatus(msg.arg1);
					}
							
					break;
				}

				case 5: {
					break;
				}

				case 6: {
					//收到安全信息，然后显示在桌面精灵上
					handleSafeStatus(msg);

					break;
				} 
				
				case 32: {
					NotificationCenter.getInstance().handleRequest(
                            8024074,
                            new Bundle(), new Bundle());
					break;
				}

				default:
					break;
				}
			}
		};
	}
	
	@Override
	public void onAttach(PluginContext2 pluginContext, boolean calledFromHost) {
		super.onAttach(pluginContext, calledFromHost);
		
		if (calledFromHost) {
			// 1 marks a host-driven attach; only in that state does setHost import data and
			// settings.
			mLoadState = 1;
		} else {
			mLoadState = 2;
		}
	}
	
	@Override
	public void setHost(PluginContext2 pluginContext) {
		super.setHost(pluginContext);

		sInstance = this;
		
		PluginInstance.getInstance().attach(pluginContext);
		
		// Without a prior onAttach the state becomes 0, which skips the import but still leads to
		// message 80.
		if (1 != mLoadState && 2 != mLoadState) {
			mLoadState = 0;
		}
		// Captured before posting, so the task sees the state as it was when setHost ran, even if
		// the field changes later.
		final int initialState = mLoadState;

		getTaskExecutor().postNamedTask(new Runnable() {

			@Override
			public void run() {
				if (2 == initialState
						|| 1 == initialState) {
					if (1 == initialState) {
						new DataImporter().importData();
						DeskAssistantSettings.getInstance().importFromDao();
					}
				}
				
				// Sent from the background thread; the handler runs onPluginReady and the state
				// change on the main looper.
				mHandler.sendEmptyMessage(80);
			}
			
		}, "PiDeskAssistantUD-1");
	}
	
	/**
	 * Binds 275, 276 and 290, the codes handleCommand turns into messages 1, 2 and 7. If the desk
	 * window setting is on, it also schedules the window's first appearance.
	 */
	private void onPluginReady() {
		bindPlugin(275);
		bindPlugin(276);
		bindPlugin(290);
        
		if (DeskAssistantSettings.getInstance().isDeskAssisWindow()) {
			Message msg = Message.obtain();
			msg.what = 3;
			msg.arg1 = 1;
			mHandler.sendMessageDelayed(msg, 3000);
		}
		
		bindPlugin(265);
		bindPlugin(264);
		bindPlugin(284);
	}
	
	@Override
	public void onDestroy() throws Exception {
		unbindPlugin(275);
		unbindPlugin(276);
		unbindPlugin(290);
		//如果处于显示状态，销毁悬浮窗
		if (window != null) {
			window.destroy();
			window = null;
			DeskAssistantWindow.release();
		}
		
		if (mHandler != null) {
			// Drops a queued 32 so it cannot call the notifier after the teardown requests below,
			// and queued 3 and 7 so no window is created again after teardown.
			mHandler.removeMessages(32);
			mHandler.removeMessages(3);
			mHandler.removeMessages(7);
		}
		
        NotificationCenter.getInstance().handleRequest(
                8024075, new Bundle(),
                new Bundle());

		NotificationCenter.getInstance().handleRequest(
                8024076, new Bundle(),
                new Bundle());
		
		unbindPlugin(265);
		unbindPlugin(264);
		unbindPlugin(284);
		
		PluginInstance.resetInstance();
		
		super.onDestroy();
	}
	
    @Override
    public int handleCommand(Bundle request, Bundle bundle) {
        // Returns -3 when either bundle is missing, 0 for each code handled below, and -4 for
        // unknown codes. Codes passed to the notifier return the notifier's own result.
        if (null == request || null == bundle) {
            return -3;
        }

        int ret = -4;
        
        int todo = request.getInt("todo");
        
        switch (todo) {
            case 264:
            case 265:
                
                NotificationScheduler.getInstance().enqueue(request);
                ret = 0;
                break;
                
            case 278:
            	ret = 0;
            	break;
                
            case 7995401:
            	showConfirmDialog(request);
            	ret = 0;
            break;
           
        case 7995393:
            // No arg1 is set, so message 3 arrives with arg1 0 and shows the window without the
            // hide-then-show step.
            mHandler.sendEmptyMessageDelayed(3, 300);
            ret = 0;
            break;

        case 7995396:
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = request;
            mHandler.sendMessage(msg);
            ret = 0;
            break;

        case 7995398:
            msg = Message.obtain();
            msg.what = 4;
	    msg.arg1 = 0;
            mHandler.sendMessage(msg);
            ret = 0;
            break;

        case 7995397:
	    msg = Message.obtain();
	    msg.what = 6;
	    msg.obj = request;
	    mHandler.sendMessage(msg);
	    ret = 0;
            break;
        case 7995400:
            ret = 0;
            try {
                String log = "request: delete activity by id: " + request.getString("activityid");
            } catch (Exception e) {
                // ignored
            }
            break;
        case 275:
	    // Listeners are called on the main looper, not on the caller's thread.
	    mHandler.sendEmptyMessage(1);
	    ret = 0;
	    break;
        case 276:
	    mHandler.sendEmptyMessage(2);
	    ret = 0;
            break;
        case 290:
            mHandler.sendEmptyMessage(7);
            ret = 0;
            break;
        case 7536897:
        	ret = 0;
        	break;
        case 7536900:
       		ret = 0;
       	break;
       case 284: {
    					
    		// Request 8024077 is sent only when the intent under "ret" has data whose string form
    		// equals the package URI checked below.
    		Intent intent = request.getParcelable("ret");
    				
    	    if (intent != null 
    	            && intent.getData() != null
    	            && "package:com.bridera.appbooster".equals(intent.getData().toString())) {
    	        NotificationCenter.getInstance().handleRequest(8024077, new Bundle(), new Bundle());
    	    }           
	}	
            	ret = 0;
        	break;
        	
       case 8024320: {
           boolean pass = request.getBoolean("action.pass");
           String pkgName = request.getString("pkg.name");
           int source = request.getInt("source");
           // true advances the scheduler entry for this package and source; false cancels it.
           if (pass) {
               NotificationScheduler.getInstance().advance(pkgName, source);
           } else {
               NotificationScheduler.getInstance().cancel(pkgName, source);
           }
       }
               ret = 0;
               break;
       case 8028161:
    	   List<String> list = AssistantConfigManager.getInstance().getPackageNames();
    	   // Each name is followed by ";", so ["a", "b"] becomes "a;b;", and a null or empty list
    	   // gives an empty string in the reply.
    	   StringBuilder builder = new StringBuilder();
    	   if (list != null) {
    		   for (String item: list) {
    			   builder.append(item);
    			   builder.append(";");
    		   }
    	   }
    	   bundle.putString("appassistant_pkg_list", builder.toString());
    	   ret = 0;
    	   break;
    	   
       case 8028162:
    	   String strList = request.getString("appassistant_pkg_list");
    	   // String.split drops trailing empty strings, so "a;b;" from the export above gives
    	   // ["a", "b"].
    	   String[] arrStr = strList.split(";");
    	   AssistantConfigManager.getInstance().savePackageNames(arrStr);
    	   ret = 0;
    	   break;
       // For example, 8024074 lies strictly between 8024064 and 8028159 and goes to the notifier,
       // while 8028161 is outside and handled above.
       default:
           // requests in this range are handled by the notifier
           ret = todo > 8024064 && todo < 8028159
                   ? NotificationCenter.getInstance().handleRequest(todo, request, bundle)
                   : -4;
           break;
        }
        return ret;
    }
    
	/**
	 * Must run after setHost, because getInstance is null before then.
	 */
	public static void sendViewId(int viewId){
		Bundle viewSet = new Bundle();
		viewSet.putInt("todo", 7929864);
	    viewSet.putInt("VIEW_ID_KEY", viewId);
	    
		DeskAssistantPlugin2.getInstance().sendToHostAsync(121, viewSet, new Bundle());
	}

	/**
	 * Destroys any current window, then schedules message 3 with arg1 1 after 500 ms. The new
	 * window is therefore hidden first and shown about 1.5 seconds after this call.
	 */
	private void recreateWindow() {
		if (window != null) {
			window.destroy();
			window = null;
			DeskAssistantWindow.release();
		}

		Message msg = Message.obtain();
		msg.what = 3;
		msg.arg1 = 1;
		mHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * 处理安全状态
	 */
	private void handleSafeStatus(Message msg) {
		// A message without a bundle is ignored; safeLevel keeps its last value.
		if (msg.obj != null) {
			Bundle bundle = (Bundle) msg.obj;
			SafeStatus sacfeStatus = bundle
					.getParcelable("key_safe_status");

			// Both safeLevel and the rocky status come from statusLevel.
			safeLevel = sacfeStatus.statusLevel;
			int rockyStatus = MiniWindow.safeLevel2RockyStatus(sacfeStatus.statusLevel);


			// Safe-status updates reach the window only while one exists.
			if (window != null) {
				window.notifySafeStatus(rockyStatus);
			}
		}
	}
	
	/**
	 * Waits until the desk is in front, then asks the host to show the confirm dialog.
	 */
	private void showConfirmDialog(
			Bundle b) {
		final String activityid = b.getString("activityid");
		final String url = b.getString("url");
		final DeskAssistantWindow.TopTaskListener topTaskListener = DeskAssistantWindow.getInstance()
				.getTopTaskListener();
		// Without a top-task listener the request is dropped and no event is sent.
		if (topTaskListener != null) {
			topTaskListener.setCallback(new ConfirmListener() {

				@Override
				public void onDeskNow() {
					// Clears itself before sending, so a later switch to the desk does not send
					// the event again.
					topTaskListener.setCallback(null);
					Bundle bundle = new Bundle();
					bundle.putString("activityid", activityid);
					bundle.putString("url", url);
					DeskAssistantPlugin2.getInstance().sendEvent(
							7929860, bundle);
				}

			});
		}
	}
}
