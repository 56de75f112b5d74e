/*
 * Keeps a string-keyed map of values persisted as one serialized HashMap in an app-private file,
 * reached through a process-wide instance. init must run before getInstance, and the constructor
 * creates the file if it is absent. put and get each hold putGetLock for a whole cycle: put
 * reloads the map from the file, adds the entry and rewrites the whole file, while get reloads the
 * file and looks the key up. read and write replace or serialize the shared store field, each
 * under its own lock.
 */
package com.eldara.infra;

import android.content.Context;
import android.util.Log;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataStore{

    /**
     * Created once by init; later init calls are ignored, along with their context.
     */
    private static DataStore instance = null;

    /**
     * Set by the constructor; getInstance uses it to tell whether init has run.
     */
    private static Context context;

    private String filename = null;
    private FileOutputStream fout = null;
    private FileInputStream fis = null;

    /**
     * In-memory copy that each successful read replaces, so only entries saved by write survive
     * the next read.
     */
    private HashMap<String, Object> store = new HashMap();
    private Lock ReadLock = new ReentrantLock();
    private Lock WriteLock = new ReentrantLock();

    /**
     * Keeps put's read, add and write together, so two concurrent puts can't both load the same
     * file and lose one entry.
     */
    private Lock putGetLock = new ReentrantLock();


    private DataStore(Context context, String filename) {
        this.context = context;
        this.filename = filename;
        Log.d("datastore", "Datastore initialized with filename:"+ this.filename);
        try {
            // Append mode creates an empty file when it is missing without truncating an existing
            // one; read then hits EOF on that empty file and starts with an empty map.
            FileOutputStream f =  context.openFileOutput(this.filename, Context.MODE_APPEND);
            f.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private DataStore(Context context) {
        this(context, "quark");
    }

    public static void init (Context context) {
        if(instance == null) {
            instance = new DataStore(context);
        }
    }

    /**
     * Throws until a DataStore has been constructed, because only the constructor sets context.
     */
    public static DataStore getInstance() throws Exception {
        if(context == null) {
            throw new Exception("Please initialize!!");
        }
        return instance;
    }


    /**
     * Returns true when the map was loaded or reset to empty for an empty or incompatible file;
     * returns false on a missing file or other read errors, leaving store unchanged.
     */
    private boolean read() {
        boolean readstatus = true;
        ReadLock.lock();
        try {
            fis = context.openFileInput(filename);
            ObjectInputStream is = null;
            try {
                is = new ObjectInputStream(fis);
                try {
                    store = (HashMap)is.readObject();
                } catch (EOFException e) {
                    Log.d("datastore", "EOFError");
                    e.printStackTrace();
                    store = new HashMap();
                } catch(InvalidClassException e) {
                    store =  new HashMap();
                } catch (IOException e) {
                    readstatus = false;
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    readstatus = false;
                    e.printStackTrace();
                }
            } catch (EOFException e) {
                Log.d("datastore", "EOFError");
                e.printStackTrace();
                store = new HashMap();
            } catch (IOException e) {
                Log.d("datastore", "Object input stream exception in read");
                readstatus = false;
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            readstatus = false;
            Log.d("datastore", "FileNotFoundException in read");
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ReadLock.unlock();
        }

        return readstatus;
    }

    /**
     * Returns false when the file can't be opened or the map can't be serialized.
     */
    private boolean write() {
        boolean writeSuccess = true;
        WriteLock.lock();
        try {
            // Private mode truncates the file, so it holds exactly one serialized map, which read
            // loads with a single readObject.
            this.fout = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream os = new ObjectOutputStream(fout);
                try {
                    if(store == null) {
                        return false;
                    }
                    os.writeObject(store);
                    os.flush();
                } catch(IOException e) {
                    Log.d("datastore", "IOException in writing object");
                    writeSuccess = false;
                    e.printStackTrace();
                }
            } catch (IOException e) {
                Log.d("datastore", "ObjectOutputException in writing object");
                writeSuccess = false;
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Log.d("datastore", "FileNotFoundException in write");

            writeSuccess = false;
            e.printStackTrace();
        } finally {
            try {
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            WriteLock.unlock();
        }

        return writeSuccess;

    }

    /**
     * Returns true only if both read and write succeed; if read fails, nothing is added and the
     * file is not rewritten. Example: put("a", 1) on an empty file reads an empty map, sets store
     * to {a=1} and writes that map back.
     */
    public boolean put(String key, Object value) {
        putGetLock.lock();
        if(read()) {
            store.put(key,value);
            if (write()) {
                putGetLock.unlock();
                return true;
            }
            else {
                putGetLock.unlock();
                return false;
            }
        }
        putGetLock.unlock();
        return false;
    }

    /**
     * Returns null both when the key is absent and when the file could not be read.
     */
    public Object get(String key) {
        Object value = null;
        putGetLock.lock();
        boolean read = read();
        if(read) {
            value = store.get(key);
        }
        putGetLock.unlock();
        return value;
    }

}
