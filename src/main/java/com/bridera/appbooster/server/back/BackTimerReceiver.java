/*
 * Handles alarm broadcasts on a handler rather than inline. Alarm type 1002 posts a recommendation
 * task to the back proxy. Any other intent carrying a plugin id in its extras is forwarded to that
 * plugin: as a strong request to the fore plugin when p.r.tp is 0, or through dispatchBundle when
 * it is 1. The recommendation task reads the user's lock list from plugin 205 and passes it to
 * WupService.fetchUpdate. On result 0 it posts the returned recommendations, together with the
 * original list, back to plugin 205.
 */
package com.bridera.appbooster.server.back;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.tmsecure.common.ManagerFactory;
import com.bridera.appbooster.model.SWRecommandEntity;
import com.bridera.appbooster.model.UserAppModel;
import com.bridera.appbooster.server.base.PluginManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.lock.CountedItemList;
import app.lock.ItemInfo;
import app.lock.ItemList;
import app.lock.WupService;

public class BackTimerReceiver extends BroadcastReceiver {
    /**
     * The handler binds to the looper of the thread that constructs the receiver, and each
     * broadcast becomes a what-0 message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Intent intent = (Intent) msg.obj;
                if (intent != null) {
                    int id = intent.getIntExtra("ALARM_TYPE_KEY",
                            -1);
                    if (id == 1002) {
                        //execute recommand task.
                        String tag = "report!!!!" + new Date();
                        BackPiProxy.getInstance().postNamedTask(new RecommandLockTask(), "RecommandLockTaskRunner");
                    } else {
                        Bundle bd = intent.getExtras();
                        if (bd != null) {
                            int pid = bd.getInt("p.id", -1);
                            int rtp = bd.getInt("p.r.tp", -1);
                            bd.remove("p.id");
                            bd.remove("p.r.tp");
                            // A missing p.id drops the intent, and any p.r.tp other than 0 or 1
                            // also sends nothing.
                            if (pid != -1) {
                                bd.putInt("todo",
                                        273);
                                if (rtp == 0) {
                                    BackPiManager
                                            .getInstance()
                                            .sendStrongRequestToForePlugin(pid,
                                                    bd);
                                } else if (rtp == 1) {
                                    BackPiManager.getInstance()
                                            .dispatchBundle(-1, pid, rtp, bd,
                                                    new Bundle());
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The intent travels as the message object and is handled on a later turn of the handler's
        // looper, not inside onReceive.
        Message m = new Message();
        m.what = 0;
        m.obj = intent;
        mHandler.sendMessage(m);
    }

    /**
     * Runs on the proxy under the name "RecommandLockTaskRunner". Both dispatches use plugin 205
     * with type 0, and dest is read right after the first call, so the task relies on
     * dispatchBundle filling dest before returning.
     */
    private class RecommandLockTask implements Runnable {

        @Override
        public void run() {
            //get user lock software list.
            Bundle src = new Bundle();
            Bundle dest = new Bundle();
            src.putInt("todo", 13434891);
            BackPiManager.getInstance().dispatchBundle(-1, 205,
                    0, src, dest);

            ArrayList<UserAppModel> userLockSfts = dest
                    .getParcelableArrayList("key_user_app_list");

            // Only the package name and lock state of each user app are copied into the request
            // items.
            ArrayList<ItemInfo> l = new ArrayList<>();
            for (UserAppModel info : userLockSfts) {
                ItemInfo ii = new ItemInfo();
                String tag = "pkName:" + info.packageName + ", Locktype:" + info.lockState;
                ii.packageName = info.packageName;
                ii.lockState = info.lockState;
                l.add(ii);
            }
            ItemList itemList = new ItemList(l);
            // Acts as an out-parameter that fetchUpdate fills with the counted result list.
            AtomicReference<CountedItemList> ref = new AtomicReference<CountedItemList>();
            int result = ManagerFactory.getManager(WupService.class).fetchUpdate(itemList, ref);
            // Only a result code of 0 leads to posting recommendations; any other code ends the
            // task silently.
            if (result == 0) {
                List<SWRecommandEntity> list = new ArrayList<SWRecommandEntity>();
                // A null reference or null item list still sends an empty recommendation list with
                // the user list.
                List<ItemInfo> resultList = ref.get() == null ? null
                        : ref.get().items;
                if (resultList != null) {
                    for (ItemInfo ii : resultList) {
                        list.add(new SWRecommandEntity(ii.packageName,
                                ii.recommendReason));
                    }
                }

                Bundle src2 = new Bundle();
                Bundle dest2 = new Bundle();
                src2.putInt("todo",
                        13434892);
                src2.putParcelableArrayList("key_user_app_list", userLockSfts);
                src2.putParcelableArrayList(
                        "lock_package_recommand_list",
                        (ArrayList<SWRecommandEntity>) list);
                BackPiManager.getInstance().dispatchBundle(-1,
                        205, 0, src2, dest2);
            }
        }

    }
}
