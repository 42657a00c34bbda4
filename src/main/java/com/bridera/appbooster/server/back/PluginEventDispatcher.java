/*
 * Records, per action code, which plugins asked for that action and how each wants it delivered,
 * then fans events out to them. pendingEvents maps an action to a plugin-id-to-type map and is
 * guarded by its own lock. dispatchEvent queues events on handler, which runs on the looper of the
 * thread that built the dispatcher. dispatchNow delivers on the calling thread. Both go through
 * deliverEvent, which passes type 1 to the loaded plugin and type 0 to the engine with the plugin
 * id attached.
 */
package com.bridera.appbooster.server.back;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.bridera.appbooster.server.base.PluginEntry;
import com.bridera.appbooster.server.base.PluginManager;

/**
 *
 * desc : 后台事件派发器，会把事件交给所有注册并符合要求的插件
 *
 */
public class PluginEventDispatcher {

    private Handler handler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                {
                    Bundle data = msg.getData();
                    deliverEvent(data);
                }
                break;
            }
        }
    };

    protected SparseArray<SparseArray<Integer>> pendingEvents = new SparseArray<>();

    //注册来自插件的监听事件，只接受(257, 291)范围内的action，否则返回-9
    public int register(int todo, int pluginid, int type) {
        // Both bounds are exclusive: 258 through 290 are accepted, while 257 and 291 return -9.
        if(todo <= 257 || todo >= 291){
            return -9;
        }

        synchronized (pendingEvents) {
            SparseArray<Integer> events = pendingEvents.get(todo);
            if (events == null) {
                events = new SparseArray<>();
            }
            // A second register by the same plugin for the same action replaces its type.
            events.put(pluginid, type);
            pendingEvents.put(todo, events);

            //对这两个特殊的Action，立即把已保存的事件发送给新注册这个action的插件
            if(todo == 279){
                Intent intent = HostBroadcastReceiver.getLastBatteryIntent();
                if(intent != null){
                    Bundle b = new Bundle();
                    b.putParcelable("ret",intent);
                    // The replay goes through dispatchEvent, so it is queued and reaches every
                    // plugin registered for this action, not only the new one.
                    dispatchEvent(todo,b);
                }
            }else if(todo == 285){
                Intent intent = BackEngine.getLastIntent();
                if(intent != null){
                    Bundle b = new Bundle();
                    b.putParcelable("ret",intent);
                    dispatchEvent(todo,b);
                }
            }
        }
        return 0;
    }

    //反注册来自插件的监听事件
    public int unregister(int todo, int pluginid, int type){
        synchronized (pendingEvents) {
            SparseArray<Integer> events = pendingEvents.get(todo);
            if (events != null) {
                int curType = events.get(pluginid,-1);
                // Removal needs the stored type to match; a wrong type or an unknown plugin leaves
                // the map as it was and still returns 0.
                if(curType == type){
                    events.remove(pluginid);
                }

                pendingEvents.put(todo, events);
            }
        }
        return 0;
    }

    //发送派发事件
    public void dispatchEvent(int todo, Bundle b) {
        if(b == null){
            b = new Bundle();
        }
        // Writes into the caller's bundle; deliverEvent reads the action back from this key.
        b.putInt("todo",todo);
        sendToHandler(b);
    }

    //把事件放到消息队列中消费
    public void sendToHandler(Bundle b){
        Message message = Message.obtain();
        message.what = 0;
        message.setData(b);
        handler.sendMessage(message);
    }

    public void dispatchNow(int todo, Bundle b) {
        if(b == null){
            b = new Bundle();
        }
        b.putInt("todo",todo);
        // Runs deliverEvent at once on the calling thread instead of waiting for handler's looper.
        deliverEvent(b);
    }

    //开始派发事件给插件或是返回给主框，由各插件自己处理
    private void  deliverEvent(Bundle data){
        if(data != null){
            // A bundle without the key reads 0, which register never accepts, so nothing is
            // delivered.
            int todo = data.getInt("todo");
            SparseArray<Integer> pis = null;
            synchronized (pendingEvents) {
                SparseArray<Integer> events = pendingEvents.get(todo);

                if(events != null){
                    // Copying the registrations lets the callbacks below run outside the lock, so
                    // a callback may register or unregister without altering this loop.
                    pis = new SparseArray<>();
                    int size = events.size();
                    for(int i = 0;i < size;i++){
                        int pid = events.keyAt(i);
                        pis.put(pid,events.valueAt(i));
                    }
                }
            }

            if(pis != null){
                int size = pis.size();
                for(int i = 0; i < size; i++){
                    int pid = pis.keyAt(i);
                    int type = pis.valueAt(i);
                    // Types other than 1 and 0 are skipped.
                    if(type == 1){
                        notifyPlugin(pid, data);
                    }else if (type == 0){
                        sendToEngine(pid, data);
                    }
                }
            }
        }
    }

    //发送事件给指定插件
    private void notifyPlugin(int pluginid, Bundle data) {
        PluginManager pluginManager = BackPiManager.getInstance();
        PluginEntry loadedPlugin = pluginManager.getLoadedPlugin(pluginid);
        if(loadedPlugin != null) {
            loadedPlugin.sdkInfo.handleCommand(data, new Bundle());
        }
    }

    //发送事件给主框
    private void sendToEngine(int pluginid, Bundle data){
        // The same bundle is reused for every recipient, so recipients after this one also see
        // this p.id.
        data.putInt("p.id",pluginid);
        BackEngine.getInstance().callBackRemoteMethod(4101, data, null);
    }
}
