package com.ixtavio.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PersistentMapCache
{
    public class CacheWriter {
        public void save()
        {
            lock.readLock().lock();
            ObjectOutputStream objectOutputStream = null;
            OutputStream outputStream = null;
            File cacheDir ;
            File cacheFile;
            try {
                if (context != null) {
                    outputStream = context.openFileOutput(CACHE_FILE_NAME, 0);
                } else {
                    if (Environment.getExternalStorageState().equals(
                            StringDecoder.decode("")
                    )) {
                        File externalRoot = Environment.getExternalStorageDirectory();
                        cacheDir = new File(externalRoot.getCanonicalPath() + EXTERNAL_CACHE_DIR);
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        cacheFile = new File(cacheDir.getCanonicalPath()
                                + File.separator + EXTERNAL_CACHE_FILE_NAME);
                        if (!externalRoot.exists()) {
                            externalRoot.mkdirs();
                        }
                        outputStream = new FileOutputStream(cacheFile);
                    }
                }
                objectOutputStream = new ObjectOutputStream(outputStream);
                objectOutputStream.writeObject(cache);
            } catch (Throwable th) {
            } finally {
                try {
                    if (objectOutputStream != null) {
                        objectOutputStream.close();
                    } else if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Throwable th) {
                }

            }
            lock.readLock().unlock();


            // 所有写操作完成后，释放写锁
            lock.writeLock().unlock();
        }
    }
    public static final String EXTERNAL_CACHE_FILE_NAME = StringDecoder.decode("");
    public static final String CACHE_FILE_NAME = StringDecoder.decode("");
    public static final String EXTERNAL_CACHE_DIR = StringDecoder.decode("");

    public HashMap<String, String> cache;
    public Context context = null;
    public ReentrantReadWriteLock lock;

    public PersistentMapCache()
    {
        cache = new HashMap<String, String>();
        lock = new ReentrantReadWriteLock();
        loadFromExternalStorage();
    }

    public PersistentMapCache(Context context)
    {
        this.context = context;
        cache = new HashMap<String, String>();
        lock = new ReentrantReadWriteLock();
        loadFromContext();
    }

    public static HashMap<String, String> readMap(File cacheFile) {
        InputStream inputStream = null;
        ObjectInputStream objectStream = null;
        try {
            inputStream = new FileInputStream(cacheFile);
            objectStream = new ObjectInputStream(inputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name);
                    }
                    return super.resolveClass(desc);
                }
            };
            Object obj = objectStream.readObject();
            if (obj != null && (obj instanceof HashMap)) {
                return (HashMap<String, String>) obj;
            }
            try {
                objectStream.close();
                return null;
            } catch (IOException e) {
                return null;
            }
        } catch (Throwable th) {
            return null;
        } finally {
            try {
                if (objectStream != null) {
                    objectStream.close();
                } else if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e2) {
            }
        }
    }

    public void loadFromContext()
    {
        cache = null;
        long startMs = System.currentTimeMillis();
        File cacheFile;
        cacheFile = context.getFileStreamPath(CACHE_FILE_NAME);

        lock.writeLock().lock();
        try {
            cache =   readMap(cacheFile);
            if (cache == null) {
                cache = new HashMap<String, String>();
            }
        } catch (Exception e) {
        } finally {
            lock.writeLock().unlock();
        }
        startMs = System.currentTimeMillis();

    }

    public void loadFromExternalStorage()
    {
        cache = null;
        long startMs = System.currentTimeMillis();
        if (Environment.getExternalStorageState().equals(StringDecoder.decode(""))) {
            try {
                File externalRoot = Environment.getExternalStorageDirectory();
                File cacheDir = new File(externalRoot.getCanonicalPath() + EXTERNAL_CACHE_DIR);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                File cacheFile = new File(cacheDir.getCanonicalPath() + File.separator + EXTERNAL_CACHE_FILE_NAME);
                lock.writeLock().lock();
                cache =  readMap(cacheFile);
                if (cache == null) {
                    cache = new HashMap<String, String>();
                }
            } catch (Exception e) {
            } finally {
                lock.writeLock().unlock();
            }
            startMs = System.currentTimeMillis();
        }
        if (cache == null) {
            cache = new HashMap<String, String>();
        }
    }



    public class ReadLockHandle {

        public String get(String key) {
            return cache.get(key);
        }

        public void unlock() {
            lock.readLock().unlock();
        }
    }

    public ReadLockHandle readLock() {
        lock.readLock().lock();
        return new ReadLockHandle();
    }
}
