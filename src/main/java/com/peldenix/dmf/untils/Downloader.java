package com.peldenix.dmf.untils;

import android.content.Context;

import com.peldenix.dmf.entities.Download;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.PriorityQueue;

/**
 * Creates a priority-based download waiting list to optimize the files being downloaded
 * 
 * To use just call <code>Downloader.getInstance(Context).queueFile(url,destination, priority, OnDownloadFinishCallback)</code> 
 * from the class where you want to download a file
 * 
 */
public class Downloader {

	/**
	 * Larger values are downloaded first; each retry lowers the priority by 5.
	 */
	public static final int HIGH_PRIORITY = 5000;
	public static final int MEDIUM_PRIORITY = 3000;
	public static final int LOW_PRIORITY = 1000;

	private PriorityQueue<Download> queue;
	private HashMap<String,ArrayList<OnDownloadFinish>> callbacks;
	private Context context;
	private Thread thread;

	private static volatile Downloader instance;

	public static Downloader getInstance(Context context) 
	{
		if (instance == null) {
			synchronized (Downloader.class) {
				if (instance == null) {
					instance = new Downloader(context);
				}
			}
		}

		return instance;
	}

	private Downloader(Context context)
	{
		this.context = context;
		// The comparator puts the higher priority first, so poll() returns the highest-priority
		// download.
		queue = new PriorityQueue<Download>(200, new Comparator<Download>() {

			@Override
			public int compare(Download object1, Download object2) 
			{
				return object1.getPriority() != object2.getPriority() ?  object1.getPriority() >  object2.getPriority()?  -1 : 1 : 0;
			}
		});

		callbacks = new HashMap<String, ArrayList<OnDownloadFinish>>();
	}

	/**
	 * Queuing a url that is already queued keeps the single entry and only raises its priority,
	 * never lowers it.
	 */
	public synchronized void queueFile(String url, String dst, int priority, OnDownloadFinish callback)
	{
		Download download = getDownload(url);
		if ( download != null)
		{
			if ( download.getPriority() < priority )
			{
				// Taken out and put back, as the PriorityQueue orders an entry only when it is added.
				queue.remove(download);
				download.setPriority(priority);
				queue.add(download);
			}
			addCallback(url, callback);
		}
		else
		{
			Download d = new Download();
			d.setUrl(url);
			d.setDst(dst);
			d.setPriority(priority);
			addCallback(url, callback);
			queue.add(d);
		}
	}

	public void addCallback(String url, OnDownloadFinish callback)
	{
		// A null callback is ignored; callbacks for the same url are kept in the order they were
		// added.
		if ( callback != null)
		{
			synchronized (callbacks) 
			{
				if ( callbacks.containsKey(url))
				{
					callbacks.get(url).add(callback);
				}
				else
				{
					ArrayList<OnDownloadFinish> callbackslist = new ArrayList<OnDownloadFinish>();
					callbackslist.add(callback);
					callbacks.put(url, callbackslist);
				}
			}
		}
	}


	/**
	 * Starts at most one worker thread; the worker clears the field when it finishes, so a later
	 * call can start a new one.
	 */
	public synchronized void kick()
	{
		if ( thread == null)
		{
			thread = new Thread(new DownloaderRunnable());
			thread.start();
		}
	}

	public synchronized void changePriority(String url, int priority, OnDownloadFinish callback)
	{
		Iterator<Download> downloads = queue.iterator();
		while(downloads.hasNext())
		{
			Download d = downloads.next();
			if ( d.getUrl().contentEquals(url))
			{
				// Taken out and put back, as the PriorityQueue orders an entry only when it is added.
				downloads.remove();
				d.setPriority(priority);
				queue.add(d);
				break;
			}
		}

		addCallback(url, callback);
	}

	public synchronized Download getDownload(String url)
	{
		Download verify = null;
		if ( url != null)
		{
			Iterator<Download> downloads = queue.iterator();
			while ( downloads.hasNext())
			{
				Download d = downloads.next();
				if ( d != null && d.getUrl().contentEquals(url))
				{
					verify = d;
					break;
				}
			}
		}

		return verify;
	}

	private class DownloaderRunnable implements Runnable
	{
		private static final int MAX_ATTEMPTS = 4;

		@Override
		public void run() 
		{
			// Downloads run one at a time on this thread, in priority order.
			while (queue.size() > 0) 
			{
				Download download;
				// Taken under the lock queueFile holds, so a feed thread queuing files meanwhile
				// never walks the queue while it changes.
				synchronized (Downloader.this) {
					download = queue.poll();
				}
				processDownload(download);
			}

			// Once the queue is drained, notify the callbacks still registered for a url not queued,
			// and drop them, so a later drain does not notify them again. Under the locks that
			// queueFile and addCallback hold, so neither changes the map meanwhile.
			synchronized (Downloader.this)
			{
				synchronized (callbacks)
				{
					Iterator<String> urls = callbacks.keySet().iterator();
					while ( urls.hasNext()) 
					{
						String key = urls.next();
						if (getDownload(key) == null)
						{
							ArrayList<OnDownloadFinish> tempCallbacks = callbacks.get(key);
							for (OnDownloadFinish onDownloadFinish : tempCallbacks) {
								onDownloadFinish.notInQueue();
							}
							urls.remove();
						}
					}
				}

				// After this, kick() can start a new worker; a file queued since the loop ended
				// starts one at once, as the kick that queued it found this worker still running.
				thread = null;
				if (queue.size() > 0)
				{
					kick();
				}
			}
		}

		/**
		 * Downloads the file and, if callbacks are registered for its url, notifies them.
		 * @param download
		 */
		private void processDownload(Download download)
		{
			try
			{
				// Callbacks run only if some are registered for this url, and they run whether the
				// download succeeded or failed.
				boolean ok = IO.downloadFile(context, download.getUrl(), download.getDst(), false);
				if (callbacks.containsKey(download.getUrl())){
					executeCallbacks(download, ok);
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		private void executeCallbacks(Download download, boolean ok)
		{
			synchronized (callbacks) 
			{
				ArrayList<OnDownloadFinish> tempCallbacks = callbacks.get(download.getUrl());
				for (OnDownloadFinish onDownloadFinish : tempCallbacks) 
				{
					if ( onDownloadFinish != null)
					{
						if (ok){
							onDownloadFinish.onSucesss(download);
						}
						else
						{
							// A failed download is requeued only the first time a callback is
							// found, since the attempt count rises on every pass through this
							// loop. onError is called even when a retry is queued.
							if ( download.getAttempts() < MAX_ATTEMPTS)
							{
								download.setPriority(download.getPriority()-5);
								download.setAttempts(download.getAttempts()+1);
								queue.add(download);
							}
							onDownloadFinish.onError(download);
						}
					}
				}

				// Callbacks are removed after a single success or failure, so a retried download
				// finds none registered.
				callbacks.remove(download.getUrl());
			}
		}
	}

	public interface OnDownloadFinish
	{
		public void onSucesss(Download download);
		public void onError(Download download);	
		
		/**
		 * Called for callbacks still registered after the priority queue
		 * has been drained.
		 */
		public void notInQueue();
	}
}
