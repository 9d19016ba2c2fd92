/*
 * Caches values under keys, each wrapped in a CacheObject stamped with its last access time. put
 * replaces an entry with a fresh stamp and get refreshes the stamp. Every operation, including the
 * sweep, locks on the inner LinkedHashMap. When a positive lifetime and a positive interval are
 * given, a daemon thread calls cleanup at each interval and drops entries idle for longer than the
 * lifetime.
 */
package com.fensaria.vigor;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class MemoryCacheMap<K, T>
{
    public final String TAG = "Vigor.MemoryCacheMap";
    public LoggerMessage m_csErrorLogger = null;

    // Time To Live Cache.
    private long lTimeToLive;
    private LinkedHashMap coobjCacheMap;

    protected class CacheObject{
        public long lLastAccessed = System.currentTimeMillis();
        public T objValue;

        protected CacheObject(T f_objValue){
            objValue = f_objValue;
        }
    }

    /**
     * The lifetime is given in seconds and kept in milliseconds. f_nMaxItems only sets the map's
     * initial capacity. With a zero lifetime or interval no sweeper starts, so entries stay until
     * removed.
     */
    public MemoryCacheMap(long f_lTimeToLive, final long f_lTimerInterval, int f_nMaxItems) {
        this.lTimeToLive = f_lTimeToLive * 1000L;

        coobjCacheMap = new LinkedHashMap(f_nMaxItems);
        if (lTimeToLive > 0 && f_lTimerInterval > 0){
            Thread thCleaner = new Thread(new Runnable() {
                public void run(){
                    while (true) {
                        try{
                            // An interrupt is caught and the loop goes on, so the sweeper runs for
                            // the life of the process.
                            Thread.sleep(f_lTimerInterval * 1000);
                        }catch (InterruptedException ex){
                            ex.printStackTrace();
                        }
                        cleanup();
                    }
                }
            });
            thCleaner.setDaemon(true);
            thCleaner.start();
        }
    }

    public void put(K f_objKey, T f_objValue){
        synchronized (coobjCacheMap){
            coobjCacheMap.put(f_objKey, new CacheObject(f_objValue));
        }
    }

    public T get(K f_objKey){
        synchronized (coobjCacheMap){
            CacheObject c = (CacheObject) coobjCacheMap.get(f_objKey);

            if (c == null)
                return null;
            else{
                // Each read restarts the idle clock, so a key read more often than the lifetime
                // never expires.
                c.lLastAccessed = System.currentTimeMillis();
                return c.objValue;
            }
        }
    }

    public void remove(K f_objKey)
    {
        synchronized (coobjCacheMap){
            coobjCacheMap.remove(f_objKey);
        }
    }

    public boolean containsKey(K f_objKey)
    {
        synchronized (coobjCacheMap){
            return coobjCacheMap.containsKey(f_objKey);
        }
    }

    public int size()
    {
        synchronized (coobjCacheMap) {
            return coobjCacheMap.size();
        }
    }

    public void cleanup()
    {
        long lNow = System.currentTimeMillis();

        synchronized (coobjCacheMap) {
            Iterator itMap = coobjCacheMap.keySet().iterator();
            while (itMap.hasNext()) {
                Object objKey = itMap.next();
                CacheObject c = (CacheObject) coobjCacheMap.get(objKey);
                Log.d(TAG, "objKey : " + objKey);
                // Example with a 60 s lifetime: an entry last read at t=0 is removed by the first
                // sweep run more than 60 s later. Removal goes through the iterator so the key set
                // can shrink during the walk.
                if (c != null && lNow > (lTimeToLive + c.lLastAccessed)) {
                    Log.d(TAG, "Delete!!! objKey : " + objKey);
                    itMap.remove();
                }
            }
        }
    }
}
