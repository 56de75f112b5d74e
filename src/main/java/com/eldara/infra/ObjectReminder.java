/*
 * Repeats pending objects through the remind event until they are removed. Each object is stored
 * under a key with a reminder interval in milliseconds, and a thread started by the constructor
 * scans all entries about every 100 ms. When an entry's age exceeds its interval, the thread fires
 * remind with the object and restarts that entry's timer. lock guards sentMessages between that
 * thread and addMessage, getObject and removeMessage, and keys queued in toBeRemoved are removed
 * by the thread after each scan.
 */
package com.eldara.infra;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ObjectReminder implements Serializable{

    //this value will periodically be modified
    public transient HashMap<String, ObjectHolder> sentMessages = new HashMap<>();
    public LinkedList<String> toBeRemoved = new LinkedList<>();
    public transient EldaraCustomEvent<Object> remind = new EldaraCustomEvent<>();

    private transient Thread thd;
    private Lock lock = new ReentrantLock();


    public ObjectReminder() {
        makeThread();
        thd.start();
    }

    private void makeThread() {
        thd = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    lock.lock();
                    try {
                    for(ObjectHolder holder: sentMessages.values()) {
                        // Example: an entry added at t=0 with remindTime 3000 fires on the first
                        // scan after 3000 ms, about 3000 to 3100 ms given the 100 ms sleep, then
                        // roughly every 3000 ms after that; an age of exactly 3000 does not fire.
                        if(System.currentTimeMillis() - holder.startTime > holder.remindTime) {
                            // Listeners run synchronously on this thread while lock is held, so a
                            // slow listener delays callers of addMessage, getObject and
                            // removeMessage.
                            remind.fire(holder.obj);
                            holder.startTime = System.currentTimeMillis();
                        }
                    }
                    } finally {
                        lock.unlock();
                    }
                    while(toBeRemoved.size()>0){
                        removeMessage(toBeRemoved.pop());
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception k) {
                    }
                }
            }
        });
    }

    public Object getObject(String qos){
        lock.lock();
        Object hold = sentMessages.get(qos)!=null ? sentMessages.get(qos).obj : null;
        lock.unlock();
        return hold;
    }

    /**
     * Re-adding an existing key replaces its holder and restarts its timer.
     */
    public void addMessage(String qos, Object obj, int remindTime) {
        lock.lock();
        sentMessages.put(qos, new ObjectHolder(obj,remindTime));
        lock.unlock();
    }

    public void removeMessage(String qos) {
        lock.lock();
        sentMessages.remove(qos);
        lock.unlock();
    }

    class ObjectHolder {
        int remindTime;
        public long startTime = System.currentTimeMillis();
        public Object obj;
        ObjectHolder(Object obj, int remindTime) {
            this.remindTime = remindTime;
            this.obj = obj;
        }
    }


}
