/*
 * Loads images by URL on one background thread and keeps them in a soft-reference cache keyed by
 * path. loadImage returns a cached bitmap at once; otherwise it queues a task, wakes the worker
 * and returns null. The bitmap arrives later through Callback.setBitmap on the thread that built
 * the loader. The worker takes tasks from the front of a synchronized list, downloads and decodes
 * each one, posts it to mainHanlder and caches it, then waits on its own Thread object when the
 * queue is empty. quit clears isLoop and wakes the worker so its loop ends.
 */
package com.brilevex.bb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

public class ImageAsyncLoader
{
    /**
     * 图片下载后的回调接口
     * 
     */
    public interface Callback
    {
        /**
         * Runs on the Handler's thread with the requested path and the decoded bitmap.
         */
        public void setBitmap(String url, Bitmap bitmap);
    }

    /**
     * 回调接口的引用
     */
    private Callback callback;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 主线程的消息句柄
     */
    private Handler mainHanlder;

    /**
     * 工作线程
     */
    private Thread workThread;

    /**
     * 图片处理队列
     */
    private List<ImageLoadTask> tasks;

    /**
     * 图片缓存的软引用
     */
    private Map<String, SoftReference<Bitmap>> caches;

    /**
     * 循环标记
     */
    private boolean isLoop;

    /**
     * 构造函数
     * 
     * @param context
     *            Context 上下文
     * @param callback
     *            Callback 回调函数的引用，图片下载后会回调此函数进行界面的更新
     */
    public ImageAsyncLoader(Context context, Callback callback)
    {
        this.context = context;
        this.callback = callback;
        // Both are used by the main thread and the worker, so each call takes the collection's lock.
        this.tasks = Collections.synchronizedList(new ArrayList<ImageLoadTask>());
        this.caches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        this.isLoop = true;

        // Handler() binds to the Looper of the constructing thread, so the loader must be built on
        // a thread that has one, and callbacks run there.
        this.mainHanlder = new Handler()
        {
            public void handleMessage(Message msg)
            {
                ImageLoadTask loadTask = (ImageLoadTask) msg.obj;
                ImageAsyncLoader.this.callback.setBitmap(loadTask.path, loadTask.bitmap);
            }
        };

        this.workThread = new Thread()
        {
            public void run()
            {
                ImageLoadTask loadTask = null;
                while (ImageAsyncLoader.this.isLoop)
                {
                    while (ImageAsyncLoader.this.isLoop && (!ImageAsyncLoader.this.tasks.isEmpty()))
                    {
                        try
                        {
                            // Tasks are served in the order loadImage added them.
                            loadTask = ImageAsyncLoader.this.tasks.remove(0);
                            HttpEntity entity = HttpUtil.getEntity("" + loadTask.path);
                            // If fetching or decoding throws, the catch skips both the callback
                            // and the cache entry; the task is already removed, so a later
                            // loadImage for that path queues it again.
                            loadTask.bitmap = BitmapUtil.getBitmap(HttpUtil.getByte(entity), 100, 100);
                            Message msg = Message.obtain(ImageAsyncLoader.this.mainHanlder, 1, loadTask);
                            msg.sendToTarget();

                            ImageAsyncLoader.this.caches.put(loadTask.path, new SoftReference<Bitmap>(loadTask.bitmap));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (!ImageAsyncLoader.this.isLoop)
                    {
                        break;
                    }
                    // Waits on the thread object itself, the same monitor that quit and loadImage
                    // notify. The queue and the flag are checked again under it, so a notify sent
                    // after the checks above is not lost.
                    synchronized (this)
                    {
                        try
                        {
                            if (ImageAsyncLoader.this.isLoop && ImageAsyncLoader.this.tasks.isEmpty())
                            {
                                this.wait();
                            }
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        this.workThread.start();
    }

    public void quit()
    {
        // A download already in progress still finishes; the worker checks isLoop before the next
        // task and before waiting, and the notify wakes it if it is already waiting.
        this.isLoop = false;
        synchronized (this.workThread)
        {
            try
            {
                this.workThread.notify();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public Bitmap loadImage(String path)
    {
        Bitmap bitmap = null;
        // Null or empty paths are never queued and return null.
        if (TextUtils.isEmpty(path))
        {
            return bitmap;
        }
        if (this.caches.containsKey(path))
        {
            // The collector may have cleared the soft reference; the stale entry is then removed
            // and the path is loaded again.
            bitmap = this.caches.get(path).get();
            if (bitmap != null)
            {
                return bitmap;
            }
            this.caches.remove(path);
        }
        ImageLoadTask task = new ImageLoadTask();
        task.path = path;
        // contains compares through ImageLoadTask.equals, so a path still waiting in the queue is
        // not added twice, while one already taken by the worker can be queued again.
        if (!this.tasks.contains(task))
        {
            this.tasks.add(task);
            synchronized (this.workThread)
            {
                try
                {
                    this.workThread.notify();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Null here means the caller should wait for Callback.setBitmap.
        return bitmap;
    }

    class ImageLoadTask
    {
        private String path;
        private Bitmap bitmap;

        public ImageLoadTask()
        {
            this.path = "";
        }

        /**
         * Two tasks match when their paths are equal strings, which is how tasks.contains finds a
         * queued path.
         */
        @Override
        public boolean equals(Object o)
        {
            ImageLoadTask lt = (ImageLoadTask) o;
            if ((lt == null) || (TextUtils.isEmpty(lt.path)))
            {
                return true;
            }
            return path.equals(lt.path);
        }
    }
}
